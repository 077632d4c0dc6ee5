/*
 * Reads and writes IMSession rows through the ORMLite Dao from ImDbManager, with lookups mostly by
 * the sid column. Changes reach the UI in two ways: SessionListener callbacks posted through
 * ListenerRegistry, and ImSessionCore change signals sent by the notifyChanged overloads.
 * Assistant rows are found with aidSid. updateAidUnread resets their unread to the sum over
 * sessions of that aid_type, and refreshUnread, refreshGroupAid and doBatch call it after changing
 * rows. Whether a sid belongs to an assistant is decided by aidCheck. Some methods log
 * SQLException and return a default, while the rest throw it to the caller.
 */
package app.im;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.im.api.listener.SessionCheckAidListener;
import com.drarezo.im.api.listener.SessionListener;
import com.drarezo.im.api.manager.SessionManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SessionFilterType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.network.ImRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.db.ImDbManager;
import app.im.core.ConfigStore;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.MessageSender;

/**
 * SessionManager on the "Session" table: one row per conversation with its last message, unread
 * count and flags. Sessions grouped under an assistant carry its aid_type (1 groups, 2 service
 * numbers, 3 secret chats); the assistant's own row has aid_type 0.
 */
public class SessionManagerImpl implements SessionManager {

    /**
     * These are the aid_type values. refreshUnread loops from AID_GROUP to AID_MIXIN, so the three
     * must stay consecutive integers.
     */
    public static final int AID_GROUP = 1;
    public static final int AID_SN = 2;
    public static final int AID_MIXIN = 3;

    /** Which sessions an assistant row stands for: the aid sids are those of SidManagerImpl. */
    public static String aidSid(int aid) {
        // Any value other than 1 or 2 maps to "mixin_aid", including 0 and values outside 1 to 3.
        switch (aid) {
            case AID_GROUP:
                return "group_aid";
            case AID_SN:
                return "sn_aid";
            default:
                return "mixin_aid";
        }
    }

    /**
     * The anonymous body overrides nothing, so every call on this fallback runs the interface's
     * default methods.
     */
    private static final SessionCheckAidListener CACHE_AID_CHECK = new SessionCheckAidListener() {
    };

    public Dao<IMSession, Integer> dao() throws SQLException {
        return ImDbManager.getImDb().getSessionDao();
    }

    /**
     * The app's own aid check when it registered one, else the one that reads the server cache.
     */
    public SessionCheckAidListener aidCheck() {
        // Only the first registered SessionCheckAidListener is used and any later ones are
        // ignored. The cast is needed because the registry returns an untyped list.
        List<?> listeners = ListenerRegistry.getInstance().getListeners(SessionCheckAidListener.class);
        return listeners.isEmpty() ? CACHE_AID_CHECK : (SessionCheckAidListener) listeners.get(0);
    }

    @Override
    public int addSessionFlag(@NonNull String sid, int flag) throws SQLException {
        // A missing session, or an empty sid (query returns null), gives 0, the same as an update
        // that touched no row. No listener is notified in either branch.
        IMSession session = query(sid);
        if (session == null) {
            return 0;
        }
        session.addFlag(flag);
        return dao().update(session);
    }

    @Override
    public int removeSessionFlag(@NonNull String sid, int flag) throws SQLException {
        IMSession session = query(sid);
        if (session == null) {
            return 0;
        }
        session.removeFlag(flag);
        return dao().update(session);
    }

