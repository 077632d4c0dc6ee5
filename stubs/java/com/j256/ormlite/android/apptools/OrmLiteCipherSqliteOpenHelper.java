/*
 * Stand-in for the ORMLite open helper over WCDB's encrypted database. It opens the platform's
 * SQLite through ORMLite's own Android connection source and hands the schema callbacks a WCDB
 * stand-in SQLiteDatabase (see stubs/java/com/tencent/wcdb). The password is kept, not used: the
 * database is not encrypted.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteCipherSqliteOpenHelper {

    protected final String password;
    private final android.database.sqlite.SQLiteOpenHelper helper;
    protected final AndroidConnectionSource connectionSource;

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                         int databaseVersion, String password) {
        this.password = password;
        helper = new android.database.sqlite.SQLiteOpenHelper(context, databaseName, null, databaseVersion) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                withConnection(db, () -> OrmLiteCipherSqliteOpenHelper.this.onCreate(new SQLiteDatabase(db), connectionSource));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                withConnection(db, () -> OrmLiteCipherSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion));
            }
        };
        connectionSource = new AndroidConnectionSource(helper);
    }

    /**
     * Runs a schema callback on the database being opened, so that ORMLite does not open it again.
     */
    private void withConnection(android.database.sqlite.SQLiteDatabase db, Runnable callback) {
        DatabaseConnection connection = connectionSource.getSpecialConnection(null);
        boolean saved = false;
        try {
            if (connection == null) {
                connection = new AndroidDatabaseConnection(db, true);
                connectionSource.saveSpecialConnection(connection);
                saved = true;
            }
            callback.run();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (saved) {
                connectionSource.clearSpecialConnection(connection);
            }
        }
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public void close() {
        connectionSource.close();
        helper.close();
    }
}
