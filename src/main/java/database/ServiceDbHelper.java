/*
 * Opens the ORMLite database of the service accounts through one shared helper built on the
 * application context. getInstance hands it out, the four DAO getters turn a checked SQLException
 * into an IllegalStateException, onCreate makes the four tables, and reset closes the helper and
 * deletes the file.
 */
package database;

import android.content.Context;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * The service accounts' database: the accounts, their menus, their pushes and the pushes'
 * messages.
 */
public class ServiceDbHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "service_no.db";
    public static final int VERSION = 1;
    /**
     * Shared by getInstance and reset, both synchronized on the class, so a getInstance after
     * reset opens a new database.
     */
    private static ServiceDbHelper helper;

    private ServiceDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized ServiceDbHelper getInstance(Context context) {
        if (helper == null) {
            // The application context keeps the long-lived helper from holding on to an activity.
            helper = new ServiceDbHelper(context.getApplicationContext());
        }
        return helper;
    }

    public Dao<ServiceInfo, String> getServiceDao() {
        return dao(ServiceInfo.class);
    }

    public Dao<ServiceMenuLocalInfo, String> getServiceMenuDao() {
        return dao(ServiceMenuLocalInfo.class);
    }

    public Dao<ServiceMessageInfo, Integer> getServiceMessageDao() {
        return dao(ServiceMessageInfo.class);
    }

    public Dao<ServicePushInfo, Integer> getServicePushDao() {
        return dao(ServicePushInfo.class);
    }

    /**
     * Generic, so each getter gets back its typed Dao without a cast at the call site.
     */
    private <D extends Dao<T, ?>, T> D dao(Class<T> clazz) {
        try {
            return getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets the call pass when a table already exists.
            TableUtils.createTableIfNotExists(connectionSource, ServiceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServicePushInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With VERSION at 1 this never runs; raising VERSION without code here leaves the old tables
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Forgets the open database, so the next user's accounts start empty after a logout.
     */
    public static synchronized void reset(Context context) {
        if (helper != null) {
            // Closed before the file is deleted, and the field cleared so the next getInstance
            // builds a new helper.
            helper.close();
            helper = null;
        }
        // Runs even when no helper was open, so a database file left from an earlier run is
        // removed too.
        context.deleteDatabase(DB_NAME);
    }
}
