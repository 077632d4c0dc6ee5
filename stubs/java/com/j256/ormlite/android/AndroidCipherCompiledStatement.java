/*
 * Stand-in for the compiled statement of OrmLite on encrypted (WCDB) databases, which no registry
 * serves. It hands on to OrmLite's AndroidCompiledStatement and gives its cursor as a WCDB cursor.
 */
package com.j256.ormlite.android;

import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

public class AndroidCipherCompiledStatement extends AndroidCompiledStatement {

    public AndroidCipherCompiledStatement(String sql, SQLiteDatabase db, StatementBuilder.StatementType type, boolean cancelQueriesEnabled, boolean cacheStore) {
        super(sql, db, type, cancelQueriesEnabled, cacheStore);
    }

    @Override
    public com.tencent.wcdb.Cursor getCursor() throws SQLException {
        android.database.Cursor cursor = super.getCursor();
        if (cursor == null || cursor instanceof com.tencent.wcdb.Cursor) {
            return (com.tencent.wcdb.Cursor) cursor;
        }
        return new WrappedCursor(cursor);
    }

    static final class WrappedCursor extends CursorWrapper implements com.tencent.wcdb.Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
