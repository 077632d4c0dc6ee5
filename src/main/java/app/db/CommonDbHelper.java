/*
 * Opens the encrypted shared database im_common.db through one lazily built static helper, keyed
 * with the value DbCipherUtil.getSafePackageName returns. The helper creates the LoginHistory,
 * IMSetting and IMFileStateInfo tables for a new file and steps older files up to version 8 on
 * open. Settings and login-history DAOs are cached on the shared instance until release clears
 * them, closes the database and drops the instance; the next getInstance then builds a new one.
 * Every file-state read and write goes through getInstance, so it may build the helper itself.
 */
package app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.core.DbCipherUtil;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.im.core.Logger;

import db.observer.LoginHistory;

import filedb.FileDbHelper;

import java.sql.SQLException;

public class CommonDbHelper extends OrmLiteCipherSqliteOpenHelper implements FileDbHelper, CommonDb {
    @Deprecated
    public static final String LEGACY_DB_NAME = "IM_Common.db";
    public static final String DB_NAME2 = "im_common.db";

    /**
     * getInstance passes this version when it builds the helper, and onUpgrade has steps gated on
     * values up to it, so a schema change goes with a new step gated on the old number.
     */
    public static final int VERSION = 8;

    /**
     * 2: LoginHistory add empId
     * 4: IMSetting table
     * 7: recreate the file state table
     */
    public CommonDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
        super(context, databaseName, factory, databaseVersion, password);
    }

    public CommonDbHelper(Context context, String databaseName, int databaseVersion, String password) {
        this(context, databaseName, null, databaseVersion, password);
    }

    public Dao<LoginHistory, Integer> loginHistoryDao;

    public static CommonDbHelper INSTANCE;

    /**
     * Synchronized on the class, like release and isInstanceNull, so a build and a release can't
     * interleave. A null INSTANCE, at first use or after release, leads to a new helper.
     */
    public static synchronized CommonDbHelper getInstance() {
        if (CommonDbHelper.INSTANCE == null) {
            CommonDbHelper.INSTANCE = new CommonDbHelper(MIMClient.getContext(), DB_NAME2, CommonDbHelper.VERSION, DbCipherUtil.getSafePackageName());
        }
        return CommonDbHelper.INSTANCE;
    }

    public static synchronized boolean isInstanceNull() {
        return CommonDbHelper.INSTANCE == null;
    }

    // The DAOs are cached on the shared instance
    @Override
    public Dao<IMSetting, Integer> getSettingDao() throws SQLException {
        // getDao runs on this helper, but the result is cached on INSTANCE, so INSTANCE must be
        // set when this runs. After release the cache is empty and the next call fetches the DAO
        // again.
        if (CommonDbHelper.INSTANCE.settingDao == null) {
            CommonDbHelper.INSTANCE.settingDao = getDao(IMSetting.class);
        }
        return CommonDbHelper.INSTANCE.settingDao;
    }

    @Override
    public String getDatabaseName2() {
        return getDatabaseName();
    }

    @Override
    public int getVersion() {
        return CommonDbHelper.VERSION;
    }

    @Override
    public void release() {
        // Takes the same monitor as getInstance, so no thread can obtain the helper while it is
        // being torn down.
        synchronized (CommonDbHelper.class) {
        try {
            if (CommonDbHelper.INSTANCE != null) {
                CommonDbHelper.INSTANCE.loginHistoryDao = null;
                CommonDbHelper.INSTANCE.settingDao = null;
                CommonDbHelper.INSTANCE.close();
            }
        } catch (Exception e) {
            Logger.getInstance().e(e.getMessage());
        } finally {
            // Cleared in finally, so even when close throws, the next getInstance opens a fresh
            // helper rather than returning the closed one.
            CommonDbHelper.INSTANCE = null;
        }
        }
    }

    public Dao<IMSetting, Integer> settingDao;

    @Override
    public void close() {
        // A pending transaction is ended before closing. Under the Android transaction rules,
        // endTransaction without setTransactionSuccessful rolls the transaction back.
        if (getReadableDatabase().inTransaction()) {
            getReadableDatabase().endTransaction();
        }
        getReadableDatabase().close();
        super.close();
    }

    @Override
    public void createOrUpdate(IMFileStateInfo imFileStateInfo) throws SQLException {
        // Routed through getInstance rather than this, so the row goes to the shared database,
        // building the helper if none exists. createOrUpdate inserts or updates by the entity's
        // id.
        getInstance().getDao(IMFileStateInfo.class).createOrUpdate(imFileStateInfo);
    }

    @Override
    public void update(IMFileStateInfo imFileStateInfo) throws SQLException {
        getInstance().getDao(IMFileStateInfo.class).update(imFileStateInfo);
    }

    @Override
    public void createIfNotExists(IMFileStateInfo imFileStateInfo) throws SQLException {
        getInstance().getDao(IMFileStateInfo.class).createIfNotExists(imFileStateInfo);
    }

    @Override
    public Dao<LoginHistory, Integer> getLoginHistoryDao() throws SQLException {
        if (CommonDbHelper.INSTANCE.loginHistoryDao == null) {
            CommonDbHelper.INSTANCE.loginHistoryDao = getDao(LoginHistory.class);
        }
        return CommonDbHelper.INSTANCE.loginHistoryDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMFileStateInfo.class);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int
            newVersion) {
        try {
            // Steps are cumulative and run in order, each one when the stored version is below its
            // number. A file at version 3 runs the IMSetting, file-state and deduplication steps
            // and skips the first two.
            if (oldVersion < 1) {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
            }
            if (oldVersion < 2) {
                sqLiteDatabase.execSQL("ALTER TABLE LoginHistory ADD `empId` TEXT;");
            }
            if (oldVersion < 4) {
                TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            }
            if (oldVersion < 7) {
                // The old im_file_info table is dropped, with its rows, before the file-state
                // table is created.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS im_file_info;");
                TableUtils.createTableIfNotExists(connectionSource, IMFileStateInfo.class);
            }
            if (oldVersion < 8) {
                // Keeps only the row with the highest id for each empId. For three rows with ids
                // 3, 5 and 9 and one empId, rows 3 and 5 are deleted. Rows with a null empId form
                // one group, so only one of them stays.
                sqLiteDatabase.execSQL("DELETE FROM LoginHistory WHERE id NOT IN(SELECT MAX(id) FROM LoginHistory GROUP " +
                        "BY empId);");
            }
        } catch (SQLException e) {
            // Only java.sql.SQLException is caught here. It is logged, and the open then finishes
            // at the new version.
            Logger.getInstance().e(e);
        }

    }

    @Override
    public IMFileStateInfo queryForId(String fileKey) throws SQLException {
        // Matches the filekey column and returns the first matching row, or null when no row
        // matches.
        return getInstance().getDao(IMFileStateInfo.class).queryBuilder().where().eq("filekey", fileKey)
                .queryForFirst();
    }
}
