/*
 * Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb:wcdb-android). The served AAR's libwcdb.so
 * is built for Android's own C library and cannot load in a JVM, so this class hands every call
 * on to the platform's android.database.sqlite.SQLiteDatabase. It does not encrypt.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.Cursor;

public final class SQLiteDatabase {

    /**
     * Makes the cursors of a query; this stand-in always uses the platform's own.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The platform database this one hands on to.
     */
    public android.database.sqlite.SQLiteDatabase getDelegate() {
        return db;
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
            }
        }
        return db.rawQuery(sql, args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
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

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void close() {
        db.close();
    }
}
