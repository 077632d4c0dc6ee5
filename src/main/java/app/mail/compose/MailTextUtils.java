package app.mail.compose;

/**
 * Text that goes into mail headers.
 */
public final class MailTextUtils {
    private MailTextUtils() {
    }

    /**
     * One line: control characters, line breaks included, become spaces.
     */
    public static String sanitize(String text) {
        return text == null ? null : text.replaceAll("\\p{Cntrl}", " ").trim();
    }
}
