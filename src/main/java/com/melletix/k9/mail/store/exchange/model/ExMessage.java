/*
 * Holds the state of one mail item as a mutable, serializable bean, with a getter and a setter for
 * each field and no other logic. Recipients are stored twice: as plain strings and as lists of
 * ExAddress. The sender is likewise stored as both a string and an ExAddress. The class never
 * derives one form from the other. Dates are kept as unparsed strings, several status values as
 * bare ints, and offset and pageSize sit beside the message content.
 */
package com.melletix.k9.mail.store.exchange.model;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every reference field null
 * and every int field 0 until a setter runs.
 */
public class ExMessage implements Serializable {
    private List<ExAttachment> attachments;
    /**
     * The string form of the recipients is independent of mailBccRecipients. A caller that wants
     * both to agree must set both.
     */
    private String bccRecipients;
    private String body;
    private String ccRecipients;
    private String conversationId;
    private String conversationIndex;
    /**
     * Stored as given with no parsing, so nothing here enforces a date format, and an unset value
     * reads back as null.
     */
    private String dateTimeReceived;
    private String dateTimeSent;
    /**
     * Like hasAttachments, importance and isRead, this is a plain int. No code here limits its
     * range, and it reads 0 when never set.
     */
    private int flag;
    private String folderId;
    private int hasAttachments;
    private int importance;
    private String internetMessageId;
    private int isRead;
    private String itemId;
    /**
     * This is a single address separate from mailSender. No code here ties the two together.
     */
    private ExAddress mailAddress;
    private List<ExAddress> mailBccRecipients;
    private List<ExAddress> mailCcRecipients;
    private ExAddress mailSender;
    private List<ExAddress> mailToRecipients;
    /**
     * Offset and pageSize are carried with the message, but nothing in this class reads or checks
     * them.
     */
    private int offset;
    /**
     * This is kept apart from itemId, and setting one never changes the other.
     */
    private String oldItemID;

    private int pageSize;
    private int replyAll;
    private int sendType;
    private String sender;

    private String subject;
    private String toRecipients;


    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object.
     */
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

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationIndex() {
        return conversationIndex;
    }

    public String getDateTimeReceived() {
        return dateTimeReceived;
    }

    public String getDateTimeSent() {
        return dateTimeSent;
    }

    public int getFlag() {
        return flag;
    }

    public String getFolderId() {
        return folderId;
    }

    public int getHasAttachments() {
        return hasAttachments;
    }

    public int getImportance() {
        return importance;
    }

    public String getInternetMessageId() {
        return internetMessageId;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getItemId() {
        return itemId;
    }

    public ExAddress getMailAddress() {
        return mailAddress;
    }

    public List<ExAddress> getMailBccRecipients() {
        return mailBccRecipients;
    }

    public List<ExAddress> getMailCcRecipients() {
        return mailCcRecipients;
    }

    public ExAddress getMailSender() {
        return mailSender;
    }

    public List<ExAddress> getMailToRecipients() {
        return mailToRecipients;
    }

    public int getOffset() {
        return offset;
    }

    public String getOldItemID() {
        return oldItemID;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getReplyAll() {
        return replyAll;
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

    /**
     * Stores the reference as passed. Null is accepted, and later changes to the caller's list
     * show through here.
     */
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

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationIndex(String conversationIndex) {
        this.conversationIndex = conversationIndex;
    }

    public void setDateTimeReceived(String dateTimeReceived) {
        this.dateTimeReceived = dateTimeReceived;
    }

    public void setDateTimeSent(String dateTimeSent) {
        this.dateTimeSent = dateTimeSent;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setHasAttachments(int hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setInternetMessageId(String internetMessageId) {
        this.internetMessageId = internetMessageId;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * No check is made on the value, so an empty or null id is stored as is.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMailAddress(ExAddress mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setMailBccRecipients(List<ExAddress> mailBccRecipients) {
        this.mailBccRecipients = mailBccRecipients;
    }

    public void setMailCcRecipients(List<ExAddress> mailCcRecipients) {
        this.mailCcRecipients = mailCcRecipients;
    }

    public void setMailSender(ExAddress mailSender) {
        this.mailSender = mailSender;
    }

    public void setMailToRecipients(List<ExAddress> mailToRecipients) {
        this.mailToRecipients = mailToRecipients;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOldItemID(String oldItemID) {
        this.oldItemID = oldItemID;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReplyAll(int replyAll) {
        this.replyAll = replyAll;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Only the string form changes. mailSender keeps whatever it held.
     */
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
