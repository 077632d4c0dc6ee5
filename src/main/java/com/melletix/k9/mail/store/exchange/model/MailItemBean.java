/*
 * Holds one mail item as a mutable, serializable bean with getter and setter pairs and no other
 * logic, plus two nested address holders. Many fields are typed Object, so any value can be stored
 * and readers must test or cast it at runtime. Dates are kept in two forms: as strings and as long
 * timestamps. Nothing here keeps those two forms in step. Paging values (offset, pageNo, pageSize,
 * start, end) sit beside the message content, and a public isCheck flag lives outside the accessor
 * pairs.
 */
package com.melletix.k9.mail.store.exchange.model;

import java.io.Serializable;
import java.util.List;

public class MailItemBean implements Serializable {
    /**
     * Being typed Object, this field takes any value. A reader that casts it to the wrong type
     * gets a ClassCastException, and an unset value is null.
     */
    private Object appName;
    private Object attachments;
    private Object bccRecipients;
    private String body;
    /**
     * Cc and bcc recipients, in both forms, are Object here, while mailToRecipients alone has a
     * typed element list.
     */
    private Object ccRecipients;
    private String conversationId;
    private String conversationIndex;
    /**
     * Long timestamps are held beside the string dates below. Each pair is set separately and
     * reads 0 or null when never set.
     */
    private long dateReceivedTimeStamp;
    private long dateSentTimeStamp;
    private String dateTimeReceived;
    private String dateTimeSent;
    /**
     * Start and end are Object-typed, and this class never compares them or checks that one
     * precedes the other.
     */
    private Object end;
    private int flag;
    private String folderId;
    private int hasAttachments;
    private int importance;
    private String internetMessageId;
    private int isRead;
    private String itemId;
    /**
     * This is distinct from itemId. Setting one leaves the other unchanged.
     */
    private Object itemIds;
    /**
     * This uses the nested MailAddressDTO, whereas ExMessage uses ExAddress. Moving data between
     * the two classes needs a field-by-field copy.
     */
    private MailAddressDTO mailAddress;
    private Object mailBccRecipients;
    private Object mailCcRecipients;
    /**
     * The element type is MailToRecipientsDTO. A list of MailAddressDTO cannot be assigned here
     * even though both classes have the same fields.
     */
    private List<MailToRecipientsDTO> mailToRecipients;
    private int offset;
    /**
     * This is Object here but a String in ExMessage, as sendType is Object here but an int there.
     * Copying between the two needs a conversion.
     */
    private Object oldItemID;
    /**
     * pageNo is stored alongside offset and pageSize, but no code here relates them.
     */
    private int pageNo;
    private int pageSize;
    private int replyAll;
    private Object sendType;
    private String sender;
    private Object start;
    private String subject;
    private String toRecipients;

    /**
     * This is a public field with no accessor, starting false. Any code holding the object can
     * flip it directly. Because it is not transient, it is included when the object is serialized.
     */
    public boolean isCheck = false;

    public Object getAppName() {
        return appName;
    }

    public Object getAttachments() {
        return attachments;
    }

    public Object getBccRecipients() {
        return bccRecipients;
    }

    public String getBody() {
        return body;
    }

    public Object getCcRecipients() {
        return ccRecipients;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationIndex() {
        return conversationIndex;
    }

    public long getDateReceivedTimeStamp() {
        return dateReceivedTimeStamp;
    }

    public long getDateSentTimeStamp() {
        return dateSentTimeStamp;
    }

    public String getDateTimeReceived() {
        return dateTimeReceived;
    }

    public String getDateTimeSent() {
        return dateTimeSent;
    }

    public Object getEnd() {
        return end;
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

    /**
     * Returns whatever was stored, so callers must check its runtime type before use.
     */
    public Object getItemIds() {
        return itemIds;
    }

    public MailAddressDTO getMailAddress() {
        return mailAddress;
    }

    public Object getMailBccRecipients() {
        return mailBccRecipients;
    }

    public Object getMailCcRecipients() {
        return mailCcRecipients;
    }

    /**
     * Returns the stored list itself. Changes made to it by the caller affect this object, and the
     * result is null if never set.
     */
    public List<MailToRecipientsDTO> getMailToRecipients() {
        return mailToRecipients;
    }

    public int getOffset() {
        return offset;
    }

    public Object getOldItemID() {
        return oldItemID;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getReplyAll() {
        return replyAll;
    }

    public Object getSendType() {
        return sendType;
    }

    public String getSender() {
        return sender;
    }

    public Object getStart() {
        return start;
    }

    public String getSubject() {
        return subject;
    }

    public String getToRecipients() {
        return toRecipients;
    }

    public void setAppName(Object appName) {
        this.appName = appName;
    }

    public void setAttachments(Object attachments) {
        this.attachments = attachments;
    }

    public void setBccRecipients(Object bccRecipients) {
        this.bccRecipients = bccRecipients;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCcRecipients(Object ccRecipients) {
        this.ccRecipients = ccRecipients;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationIndex(String conversationIndex) {
        this.conversationIndex = conversationIndex;
    }

    public void setDateReceivedTimeStamp(long dateReceivedTimeStamp) {
        this.dateReceivedTimeStamp = dateReceivedTimeStamp;
    }

    public void setDateSentTimeStamp(long dateSentTimeStamp) {
        this.dateSentTimeStamp = dateSentTimeStamp;
    }

    public void setDateTimeReceived(String dateTimeReceived) {
        this.dateTimeReceived = dateTimeReceived;
    }

    public void setDateTimeSent(String dateTimeSent) {
        this.dateTimeSent = dateTimeSent;
    }

    public void setEnd(Object end) {
        this.end = end;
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

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemIds(Object itemIds) {
        this.itemIds = itemIds;
    }

    public void setMailAddress(MailAddressDTO mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setMailBccRecipients(Object mailBccRecipients) {
        this.mailBccRecipients = mailBccRecipients;
    }

    public void setMailCcRecipients(Object mailCcRecipients) {
        this.mailCcRecipients = mailCcRecipients;
    }

    /**
     * Stores the reference as passed, with no copy and no null check.
     */
    public void setMailToRecipients(List<MailToRecipientsDTO> mailToRecipients) {
        this.mailToRecipients = mailToRecipients;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOldItemID(Object oldItemID) {
        this.oldItemID = oldItemID;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReplyAll(int replyAll) {
        this.replyAll = replyAll;
    }

    public void setSendType(Object sendType) {
        this.sendType = sendType;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStart(Object start) {
        this.start = start;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setToRecipients(String toRecipients) {
        this.toRecipients = toRecipients;
    }

    /**
     * Holds a display name and a mail string with no validation. Both start null.
     */
    public static class MailAddressDTO implements Serializable {
        private String displayName;
        private String mail;

        public String getDisplayName() {
            return displayName;
        }

        public String getMail() {
            return mail;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }
    }

    /**
     * This has the same two fields as MailAddressDTO but is a separate type, so instances of one
     * cannot stand in for the other.
     */
    public static class MailToRecipientsDTO implements Serializable {
        private String displayName;
        private String mail;

        public String getDisplayName() {
            return displayName;
        }

        public String getMail() {
            return mail;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }
    }
}