    @Override
    public void avatarChange(String fromId) {
        try {
            // Nothing is written: each row whose uid equals fromId is just re-announced so that
            // its avatar can be redrawn.
            for (IMSession session : dao().queryBuilder().where().eq("uid", fromId).query()) {
                notifyChanged(session);
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void clear() throws SQLException {
        dao().deleteBuilder().delete();
        // The listeners get clearAll on the main thread, but no ImSessionCore change signal is
        // sent.
        ListenerRegistry.builder().from(SessionListener.class).onMainThread().subscribe(SessionListener::clearAll);
    }

    @Override
    public void clearUnread() throws SQLException {
        // With no where clause, every row is reset, assistant rows included, before one
        // notifyChanged.
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        builder.updateColumnValue("unread", 0).updateColumnValue("hasAt", false);
        builder.update();
        notifyChanged();
    }

    @Override
    public void refreshMute() {
        try {
            for (IMSession session : queryAll()) {
                // Only rows whose computed mute differs from the stored flag are written, and no
                // change is announced.
                boolean mute = session.inMute(ConfigStore.getInstance().getCacheInfo());
                if (mute != session.isMute()) {
                    session.setMute(mute);
                    dao().update(session);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public long countOf(int aid) throws SQLException {
        return dao().queryBuilder().where().eq("aid_type", aid).countOf();
    }

    @Override
    public void createOrUpdate(IMSession session) throws SQLException {
        // An id of 0 marks an object that is not yet stored. Copying the stored row's id for the
        // same sid makes createOrUpdate update that row instead of inserting a second row with the
        // same sid.
        if (session.getId() == 0) {
            IMSession stored = query(session.getSid());
            if (stored != null) {
                session.setId(stored.getId());
            }
        }
        dao().createOrUpdate(session);
    }

    @Override
    public IMSession query(String sid) throws SQLException {
        // An empty sid returns null without touching the database, so callers treat it like an
        // unknown session.
        if (ImTextUtils.isEmpty(sid)) {
            return null;
        }
        return dao().queryBuilder().where().eq("sid", sid).queryForFirst();
    }

    @Override
    public List<IMSession> query() throws SQLException {
        // This is the main list: only rows with aid_type 0 that are shown. Sticky rows come first,
        // then higher weight, then the newest last.
        return dao().queryBuilder().orderBy("isTop", false).orderBy("weight", false).orderBy("last", false)
                .where().eq("aid_type", 0).and().eq("isShown", true).query();
    }

    @Override
    public List<IMSession> queryAll() throws SQLException {
        return dao().queryForAll();
    }

    @Override
    public void delete(String... sids) throws SQLException {
        if (sids == null || sids.length == 0) {
            return;
        }
        // All rows are removed in one call. Then each sid gets its own clear callback, and a
        // single notifyChanged follows. A null or empty argument returns before any notification.
        dao().delete(dao().queryBuilder().where().in("sid", (Object[]) sids).query());
        for (String sid : sids) {
            ListenerRegistry.builder().from(SessionListener.class).onMainThread().subscribe(listener -> listener.clear(sid));
        }
        notifyChanged();
    }

    @Override
    public void deleteServer(String... sids) {
        // This only sends a deletion request built from the sids; local rows stay until they are
        // deleted some other way.
        MessageSender.getInstance().sendBytes(ImRequest.prepareDelSession(sids).data);
    }

    @Override
    public void hasRead(String... sids) {
        try {
            hasReadBySids(sids);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void refreshHasAt(String... sids) throws SQLException {
        for (String sid : sids) {
            IMSession session = query(sid);
            if (session != null) {
                // hasAt becomes true when at least one message in the session is flagged isAtMe
                // and not yet read locally. Unknown sids are skipped, and nothing is announced.
                QueryBuilder<IMMessage, Integer> builder = ImDbManager.getImDb().getMessageDao().queryBuilder();
                builder.where().eq("sId", sid).and().eq("isAtMe", 1).and().eq("isLocalRead", 0);
                session.setHasAt(builder.countOf() > 0);
                dao().update(session);
            }
        }
    }

    @Override
    public void refreshUnread() {
        try {
            // Every stored sid is collected, assistant rows included; the varargs overload then
            // skips the rows it does not recount.
            List<IMSession> sessions = queryAll();
            String[] sids = new String[sessions.size()];
            for (int i = 0; i < sids.length; i++) {
                sids[i] = sessions.get(i).getSid();
            }
            refreshUnread(sids);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void refreshUnread(String... sids) throws SQLException {
        for (String sid : sids) {
            IMSession session = query(sid);
            // Only ordinary rows are recounted from MessageDao. Sessions grouped under an
            // assistant keep their stored unread, which is what feeds the assistant sums below.
            if (session != null && session.getAidType() == 0 && !session.isAid()) {
                session.setUnread(MessageDao.getInstance().queryUnread(sid));
                dao().update(session);
            }
        }
        // Each assistant row is re-summed without recover, so a hidden assistant stays hidden.
        for (int aid = AID_GROUP; aid <= AID_MIXIN; aid++) {
            updateAidUnread(aid, false);
        }
    }

    @Override
    public void refreshGroupAid() throws SQLException {
        for (IMSession session : queryAll()) {
            boolean inAid = inGroupAid(session.getSid());
            // Only rows with aid_type 0 or AID_GROUP can move, so a session under the
            // service-number or secret-chat assistant keeps its type even if the group check
            // claims it. A positive check sets AID_GROUP and a negative one sets 0.
            if (inAid != session.inGroupAid() && (session.getAidType() == 0 || session.getAidType() == AID_GROUP)) {
                session.setAidType(inAid ? AID_GROUP : 0);
                dao().update(session);
            }
        }
        updateAidUnread(AID_GROUP, false);
    }

    @Override
    public void refreshGroupAidAt() throws SQLException {
        // Without a group assistant row nothing happens; otherwise its hasAt mirrors whether any
        // grouped session has hasAt set.
        IMSession aid = query(aidSid(AID_GROUP));
        if (aid != null) {
            aid.setHasAt(hasGroupAidAt());
            dao().update(aid);
        }
    }

    @Override
    public boolean inGroupAid(String sid) {
        return aidCheck().inGroupAid(sid);
    }

    @Override
    public boolean inMiXinAid(String sid) {
        return aidCheck().inMiXinAid(sid);
    }

    @Override
    public boolean inSNAid(String sid) {
        return aidCheck().inSNAid(sid);
    }

    @Override
    public boolean isMiXinSid(String sid) {
        // The check is a prefix test on the sid; null gives false.
        return sid != null && sid.startsWith(com.drarezo.im.core.SignatureUtils.secretPrefix());
    }

    @Override
    public int queryUnreadByAid(int aid) throws SQLException {
        // The sum covers only rows whose aid_type equals aid: sessions with unread 2, 0 and 5 give
        // 7.
        int unread = 0;
        for (IMSession session : dao().queryBuilder().where().eq("aid_type", aid).query()) {
            unread += session.getUnread();
        }
        return unread;
    }

    @Override
    public void updateExtraBySid(String sid, String extra) throws SQLException {
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // SelectArg binds extra as a parameter, so quotes inside the value cannot break the
        // statement.
        builder.updateColumnValue("extra", new com.j256.ormlite.stmt.SelectArg(extra)).where().eq("sid", sid);
        builder.update();
    }

    @Override
    public void updateExtraByOldExtra(String oldExtra, String extra) throws SQLException {
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // Every row whose extra equals oldExtra is rewritten, across all sessions.
        builder.updateColumnValue("extra", new com.j256.ormlite.stmt.SelectArg(extra)).where().eq("extra", new com.j256.ormlite.stmt.SelectArg(oldExtra));
        builder.update();
    }

    /**
     * The session shows its newest stored message again, which is no new arrival and leaves its
     * unread count as it was, or loses its preview when none is left.
     */
    @Override
    public void restorePreMessage(@NonNull String sid) throws SQLException {
        // A missing session or an empty sid returns without any change.
        IMSession session = query(sid);
        if (session == null) {
            return;
        }
        IMMessage last = MessageDao.getInstance().queryLast(sid);
        if (last == null) {
            // With no message left, the preview fields are cleared and written here, and the
            // change is announced.
            session.setMessage(null);
            session.setSubTitle("");
            session.setExtra("");
            dao().update(session);
            notifyChanged(session);
        } else {
            // last is set to the newest remaining message's time before the session is handed on,
            // so the session's time follows that message.
            session.setLast(last.getMillisTimestamp());
            ImSessionCore.getInstance().updateSession(session, last, true);
        }
    }

    @Override
    public void restorePreMessage(IMMessage message) throws SQLException {
        restorePreMessage(message.getSId());
    }

    @Override
    public List<IMSession> queryByAidType(int aid, long start, long end) throws SQLException {
        // Results come newest first. A start or end of 0 or less leaves that side open, and both
        // bounds are inclusive: start 1000 and end 0 give every row with last of at least 1000.
        Where<IMSession, Integer> where = dao().queryBuilder().orderBy("last", false).where().eq("aid_type", aid);
        if (start > 0) {
            where.and().ge("last", start);
        }
        if (end > 0) {
            where.and().le("last", end);
        }
        return where.query();
    }

    @NonNull
    @Override
    public List<IMSession> queryByAidType(int aid, SessionFilterType conType) throws SQLException {
        List<IMSession> sessions = new ArrayList<>();
        for (IMSession session : queryByAidType(aid, 0, 0)) {
            // With UNREAD only rows with unread above 0 are kept; any other filter keeps every row
            // of that aid.
            if (conType != SessionFilterType.UNREAD || session.getUnread() > 0) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    @Override
    public void toggleTopSession(String sid, boolean isToSticky) throws SQLException {
        // Nothing changes when no row has that sid, but the change signals are still sent.
        updateStickTop(sid, isToSticky);
        notifyChanged();
    }

    @Override
    public List<IMSession> queryByAidTypeAndAt(int aid) throws SQLException {
        return dao().queryBuilder().orderBy("last", false).where().eq("aid_type", aid).and().eq("hasAt", true).query();
    }

    @Override
    public void save(IMSession session) throws SQLException {
        // Each save goes through createOrUpdate, so the id reuse by sid applies and no listener is
        // notified.
        createOrUpdate(session);
    }

    @Override
    public void save(List<IMSession> sessionlist) throws SQLException {
        for (IMSession session : sessionlist) {
            createOrUpdate(session);
        }
    }

    @Override
    public void updateUnreadBySids(String[] sids) throws SQLException {
        // The unread counts are refreshed first, then a single notifyChanged follows.
        refreshUnread(sids);
        notifyChanged();
    }

    @Override
    public void notifyChanged(IMSession session) {
        // Listeners get the session on the main thread first, then ImSessionCore sends its
        // session-change signal.
        ListenerRegistry.builder().from(SessionListener.class).onMainThread().subscribe(listener -> listener.change(session));
        ImSessionCore.getInstance().notifySessionChange();
    }

    @Override
    public void notifyChanged(IMMessage message) {
        try {
            IMSession session = query(message.getSId());
            if (session == null) {
                // An unknown sid gets a fresh session object flagged isNew, which is not stored
                // here; updateSession receives it together with the message.
                session = IMSession.builder().sid(message.getSId()).isNew(true).build();
            }
            ImSessionCore.getInstance().updateSession(session, message);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void notifyChanged() {
        // Both ImSessionCore signals are sent: first session change, then unread change.
        ImSessionCore.getInstance().notifySessionChange();
        ImSessionCore.getInstance().notifyUnreadChange();
    }

    @Override
    public long getCount() throws SQLException {
        return dao().countOf();
    }

    @Override
    public Integer getMiXInUnRead() throws SQLException {
        return queryUnreadByAid(AID_MIXIN);
    }

    @Override
    public Integer getServiceNoUnRead() throws SQLException {
        return queryUnreadByAid(AID_SN);
    }

    @Override
    public void updateNameByTeam(List<TeamInfo> teamList) throws SQLException {
        for (TeamInfo team : teamList) {
            // Each team's id is used as the sid, so only sessions keyed by a team id get renamed.
            updateSessionName(team.getTeam_id(), team.getName());
        }
    }

    /**
     * Sessions of the three sets move into, stay in, or leave the group assistant.
     */
    @Override
    public boolean doBatch(Set<String> insertSid, Set<String> updateSid, Set<String> deleteSid) throws SQLException {
        // The non-short-circuit |= makes every sid in all three sets get processed. The delete set
        // runs last, so a sid in both the insert and delete sets ends with aid_type 0, whatever
        // assistant it had.
        boolean changed = false;
        for (String sid : insertSid) {
            changed |= setAidType(sid, AID_GROUP);
        }
        for (String sid : updateSid) {
            changed |= setAidType(sid, AID_GROUP);
        }
        for (String sid : deleteSid) {
            changed |= setAidType(sid, 0);
        }
        if (changed) {
            // The group assistant is re-summed only when at least one row actually changed.
            updateAidUnread(AID_GROUP, false);
        }
        return changed;
    }

    public boolean setAidType(String sid, int aid) throws SQLException {
        IMSession session = query(sid);
        // A missing session or one already of that aid type gives false with no write. No change
        // is announced either way.
        if (session == null || session.getAidType() == aid) {
            return false;
        }
        session.setAidType(aid);
        dao().update(session);
        return true;
    }

    @Override
    public boolean doMuteBatch(Set<String> setSessions, Set<String> unSetSessions) throws SQLException {
        // Set runs before unset, so a sid in both sets ends unmuted. Assistant sums and listeners
        // are not touched.
        boolean changed = false;
        for (String sid : setSessions) {
            changed |= setMute(sid, true);
        }
        for (String sid : unSetSessions) {
            changed |= setMute(sid, false);
        }
        return changed;
    }

    public boolean setMute(String sid, boolean mute) throws SQLException {
        IMSession session = query(sid);
        if (session == null || session.isMute() == mute) {
            return false;
        }
        session.setMute(mute);
        dao().update(session);
        return true;
    }

    /**
     * Secret chats with a message in the last days (0 means all).
     */
    @Override
    public List<IMSession> getMiXinSession(long days) throws SQLException {
        List<IMSession> sessions = new ArrayList<>();
        // days is turned into milliseconds: 7 days is 7 × 24 × 3,600,000 = 604,800,000 ms before
        // now. 0 or less makes since 0, which keeps every row with last of at least 0.
        long since = days > 0 ? System.currentTimeMillis() - days * 24L * 3600_000L : 0;
        for (IMSession session : dao().queryBuilder().orderBy("last", false).where().ge("last", since).query()) {
            // The secret-chat filter runs in memory, after all rows in the time window have been
            // loaded newest first.
            if (isMiXinSid(session.getSid())) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    @Override
    public List<IMSession> queryBySids(List<String> sids) throws SQLException {
        if (sids == null || sids.isEmpty()) {
            // An empty input gives a new mutable list instead of running a query with an empty IN.
            return new ArrayList<>();
        }
        return dao().queryBuilder().where().in("sid", sids).query();
    }

    @Override
    public List<IMSession> queryLikeName(String name) throws SQLException {
        // The name is bound as a parameter but wrapped in % on both sides, so any % or _ it
        // contains still acts as a LIKE wildcard.
        return dao().queryBuilder().orderBy("last", false).where().like("name", new com.j256.ormlite.stmt.SelectArg("%" + name + "%")).query();
    }

    @Override
    public String getLastUidString() throws SQLException {
        StringBuilder sb = new StringBuilder();
        // The uids follow the main-list order, empty uids are skipped and duplicates are kept:
        // uids "a", "" and "b" give "a,b".
        for (IMSession session : query()) {
            if (!ImTextUtils.isEmpty(session.getUid())) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(session.getUid());
            }
        }
        return sb.toString();
    }

    @Override
    public void migrateSessionDataToIM(List<IMSession> list) throws SQLException {
        save(list);
    }

    /**
     * Where a session last active at the given time stands in the list: sticky sessions first,
     * then newest first.
     */
    @Override
    public int getSortPosition(long timestamp, boolean moveUp) {
        try {
            QueryBuilder<IMSession, Integer> builder = dao().queryBuilder();
            Where<IMSession, Integer> where = builder.where().eq("aid_type", 0).and().eq("isShown", true);
            where.and().or(where.eq("isTop", true), moveUp ? where.ge("last", timestamp) : where.gt("last", timestamp));
            // The count of matching rows is returned as the position. moveUp uses ge instead of
            // gt, so a row whose last equals the timestamp is counted too. On SQL failure the
            // result is 0.
            return (int) builder.countOf();
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            return 0;
        }
    }

    @Override
    public void hasReadBySids(String[] sids, long syncMode) throws SQLException {
        hasReadBySids(sids);
    }

    @Override
    public void hasReadBySids(String[] sids) throws SQLException {
        if (sids == null || sids.length == 0) {
            return;
        }
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // All sids are reset in one statement. Assistant unread sums are not recomputed here.
        builder.updateColumnValue("unread", 0).updateColumnValue("hasAt", false).where().in("sid", (Object[]) sids);
        builder.update();
        notifyChanged();
    }

    @Override
    public void restoreSendFailedState() throws SQLException {
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // Every row still marked as sending is switched to failed, and rows in any other state
        // stay as they are. No change is announced.
        builder.updateColumnValue("msgSendState", IMMessage.DeliveryState.MSG_SEND_FAILED.getState())
                .where().eq("msgSendState", IMMessage.DeliveryState.MSG_SENDING.getState());
        builder.update();
    }

    @Override
    public IMSession privateGroupCreate(TeamInfo team, String sendUser) throws SQLException {
        IMSession session = groupCreate(team);
        // The uid is set and written even when groupCreate returned a session that already
        // existed.
        session.setUid(sendUser);
        dao().update(session);
        return session;
    }

    @Override
    public IMSession groupCreate(TeamInfo team) throws SQLException {
        IMSession session = query(team.getTeam_id());
        // An existing session is returned unchanged and is not renamed. A new one uses the team id
        // as both sid and groupId, takes the current time as last and LOCAL_CREATE as extra, and
        // is stored and announced.
        if (session == null) {
            session = IMSession.builder().sid(team.getTeam_id()).name(team.getName()).groupId(team.getTeam_id())
                    .last(System.currentTimeMillis()).extra(com.drarezo.im.api.type.SessionInitExtraType.LOCAL_CREATE.getValue())
                    .isNew(true).build();
            createOrUpdate(session);
            notifyChanged(session);
        }
        return session;
    }

    @Override
    public boolean hasGroupAidAt() throws SQLException {
        return !queryByAidTypeAndAt(AID_GROUP).isEmpty();
    }

    /**
     * all 0 leaves out the sessions the user muted.
     */
    @Override
    public int getAllUnread(int all) throws SQLException {
        // Only aid_type 0 rows are summed. Sessions grouped under an assistant are left out, and
        // their unread reaches the total only through an assistant row with aid_type 0. Any value
        // of all other than 0 includes muted rows.
        Where<IMSession, Integer> where = dao().queryBuilder().where().eq("aid_type", 0);
        if (all == 0) {
            where.and().eq("mute", false);
        }
        int unread = 0;
        for (IMSession session : where.query()) {
            unread += session.getUnread();
        }
        return unread;
    }

    /**
     * The assistant row of aid sums the unread counts of its sessions; recover puts it back in the
     * list when it was hidden.
     */
    @Override
    public Callable<Boolean> refreshAidUnreadCount(int aid, boolean recover) {
        // Nothing runs until the Callable is called; its result is false when no assistant row
        // exists for aid.
        return () -> updateAidUnread(aid, recover);
    }

    private boolean updateAidUnread(int aid, boolean recover) throws SQLException {
        IMSession aidSession = query(aidSid(aid));
        if (aidSession == null) {
            return false;
        }
        aidSession.setUnread(queryUnreadByAid(aid));
        if (recover) {
            // recover can only make the row shown; a false value never hides it.
            aidSession.setShown(true);
        }
        dao().update(aidSession);
        return true;
    }

    @Override
    public void syncDone() {
        try {
            // The newest last is saved as a string under "lastSessionSq", and unread counts are
            // then recomputed. Any failure is logged, and the listeners and change signals below
            // still run.
            ConfigStore.getInstance().saveLocal("lastSessionSq", String.valueOf(queryLastSessionTimestamp()));
            refreshUnread();
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
        // Unlike the other callbacks here, syncSessionDone is posted on the IO thread.
        ListenerRegistry.builder().from(SessionListener.class).onIoThread().subscribe(SessionListener::syncSessionDone);
        notifyChanged();
    }

    @Override
    public long queryLastSessionTimestamp() {
        try {
            // The newest row by last is used, and both an empty table and an SQL failure give 0.
            IMSession last = dao().queryBuilder().orderBy("last", false).queryForFirst();
            return last == null ? 0 : last.getLast();
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            return 0;
        }
    }

    @Override
    public void doneUpdate() {
        notifyChanged();
    }

    @Override
    public IMSession decorateMute(IMSession session) {
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        // Mute can only be switched on here, never off. A null cache info leaves the session
        // unchanged, and the object is not stored.
        if (cacheInfo != null && session.inMute(cacheInfo)) {
            session.setMute(true);
        }
        return session;
    }

    @Override
    public boolean isSticky(String id) {
        return aidCheck().isSticky(id);
    }

    @NonNull
    @Override
    public List<IMSession> querySticky() throws SQLException {
        List<IMSession> sticky = dao().queryBuilder().orderBy("last", false).where().eq("isTop", true).query();
        // Callers always get a list, an empty one if the query returned null.
        return sticky == null ? Collections.emptyList() : sticky;
    }

    @Override
    public int updateSessionName(String sid, String name) throws SQLException {
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // The number of updated rows is returned, which is 0 for an unknown sid.
        builder.updateColumnValue("name", new com.j256.ormlite.stmt.SelectArg(name)).where().eq("sid", sid);
        return builder.update();
    }

    @Override
    public int updateStickTop(String uid, boolean yes) throws SQLException {
        UpdateBuilder<IMSession, Integer> builder = dao().updateBuilder();
        // The uid parameter is matched against the sid column. No change is announced here;
        // toggleTopSession does that.
        builder.updateColumnValue("isTop", yes).where().eq("sid", uid);
        return builder.update();
    }

    @Override
    public IMSession createWithLatestMessage(IMSession.Builder builder) throws SQLException {
        IMSession session = builder.buildIfNotExits();
        IMMessage last = MessageDao.getInstance().queryLast(session.getSid());
        // When a stored message exists, the result of updateSession is returned in place of the
        // built session.
        if (last != null) {
            return ImSessionCore.getInstance().updateSession(session, last);
        }
        // The extra defaults to LOCAL_CREATE only when it is empty, before the session is stored
        // and announced.
        if (ImTextUtils.isEmpty(session.getExtra())) {
            session.setExtra(com.drarezo.im.api.type.SessionInitExtraType.LOCAL_CREATE.getValue());
        }
        createOrUpdate(session);
        notifyChanged(session);
        return session;
    }
}
