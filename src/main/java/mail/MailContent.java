package mail;

/**
 * A mail notice that a service account pushes: who sent the mail and its subject.
 */
public class MailContent {
    private String from;
    private String title;

    public String getFrom() {
        return from;
    }

    public String getTitle() {
        return title;
    }
}
