package app.mail.view;

/**
 * Settings of how messages are shown; the defaults are used.
 */
public class MessageConfig {
    private static final MessageConfig INSTANCE = new MessageConfig();

    public static MessageConfig getInstance() {
        return INSTANCE;
    }
}
