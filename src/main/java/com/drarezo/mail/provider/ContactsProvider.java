/*
 * Exposes an account's saved mail contacts through a read-only query interface, addressed by URIs
 * of the form account/<uuid>/<address|name|all>/<text>. onCreate derives the authority from the
 * package name and registers the three patterns. query matches the URI, resolves the account from
 * the second segment, opens that account's local store database and runs a substring LIKE search
 * on the fourth segment. getAddress is the client side: it builds an address URI, queries through
 * the ContentResolver and turns the first row into an ExAddress. saveAddressToContacts writes into
 * the same contacts table directly through a caller-supplied database. CONTENT_URI is static and
 * set only in onCreate, so getAddress relies on onCreate having run first.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.model.ExAddress;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.mailstore.LockableDatabase;
import com.drarezo.mail.mailstore.UnavailableStorageException;

import java.util.List;

/**
 * Content provider for looking up the saved mail contacts of an account.
 */
public class ContactsProvider extends ContentProvider {

    public static final String TAG = ContactsProvider.class.getSimpleName();

    private AccountManager mPreferences;

    /**
     * Set once in onCreate from the package name; also the base of CONTENT_URI.
     */
    private static String AUTHORITY;

    public static Uri CONTENT_URI;


    /**
     * query rejects any match code below this value, which covers the matcher's -1 for unknown
     * URIs; it equals Contacts_ADDRESS, so code 0 is still accepted.
     */
    private static final int Contacts_BASE = 0;

    private static final int Contacts_ADDRESS = 0;

    private static final int Contacts_NAME = 1;

    private static final int Contacts_ALL = 2;


    /**
     * The root code -1 is what match returns for a URI fitting none of the registered patterns.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(-1);

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Looks up the AccountManager on first use and caches it; an unknown uuid throws
     * IllegalArgumentException, which propagates out of query.
     */
    private Account getAccount(String accountUuid) {
        if (mPreferences == null) {
            mPreferences = AccountManager.getInstance(getContext().getApplicationContext());
        }
        Account account = mPreferences.getAccount(accountUuid);
        if (account != null) {
            return account;
        } else {
            throw new IllegalArgumentException("Unknown account: " + accountUuid);
        }
    }

    /**
     * Returns null when accountUuid is empty, the cursor is null, no row matches or reading a
     * column fails. desc is encoded so that, for example, "a b@x" travels as one segment
     * "a%20b%40x" and is decoded again by getPathSegments.
     */
    public static ExAddress getAddress(Context context, String accountUuid, String desc) {
        ContentResolver resolver = context.getContentResolver();
        ExAddress ea = null;
        if (!TextUtils.isEmpty(accountUuid)) {
            Uri cUri = Uri.withAppendedPath(CONTENT_URI, "account/" + accountUuid + "/address/"
                    + Uri.encode(desc));
            Cursor cur = resolver.query(cUri, null, null, null, null);
            if (cur != null) {
                try {
                    // Only the first row is used; the LIKE match can hit several contacts and the
                    // query sets no order.
                    if (cur.moveToFirst()) {
                        ea = new ExAddress();
                        ea.setMail(cur.getString(cur.getColumnIndex("address")));
                        ea.setDisplayName(cur.getString(cur.getColumnIndex("name")));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                    ea = null;
                } finally {
                    cur.close();
                }
            }
        }
        return ea;

    }

    /**
     * For account/<uuid>/address/<text> the segments are indexed 0 to 3, so index 1 is the account
     * and index 3 the search text.
     */
    private Cursor getContacts(List<String> pathSegments, int match) {
        LockableDatabase database = getDatabase(getAccount(pathSegments.get(1)));
        final String key = "%" + pathSegments.get(3) + "%";
        try {
            // The cursor is returned open, so the caller of query owns it and must close it.
            return database.execute(false, new LockableDatabase.DbCallback<Cursor>() {
                @Override
                public Cursor doDbWork(SQLiteDatabase sqLiteDatabase)
                        throws LockableDatabase.WrappedException, MessagingException {
                    Cursor cursor = null;
                    switch (match) {
                        case Contacts_ADDRESS:
                            cursor =
                                    sqLiteDatabase.rawQuery(
                                            "SELECT * FROM contacts WHERE address LIKE ? ",
                                            new String[] { key });
                            break;
                        case Contacts_NAME:
                            cursor =
                                    sqLiteDatabase.rawQuery(
                                            "SELECT * FROM contacts WHERE name LIKE ? ",
                                            new String[] { key });
                            break;
                        case Contacts_ALL:
                            cursor =
                                    sqLiteDatabase.rawQuery(
                                            "SELECT * FROM contacts WHERE address LIKE ? OR name LIKE ? ",
                                            new String[] { key, key });
                            break;
                    }
                    return cursor;
                }
            });
        } catch (UnavailableStorageException e) {
            // Storage and messaging failures are rethrown unchecked because query cannot declare
            // checked exceptions.
            throw new RuntimeException("Storage not available", e);
        } catch (MessagingException e) {
            throw new RuntimeException("messaging exception", e);
        }
    }

    private LockableDatabase getDatabase(Account account) {
        LocalStore lStore;
        try {
            lStore = account.getLocalStore();
        } catch (MessagingException e) {
            throw new RuntimeException("Couldn't get LocalStore", e);
        }
        return lStore.getDatabase();
    }

    public static void saveAddressToContacts(SQLiteDatabase db, Address[] addresses) {
        // One ContentValues is reused across the loop; each iteration overwrites both keys, so no
        // value carries over.
        ContentValues values = new ContentValues();
        for (Address address : addresses) {
            if (!TextUtils.isEmpty(address.getAddress())) {
                values.put("address", address.getAddress());
                values.put("name",
                        TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal());
                db.replace("contacts", null, values);
            }
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        throw new RuntimeException("not implemented yet");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public boolean onCreate() {
        // For package "com.example" this gives "com.example.provider.contacts".
        AUTHORITY = getContext().getPackageName() + ".provider.contacts";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);

        // Each * matches exactly one path segment, which is why getAddress encodes its search
        // text.
        mUriMatcher.addURI(AUTHORITY, "account/*/address/*", Contacts_ADDRESS);
        mUriMatcher.addURI(AUTHORITY, "account/*/name/*", Contacts_NAME);
        mUriMatcher.addURI(AUTHORITY, "account/*/all/*", Contacts_ALL);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1,
                        @Nullable String s1) {
        int match = mUriMatcher.match(uri);
        // Unknown URIs yield a null cursor rather than an exception.
        if (match < Contacts_BASE) {
            return null;
        }
        List<String> pathSegments = uri.getPathSegments();


        // The projection, selection, selection arguments and sort order are all ignored; the SQL
        // is fixed per match code.
        Cursor cursor = getContacts(pathSegments, match);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String s,
                      @Nullable String[] strings) {
        throw new RuntimeException("not implemented yet");
    }

}
