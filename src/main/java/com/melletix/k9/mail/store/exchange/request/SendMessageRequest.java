/*
 * Mutable parameter holder for sending a message. It has the same recipient, subject, body,
 * sender, app name and attachment fields as the reply and forward holders, plus an item id and a
 * send type. Every getter and setter passes its value through unchanged, with no defaults beyond
 * Java's, so null strings and 0 ints mean the caller never set them.
 */
package com.melletix.k9.mail.store.exchange.request;

import com.melletix.k9.mail.store.exchange.model.ExAttachment;

import java.util.List;

public class SendMessageRequest {
	private String appName;
	/**
	 * The setter keeps the caller's list reference, so later edits to that list show up here.
	 */
	private List<ExAttachment> attachments;
	private String bccRecipients;
	private String body;
	private String ccRecipients;
	/**
	 * hasAttachments is an int that stays 0 until set; nothing here keeps it consistent with the
	 * attachments list.
	 */
	private int hasAttachments;
	private String itemId;
	/**
	 * sendType is an int that stays 0 until setSendType is called; its values are not defined in
	 * this class.
	 */
	private int sendType;
	private String sender;
	private String subject;
	private String toRecipients;

	public String getAppName() {
		return appName;
	}

	public List<ExAttachment> getAttachments() {
		return attachments;
	}

	public String getBccRecipients() {
		return bccRecipients;
	}

	public String getBody() {
		return body;
	}

	public String getCcRecipients() {
		return ccRecipients;
	}

	public int getHasAttachments() {
		return hasAttachments;
	}

	public String getItemId() {
		return itemId;
	}

	public int getSendType() {
		return sendType;
	}

	public String getSender() {
		return sender;
	}

	public String getSubject() {
		return subject;
	}

	public String getToRecipients() {
		return toRecipients;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAttachments(List<ExAttachment> attachments) {
		this.attachments = attachments;
	}

	public void setBccRecipients(String bccRecipients) {
		this.bccRecipients = bccRecipients;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCcRecipients(String ccRecipients) {
		this.ccRecipients = ccRecipients;
	}

	public void setHasAttachments(int hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToRecipients(String toRecipients) {
		this.toRecipients = toRecipients;
	}
}
