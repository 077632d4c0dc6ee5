package com.drarezo.im.database;

/**
 * Reported when an IM database statement waits for a busy connection pool.
 */
public class ImSqlBusyException extends Exception {
    public ImSqlBusyException(String message) {
        super(message);
    }
}
