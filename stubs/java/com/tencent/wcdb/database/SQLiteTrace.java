/*
 * Stand-in for WCDB's SQLiteTrace (com.tencent.wcdb:wcdb-android): the callbacks WCDB makes about
 * its connection pool and statements.
 */
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
