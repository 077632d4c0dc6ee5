/*
 * Serializable holder for the parent folder id used when requesting a folder list; the id is null
 * until set.
 */
package com.melletix.k9.mail.store.exchange.request;

import java.io.Serializable;

public class GetFolderListRequest implements Serializable {
    private String parentFolderId;

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }
}
