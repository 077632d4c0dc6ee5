package com.drarezo.mail;

import android.content.Context;
import android.database.Cursor;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses an account has seen in its mail, for address suggestions.
 */
public class ContactHelper {

    /**
     * Those of the account (the default one when null) whose address or name hold the keyword
     * (all when null).
     */
    public static List<Address> getAddresses(Context context, String accountUuid, String keyword) {
        List<Address> addresses = new ArrayList<>();
        AccountManager manager = AccountManager.getInstance(context);
        Account account = accountUuid == null ? manager.getDefaultAccount() : manager.getAccount(accountUuid);
        if (account == null) {
            return addresses;
        }
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        try {
            account.getLocalStore().getDatabase().execute(false, db -> {
                try (Cursor cursor = db.rawQuery("SELECT address, name FROM contacts WHERE address LIKE ? OR name LIKE ?"
                        + " ORDER BY name", new String[]{like, like})) {
                    while (cursor.moveToNext()) {
                        addresses.add(new Address(cursor.getString(0), cursor.getString(1)));
                    }
                }
                return null;
            });
        } catch (MessagingException e) {
            return addresses;
        }
        return addresses;
    }
}
