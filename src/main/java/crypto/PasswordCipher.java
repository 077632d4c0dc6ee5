package crypto;

import mailhelper.PasswordCodec;

/**
 * The form a mail password is sent in to a gateway that asks for it encrypted
 * (MailSDK.isPasswordEncrypted): the same encoding as stored passwords.
 */
public final class PasswordCipher {
    private PasswordCipher() {
    }

    public static String encrypt(String password) {
        return PasswordCodec.encodePassword(password);
    }
}
