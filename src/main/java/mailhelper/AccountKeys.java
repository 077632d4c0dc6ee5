package mailhelper;

import mailutil.EmailAddressUtils;

/**
 * The uuid of the account that belongs to an address.
 */
public final class AccountKeys {
    private AccountKeys() {
    }

    public static String fromEmail(String email) {
        return EmailAddressUtils.normalize(email);
    }

    public static String uuidOf(String email) {
        return fromEmail(email);
    }
}
