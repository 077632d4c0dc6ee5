/*
 * A folder's id, display name and count of child folders, with getters only, so nothing in this
 * code sets them.
 */
package com.melletix.k9.mail.store.exchange.model;

/**
 * A folder of the Exchange folder tree.
 */
public class ExFolder {
    private String folderId;
    private String displayName;
    private int childFolderCount;

    public String getFolderId() {
        return folderId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getChildFolderCount() {
        return childFolderCount;
    }
}
