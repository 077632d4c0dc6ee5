/*
 * Declares the shared database that is not tied to one user: its file names, the settings and
 * login-history DAOs, its schema version, and release, which closes the database.
 */
package app.db;

import filedb.FileDbHelper;

import com.j256.ormlite.dao.Dao;
import com.drarezo.im.api.model.IMSetting;

import db.observer.LoginHistory;

import java.sql.SQLException;

public interface CommonDb extends FileDbHelper {
    @Deprecated
    String LEGACY_DB_NAME = "IM_Common.db";
    String DB_NAME = "im_common.db";

    Dao<IMSetting, Integer> getSettingDao() throws SQLException;

    String getDatabaseName2();

    int getVersion();

    Dao<LoginHistory, Integer> getLoginHistoryDao() throws SQLException;

    void release();
}
