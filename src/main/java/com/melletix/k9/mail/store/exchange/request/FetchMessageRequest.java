/*
 * Holds the parameters for fetching one message's content: the message's item id and a read value.
 */
package com.melletix.k9.mail.store.exchange.request;

/**
 * 获取邮件内容时候的请求参数
 */
public class FetchMessageRequest {
	private String itemId;
	/**
	 * Stays 0 until setIsRead is called.
	 */
	private int isRead = 0;

	public int getIsRead() {
		return isRead;
	}

	public String getItemId() {
		return itemId;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

}
