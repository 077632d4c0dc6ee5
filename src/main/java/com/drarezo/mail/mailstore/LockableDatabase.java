/*
 * Opens one SQLite file through SQLiteOpenHelper, creating the folders, messages, attachments and
 * contacts tables on first open, and runs callbacks against it. execute and close are synchronized
 * on the instance, so work on one database runs one caller at a time. With transactional set, the
 * work commits only when the callback returns normally. A WrappedException from the callback
 * leaves as a MessagingException carrying its cause.
 */
package com.drarezo.mail.mailstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melletix.k9.mail.MessagingException;

/**
 * The SQLite database of one account's local mail. execute() runs work on it, in a transaction
 * if asked, one caller at a time.
 */
public class LockableDatabase {
    /**
     * onUpgrade is empty, so raising this number would run no migration.
     */
    private static final int DB_VERSION = 1;

    public interface DbCallback<T> {
        T doDbWork(SQLiteDatabase db) throws WrappedException, MessagingException;
    }

    /**
     * Carries a checked exception out of a DbCallback.
     */
    public static class WrappedException extends RuntimeException {
        public WrappedException(Exception cause) {
            super(cause);
        }
    }

    private final SQLiteOpenHelper helper;

    public LockableDatabase(Context context, String name) {
        // The helper opens the file only when getWritableDatabase is first called.
        helper = new SQLiteOpenHelper(context, name, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY, name TEXT UNIQUE, parent TEXT,"
                        + " last_updated INTEGER DEFAULT 0, status TEXT, more_messages TEXT DEFAULT 'unknown',"
                        + " visible_limit INTEGER DEFAULT 0, unread_count INTEGER DEFAULT 0, last_selected TEXT)");
                // UNIQUE (folder_id, uid) allows one row per uid in each folder.
                db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY, folder_id INTEGER, uid TEXT,"
                        + " subject TEXT, date INTEGER, internal_date INTEGER, sender_list TEXT, to_list TEXT,"
                        + " cc_list TEXT, bcc_list TEXT, reply_to_list TEXT, read INTEGER DEFAULT 0,"
                        + " flagged INTEGER DEFAULT 0, answered INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0,"
                        + " attachment_count INTEGER DEFAULT 0, preview_type TEXT DEFAULT 'none', preview TEXT,"
                        + " message_id TEXT, in_reply_to TEXT, reply_type TEXT, mail_address TEXT, body TEXT,"
                        + " size INTEGER DEFAULT 0, downloaded INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                        + " accessory TEXT, charset INTEGER DEFAULT 0, UNIQUE (folder_id, uid))");
                // message_id here holds the id of a messages row.
                db.execSQL("CREATE TABLE attachments (id INTEGER PRIMARY KEY, message_id INTEGER, name TEXT,"
                        + " size INTEGER, link TEXT, content_id TEXT, inline INTEGER DEFAULT 0, file TEXT)");
                db.execSQL("CREATE TABLE contacts (address TEXT PRIMARY KEY, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized <T> T execute(boolean transactional, DbCallback<T> callback) throws MessagingException {
        SQLiteDatabase db;
        try {
            // A failure to open becomes UnavailableStorageException.
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw new UnavailableStorageException("Unable to open the mail database", e);
        }
        if (transactional) {
            db.beginTransaction();
        }
        try {
            T result = callback.doDbWork(db);
            // Marked successful only after the callback returns; any exception skips this, so
            // endTransaction in finally rolls the work back.
            if (transactional) {
                db.setTransactionSuccessful();
            }
            return result;
        } catch (WrappedException e) {
            throw new MessagingException("Database error", e.getCause());
        } finally {
            if (transactional) {
                db.endTransaction();
            }
        }
    }

    public synchronized void close() {
        helper.close();
    }
}
