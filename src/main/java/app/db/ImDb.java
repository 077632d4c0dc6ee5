/*
 * Declares the per-user database: legacy and current file-name formats, DAOs and wrapper helpers
 * for messages, sessions, settings, members, team info, file state and recalled messages, the
 * connection source, the schema version, and release.
 */
package app.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.IMSetting;

import app.database.dao.FileStateHelper;
import app.database.dao.GlobalListDao;
import app.database.dao.GroupMemberDao;
import app.database.dao.RecallMsgHelper;
import app.database.dao.TeamInfoDao;

import java.sql.SQLException;

public interface ImDb {
    @Deprecated
    String LEGACY_USER_DB_FORMAT = "%s_IM.db";
    /**
     * Filled with one value by String.format; for the value 42 it gives im_42.db.
     */
    String USER_DB_FORMAT = "im_%s.db";
    int CACHE_SIZE = 512;

    Dao<IMSetting, Integer> getSettingDao() throws SQLException;

    String getDatabaseName3();

    int getVersion();

    Dao<IMSession, Integer> getSessionDao() throws SQLException;

    FileStateHelper getFileStateHelper() throws SQLException;

    RecallMsgHelper getRecallMsgHelper() throws SQLException;

    ConnectionSource getConnectionSource();

    GroupMemberDao getMemberHelper() throws SQLException;

    Dao<IMMessage, Integer> getMessageDao() throws SQLException;

    TeamInfoDao getTeamInfoHelper() throws SQLException;

    GlobalListDao getGlobalListDao() throws SQLException;

    void release();
}
