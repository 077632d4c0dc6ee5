/*
 * Opens the user centre's encrypted database as one shared helper. It is created lazily from
 * MucSdk's context and uses the option's appKey as the password. The MucInfo dao is cached on
 * first use, and onCreate makes the MucInfo table.
 */
package com.drarezo.muc.core.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.muc.api.MucSdk;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * The user centre's own small database of login values, encrypted with the app key like the
 * other databases of the app.
 */
public class MucDbHelper extends OrmLiteCipherSqliteOpenHelper {
    public static final String DB_NAME = "muc.db";
    public static final int VERSION = 1;
    /**
     * The single shared instance; it is created on the first getHelper call.
     */
    private static MucDbHelper helper;
    private Dao<MucInfo, String> mucDao;

    private MucDbHelper(Context context, String password) {
        super(context, DB_NAME, null, VERSION, password);
    }

    /**
     * synchronized, so threads calling at the same time cannot create two helpers on the same
     * file.
     */
    public static synchronized MucDbHelper getHelper() {
        if (helper == null) {
            // appKey is the database password, so a file already created can be opened again only
            // with the same appKey.
            helper = new MucDbHelper(MucSdk.getInstance().getContext(), MucSdk.getInstance().getOption().appKey);
        }
        return helper;
    }

    /**
     * synchronized, so the dao is looked up once and the same instance is returned afterwards.
     */
    public synchronized Dao<MucInfo, String> getMucDao() throws SQLException {
        if (mucDao == null) {
            mucDao = getDao(MucInfo.class);
        }
        return mucDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists does nothing if MucInfo already exists.
            TableUtils.createTableIfNotExists(connectionSource, MucInfo.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so the error is wrapped in an unchecked one and
            // creation fails loudly.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
