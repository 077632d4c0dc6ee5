/*
 * Records how often and when each module was opened, one row per identifier, in the current
 * employee's database, and answers which modules were opened recently. It is a process-wide
 * singleton, but getDao looks up the helper on every call, so it follows the employee that MamSdk
 * reports. queryLastDays joins each row with ModuleDao to drop modules that are gone from the list
 * or deprecated.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.mam.MamSdk;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * How often each module was opened, for the most used modules.
 */
public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, String> {
    private static ModuleHistoryDao instance;
    private final Context context;

    private ModuleHistoryDao(Context context) {
        this.context = context;
    }

    public static synchronized ModuleHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Dao<ModuleHistoryInfo, String> getDao() throws SQLException {
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getModuleHistoryDao();
    }

    /** Counts one more opening of the module and returns its count. */
    public synchronized int increaseCount(ModuleInfo moduleInfo) throws SQLException {
        // Synchronized on the singleton, so two openings counted at the same time don't both read
        // the same count.
        ModuleHistoryInfo history = getDao().queryForId(moduleInfo.getIdentifier());
        // The first opening creates the row.
        if (history == null) {
            history = new ModuleHistoryInfo();
            history.setIdentifier(moduleInfo.getIdentifier());
        }
        history.setCount(history.getCount() + 1);
        history.setLastTime(System.currentTimeMillis());
        getDao().createOrUpdate(history);
        return history.getCount();
    }

    /** The modules opened in the last days that are still listed, most opened first. */
    public List<ModuleHistoryInfo> queryLastDays(int numberOfLastDays) throws SQLException {
        // For example, 7 days reaches back 604800000 ms from now.
        long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(numberOfLastDays);
        List<ModuleHistoryInfo> result = new ArrayList<>();
        // Most opened first, and the filter below keeps that order.
        for (ModuleHistoryInfo history : getDao().queryBuilder().orderBy("count", false)
                .where().ge("lastTime", since).query()) {
            ModuleInfo module = ModuleDao.getInstance(context).queryForIdentifier(history.getIdentifier());
            // Rows whose module is gone or deprecated are skipped, not deleted.
            if (module != null && !module.isDeprecated()) {
                // The module is attached, so callers need no second lookup.
                history.setModule(module);
                result.add(history);
            }
        }
        return result;
    }
}
