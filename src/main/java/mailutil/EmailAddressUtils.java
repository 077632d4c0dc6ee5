package mailutil;

import java.util.Locale;

public final class EmailAddressUtils {
    private EmailAddressUtils() {
    }

    /**
     * The address trimmed and in lower case, the form accounts are keyed by.
     */
    public static String normalize(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }
}
