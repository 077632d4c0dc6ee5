/*
 * Keeps one ORMLite helper per employee id, each on its own SQLite file, so a change of employee
 * means a different database. Helpers are created on first lookup and cached in a static map.
 * close drops the cached one under the same class lock that getByEmpId and ModuleCoreImpl's save
 * hold. As a result a save finishes before its helper closes, and the next lookup builds a fresh
 * helper.
 */
package com.branoro.map.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app centre's database, one for each employee: modules, categories and the open history.
 */
public class MamOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Guarded by the class lock, through getByEmpId being static synchronized and through close's
     * synchronized block.
     */
    private static final Map<String, MamOpenHelper> HELPERS = new HashMap<>();
    private final String empId;

    private MamOpenHelper(Context context, String empId) {
        // An employee id e42, for example, gets the file mam_e42.db.
        super(context, "mam_" + empId + ".db", null, DATABASE_VERSION);
        this.empId = empId;
    }

    public static synchronized MamOpenHelper getByEmpId(Context context, String empId) {
        MamOpenHelper helper = HELPERS.get(empId);
        if (helper == null) {
            // The application context keeps a cached helper from holding on to an activity.
            helper = new MamOpenHelper(context.getApplicationContext(), empId);
            HELPERS.put(empId, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
        } catch (SQLException e) {
            // Made unchecked because onCreate can't throw SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only creates missing tables; existing tables keep their columns.
        onCreate(database, connectionSource);
    }

    public Dao<ModuleInfo, String> getNewModuleDao() throws SQLException {
        return getDao(ModuleInfo.class);
    }

    public Dao<CategoryInfo, String> getCategoryDao() throws SQLException {
        return getDao(CategoryInfo.class);
    }

    public Dao<ModuleHistoryInfo, String> getModuleHistoryDao() throws SQLException {
        return getDao(ModuleHistoryInfo.class);
    }

    @Override
    public void close() {
        synchronized (MamOpenHelper.class) {
            // Removed so that a later lookup builds a new helper instead of returning the closed
            // one.
            HELPERS.remove(empId);
            super.close();
        }
    }
}
