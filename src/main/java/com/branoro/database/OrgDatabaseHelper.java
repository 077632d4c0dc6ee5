package com.branoro.database;

import android.content.Context;

import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The organisation database (org.db): users, departments and the user's contact groups, shared
 * through one helper a process.
 */
public class OrgDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {
    public static final String DATABASE_NAME = "org.db";
    public static final int DATABASE_VERSION = 1;

    private static OrgDatabaseHelper helper;

    public OrgDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, null);
    }

    public static synchronized OrgDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OrgDatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
            TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
        } catch (Exception e) {
            // Opening fails rather than go on without the tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Closes the database; the next getHelper opens it again (after a server switch, on another
     * account's files).
     */
    @Override
    public void close() {
        synchronized (OrgDatabaseHelper.class) {
            super.close();
            helper = null;
        }
    }
}
