/*
 * Holds the fixed folder names that the Exchange store uses for its special folders, such as
 * inbox, drafts, trash, junk, sent, deleted items and archive.
 */
package com.melletix.k9.mail.store.exchange;

public class ExchangeConstants {
    public static final String Exchange_MAIL_INBOX_FOLDER = "INBOX";
    public static final String Exchange_MAIL_DRAFTS_FOLDER = "Drafts";
    public static final String Exchange_MAIL_TRASH_FOLDER = "Trash";
    public static final String Exchange_MAIL_SPAM_FOLDER = "Junk E-mail";//垃圾邮件
    public static final String Exchange_MAIL_SENT_FOLDER = "Sent Items";

    /**
     * Unlike the other names, this value is all lower case.
     */
    public static final String Exchange_MAIL_OUTBOX_FOLDER = "outbox";
    public static final String EXCHANGE_MAIL_DELETED_ITEMS_FOLDER = "Deleted Items";
    public static final String Exchange_MAIL_ARCHIVE_FOLDER = "Archive";//存档/归档。
}
