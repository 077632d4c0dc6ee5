/*
 * Stand-in for WCDB's SQLiteQueryBuilder (com.tencent.wcdb:wcdb-android); it hands on to
 * android.database.sqlite.SQLiteQueryBuilder.
 */
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

/**
 * Builds a SELECT from tables, a where part and the caller's selection.
 */
public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public void appendWhere(CharSequence where) {
        builder.appendWhere(where);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return SQLiteDatabase.wrap(builder.query(db.getAndroidDatabase(), projection, selection, selectionArgs, groupBy, having, sortOrder, limit));
    }
}
