package mailhelper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The form mail passwords take in stored accounts and in the account list of the app server:
 * base64 of their UTF-8 bytes.
 */
public final class PasswordCodec {
    private PasswordCodec() {
    }

    public static String encodePassword(String password) {
        return password == null ? null : Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodePassword(String encoded) {
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String decode(String encoded) {
        return decodePassword(encoded);
    }
}
