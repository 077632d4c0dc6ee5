/*
 * Declares the operations on the local session list: storage and queries, unread and @-mention
 * counters, mute and sticky flags, group creation and change notification. Nearly every storage
 * method throws SQLException, so callers must handle database failure. Methods marked
 * @WorkerThread are meant to be called off the main thread. Sessions are keyed by sid strings, and
 * several queries narrow results by an int aid.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SessionFilterType;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public interface SessionManager {

    /**
     * Both flag methods require a non-null sid and return an int result, and both must be called
     * on a worker thread.
     */
    @WorkerThread
    int addSessionFlag(@NonNull String sid, int top) throws SQLException;

    @WorkerThread
    int removeSessionFlag(@NonNull String sid, int flag) throws SQLException;

    void avatarChange(String fromId);

    void clear() throws SQLException;

    void clearUnread() throws SQLException;

    void refreshMute();

    long countOf(int aid) throws SQLException;

    void createOrUpdate(IMSession session) throws SQLException;

    IMSession query(String sid) throws SQLException;

    List<IMSession> query() throws SQLException;

    List<IMSession> queryAll() throws SQLException;

    /**
     * delete and several refresh and read methods take varargs, so one call can cover many sids.
     * deleteServer and hasRead declare no SQLException.
     */
    void delete(String... sid) throws SQLException;

    /**
     * 删除服务端会话
     */
    void deleteServer(String... sids);

    void hasRead(String... sids);

    /**
     * 刷新会话是否包含@消息
     */
    void refreshHasAt(String... sid) throws SQLException;

    void refreshUnread();

    void refreshUnread(String... sids) throws SQLException;

    void refreshGroupAid() throws SQLException;

    void refreshGroupAidAt() throws SQLException;

    boolean inGroupAid(String sid);

    boolean inMiXinAid(String sid);

    boolean inSNAid(String sid);

    boolean isMiXinSid(String sid);

    int queryUnreadByAid(int aid) throws SQLException;

    @Deprecated
    void updateExtraBySid(String sid, String extra) throws SQLException;

    void updateExtraByOldExtra(String oldExtra, String extra) throws SQLException;

    void restorePreMessage(@NonNull String oldExtra) throws SQLException;

    void restorePreMessage(IMMessage message) throws SQLException;

    List<IMSession> queryByAidType(int aid, long start, long end) throws SQLException;

    @NonNull
    List<IMSession> queryByAidType(int aid, SessionFilterType conType) throws SQLException;

    void toggleTopSession(String sid, boolean isToSticky) throws SQLException;

    List<IMSession> queryByAidTypeAndAt(int aid) throws SQLException;

    void save(IMSession session) throws SQLException;

    void save(List<IMSession> sessionlist) throws SQLException;

    void updateUnreadBySids(String[] sids) throws SQLException;

    void notifyChanged(IMSession session);

    void notifyChanged(IMMessage message);

    void notifyChanged();

    long getCount() throws SQLException;

    Integer getMiXInUnRead() throws SQLException;

    Integer getServiceNoUnRead() throws SQLException;

    void updateNameByTeam(List<TeamInfo> teamList) throws SQLException;

    /**
     * Takes the insert, update and delete sid sets in one call and reports the outcome as a single
     * boolean.
     */
    boolean doBatch(Set<String> insertSid, Set<String> updateSid, Set<String> deleteSid) throws SQLException;

    boolean doMuteBatch(Set<String> setSessions, Set<String> unSetSessions) throws SQLException;

    List<IMSession> getMiXinSession(long days) throws SQLException;

    List<IMSession> queryBySids(List<String> sids) throws SQLException;

    List<IMSession> queryLikeName(String name) throws SQLException;

    String getLastUidString() throws SQLException;

    @Deprecated
    void migrateSessionDataToIM(List<IMSession> list) throws SQLException;

    int getSortPosition(long timestamp, boolean moveUp);

    void hasReadBySids(String[] sids, long syncMode) throws SQLException;

    void hasReadBySids(String[] sids) throws SQLException;

    void restoreSendFailedState() throws SQLException;

    IMSession privateGroupCreate(TeamInfo team, String sendUser) throws SQLException;

    IMSession groupCreate(TeamInfo team) throws SQLException;

    boolean hasGroupAidAt() throws SQLException;

    @WorkerThread
    int getAllUnread(int all) throws SQLException;

    @CheckResult
    Callable<Boolean> refreshAidUnreadCount(int aid, boolean recover);

    @WorkerThread
    void syncDone();

    /**
     * 获取最后一次会话时间戳
     */
    @WorkerThread
    long queryLastSessionTimestamp();

    /**
     * 修订sticky顶置会话名单为本地排序
     * */
    void doneUpdate();

    IMSession decorateMute(IMSession session);

    boolean isSticky(String id);

    @NonNull
    List<IMSession> querySticky() throws SQLException;

    int updateSessionName(String sid, String name) throws SQLException;

    int updateStickTop(String uid, boolean yes) throws SQLException;

    IMSession createWithLatestMessage(IMSession.Builder builder) throws SQLException;
}
