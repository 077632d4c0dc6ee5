package com.drarezo.mail.mailstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.Account;
import com.drarezo.mail.provider.EmailProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mail of one account kept on the device: its folders, messages, attachments and the
 * addresses it has seen. One instance per account.
 */
public class LocalStore {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private static final Map<String, LocalStore> sInstances = new HashMap<>();

    private final Account account;
    private final Context context;
    private final LockableDatabase database;

    private LocalStore(Account account, Context context) {
        this.account = account;
        this.context = context;
        this.database = new LockableDatabase(context, databaseName(account));
    }

    private static String databaseName(Account account) {
        return "mail_" + account.getUuid() + ".db";
    }

    public static synchronized LocalStore getInstance(Account account, Context context) throws MessagingException {
        if (context == null) {
            throw new UnavailableStorageException("Mail is not initialized", null);
        }
        LocalStore store = sInstances.get(account.getUuid());
        if (store == null || store.context != context) {
            if (store != null) {
                store.database.close();
            }
            store = new LocalStore(account, context);
            sInstances.put(account.getUuid(), store);
        }
        return store;
    }

    /**
     * Closes and deletes the account's database.
     */
    public static synchronized void removeAccount(Account account, Context context) {
        LocalStore store = sInstances.remove(account.getUuid());
        if (store != null) {
            store.database.close();
        }
        context.deleteDatabase(databaseName(account));
    }

    /**
     * Deletes the mail databases of every account, known or not.
     */
    public static synchronized void clearAll(Context context) {
        for (LocalStore store : sInstances.values()) {
            store.database.close();
        }
        sInstances.clear();
        for (String name : context.databaseList()) {
            if (name.startsWith("mail_") && name.endsWith(".db")) {
                context.deleteDatabase(name);
            }
        }
    }

    public Account getAccount() {
        return account;
    }

    public LockableDatabase getDatabase() {
        return database;
    }

    public LocalFolder getFolder(String name) {
        return new LocalFolder(this, name);
    }

    /**
     * Every local folder, in the order they were made.
     */
    public List<LocalFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        return database.execute(false, db -> {
            List<LocalFolder> folders = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT name FROM folders ORDER BY id", null)) {
                while (cursor.moveToNext()) {
                    folders.add(new LocalFolder(this, cursor.getString(0)));
                }
            }
            return folders;
        });
    }

    /**
     * Adds the folders that are missing, keeping those there and their mail, and records each
     * folder's parent (by the parent's server id).
     */
    public void createFolders(Map<String, String> namesAndParents) throws MessagingException {
        database.execute(true, db -> {
            for (Map.Entry<String, String> entry : namesAndParents.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", entry.getKey());
                db.insertWithOnConflict("folders", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
                ContentValues parent = new ContentValues();
                parent.put("parent", entry.getValue());
                db.update("folders", parent, "name = ?", new String[]{entry.getKey()});
            }
            return null;
        });
    }

    /**
     * Removes the folders whose names are not given, with their mail.
     */
    public void keepFolders(java.util.Collection<String> names) throws MessagingException {
        for (LocalFolder folder : getPersonalNamespaces(true)) {
            if (!names.contains(folder.getName()) && !folder.getName().equals(account.getOutboxFolderName())) {
                folder.delete(true);
            }
        }
    }

    /**
     * Drops every stored message; the folders stay.
     */
    public void clear() throws MessagingException {
        database.execute(true, db -> {
            db.delete("attachments", null, null);
            db.delete("messages", null, null);
            return null;
        });
        notifyChange();
    }

    /**
     * Tells the message lists of this account to reload.
     */
    public void notifyChange() {
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
        context.getContentResolver().notifyChange(uri, null);
    }

    Context getContext() {
        return context;
    }
}
