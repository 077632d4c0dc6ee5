/*
 * Names by its id the folder a request asks for.
 */
package com.melletix.k9.mail.store.exchange.request;

public class GetFolderRequest {
    private String folderId;

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
