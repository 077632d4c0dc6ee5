package columns;

/**
 * The columns of the message rows that EmailProvider gives, in the order the lists read them by
 * index.
 */
public final class MessageColumns {
    public static final String[] COLUMNS = {
            "id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read",
            "flagged", "answered", "forwarded", "attachment_count", "folder_id", "preview_type", "preview",
            "message_id", "account_uuid", "folder_name", "mail_address", "bcc_list", "reply_to_list", "size",
            "accessory", "charset"
    };
    public static final String[] PROJECTION = COLUMNS;

    private MessageColumns() {
    }
}
