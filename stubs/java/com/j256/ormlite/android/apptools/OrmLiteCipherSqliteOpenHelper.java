/*
 * Stand-in for the OrmLite open helper of encrypted (WCDB) databases, which no registry serves.
 * It keeps the helper's API (WCDB's SQLiteDatabase in the callbacks, a password) and hands on to
 * Android's SQLiteOpenHelper and OrmLite's AndroidConnectionSource; the password is not used,
 * because the stand-in databases are not encrypted.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.DatabaseErrorHandler;

import com.j256.ormlite.android.AndroidCipherCompiledStatement;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * The cipher spec and the cursor factory are dropped along with the password, and each callback
 * and getter wraps the Android SQLiteDatabase in a new WCDB SQLiteDatabase object on every call.
 * OrmLite reaches the same Android database through CipherConnectionSource. While onCreate or
 * onUpgrade runs, withConnection saves the database being opened as the special connection, so
 * that DAO calls inside those callbacks use it rather than going back through the helper.
 */
public abstract class OrmLiteCipherSqliteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    protected final CipherConnectionSource connectionSource;

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, byte[] password, SQLiteCipherSpec cipher,
                                         SQLiteDatabase.CursorFactory factory, int databaseVersion, DatabaseErrorHandler errorHandler) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, databaseName, null, databaseVersion, errorHandler) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                OrmLiteCipherSqliteOpenHelper.this.onConfigure(new SQLiteDatabase(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                withConnection(db, () -> OrmLiteCipherSqliteOpenHelper.this.onCreate(new SQLiteDatabase(db), connectionSource));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                withConnection(db, () -> OrmLiteCipherSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion));
            }
        };
        connectionSource = new CipherConnectionSource(helper);
    }

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
        this(context, databaseName, password == null ? null : password.getBytes(), null, factory, databaseVersion, null);
    }

    /**
     * While the database is being created or upgraded, OrmLite works on that same database.
     */
    private void withConnection(android.database.sqlite.SQLiteDatabase db, Runnable body) {
        // The connection is saved only when none is saved yet, and only the call that saved it
        // clears it in finally. A SQLException from saving is rethrown unchecked, because the
        // Runnable body cannot throw a checked exception.
        DatabaseConnection connection = connectionSource.getSpecialConnection(null);
        boolean saved = false;
        try {
            if (connection == null) {
                connection = new CipherDatabaseConnection(db, true);
                saved = connectionSource.saveSpecialConnection(connection);
            }
            body.run();
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save the database connection", e);
        } finally {
            if (saved) {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    public void close() {
        connectionSource.close();
        helper.close();
    }

    /**
     * Connections whose compiled statements give WCDB cursors.
     */
    protected static class CipherConnectionSource extends AndroidConnectionSource {
        private final android.database.sqlite.SQLiteOpenHelper helper;
        private CipherDatabaseConnection connection;

        CipherConnectionSource(android.database.sqlite.SQLiteOpenHelper helper) {
            super(helper);
            this.helper = helper;
        }

        @Override
        public DatabaseConnection getReadOnlyConnection(String tableName) throws SQLException {
            return getReadWriteConnection(tableName);
        }

        /**
         * Not synchronized, as OrmLite's own is not: the helper takes its lock to open the database
         * and, on a first open, asks for this connection inside it (onCreate), so a lock here taken
         * first by another thread's query deadlocked the two.
         */
        @Override
        public DatabaseConnection getReadWriteConnection(String tableName) throws SQLException {
            DatabaseConnection special = getSpecialConnection(tableName);
            if (special != null) {
                return special;
            }
            android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
            if (connection == null || connection.db != db) {
                connection = new CipherDatabaseConnection(db, true);
            }
            return connection;
        }

        @Override
        public void close() {
            super.close();
            connection = null;
        }
    }

    static class CipherDatabaseConnection extends AndroidDatabaseConnection {
        final android.database.sqlite.SQLiteDatabase db;

        CipherDatabaseConnection(android.database.sqlite.SQLiteDatabase db, boolean readWrite) {
            super(db, readWrite);
            this.db = db;
        }

        @Override
        public CompiledStatement compileStatement(String statement, StatementBuilder.StatementType type, FieldType[] argFieldTypes, int resultFlags, boolean cacheStore) {
            return new AndroidCipherCompiledStatement(statement, db, type, false, cacheStore);
        }
    }
}
