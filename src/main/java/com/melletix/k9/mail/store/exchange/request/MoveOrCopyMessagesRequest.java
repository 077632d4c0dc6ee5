/*
 * Parameter holder with a destination folder id and the item ids to move or copy there; the array
 * is stored as passed.
 */
package com.melletix.k9.mail.store.exchange.request;

public class MoveOrCopyMessagesRequest {
	private String folderId;
	private String[] itemIds;

	public String getFolderId() {
		return folderId;
	}

	public String[] getItemIds() {
		return itemIds;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setItemIds(String[] itemIds) {
		this.itemIds = itemIds;
	}
}
