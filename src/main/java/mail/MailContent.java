package mail;

/**
 * A mail notice that a service account pushes: who sent the mail and its subject, and the
 * mailbox and message that opening it shows.
 */
public class MailContent {
    private String from;
    private String title;
    private String email;
    private String messageId;

    public String getFrom() {
        return from;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public String getMessageId() {
        return messageId;
    }
}
