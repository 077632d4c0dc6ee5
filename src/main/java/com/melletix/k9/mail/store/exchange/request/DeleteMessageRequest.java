/*
 * The item ids of the messages to delete, in one request.
 */
package com.melletix.k9.mail.store.exchange.request;

public class DeleteMessageRequest {
    private String[] itemIds;

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }
}
