/*
 * Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb:wcdb-android), whose native library does
 * not load under Robolectric. It hands on to android.database.sqlite.SQLiteDatabase: no
 * encryption, no connection pool, no asynchronous checkpoints. Only what the app calls is here.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.util.Printer;

import com.tencent.wcdb.Cursor;

/**
 * An open database.
 */
public class SQLiteDatabase {

    /**
     * Makes the cursors of queries; Android's own factory is used, so this is only passed along.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;
    private SQLiteTrace traceCallback;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The Android database this one hands on to. */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /** The arguments are bound as text, as Android's rawQuery binds them. */
    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
            }
        }
        return wrap(db.rawQuery(sql, args));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    /** WCDB checkpoints on a thread of its own; Android's database has no such choice. */
    public void setAsyncCheckpointEnabled(boolean enabled) {
    }

    /** Kept, never called: without WCDB's connection pool nothing waits for a connection. */
    public void setTraceCallback(SQLiteTrace callback) {
        this.traceCallback = callback;
    }

    public void dump(Printer printer, boolean verbose) {
        printer.println("SQLiteDatabase: " + db.getPath() + " open=" + db.isOpen() + " inTransaction=" + db.inTransaction());
    }

    static final class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
