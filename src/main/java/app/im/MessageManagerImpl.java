/*
 * Stores and reads IM messages through an ORMLite Dao that dao() fetches from ImDbManager on every
 * call. Writes merge by mid: createOrUpdate gives an unsaved message the row id of the stored
 * message with the same mid, so a repeated message overwrites its row instead of adding one. The
 * list form of createOrUpdate and clearExpiredAt pass their arguments and a join point to weave,
 * which hands an AroundClosure to MainAspect's single-thread transaction advice; the static
 * *Transaction methods hold the bodies and throw SQLException on unchecked, and weave lets it out
 * again. Session pages share the visibleOf and unread filters, and the roaming calls pass straight
 * to ImRestHelper.
 */
package app.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.aop.MainAspect;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;
import com.drarezo.im.utils.IMTransactionSingleThread;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.db.ImDbManager;
import app.im.core.ConfigStore;
import app.im.core.Logger;
import app.im.core.MessageSender;
import app.im.core.SessionManager2;
import io.reactivex.Observable;

/**
 * MessageManager on the "Message" table of the user's IM database. A message is one row, found
 * by its server id (mid); a message sent from this device is also found by its local sequence
 * until the server's answer gives it a mid.
 */
public class MessageManagerImpl implements MessageManager {

    /** Bit of flags that marks a message the user put on the to-do list. */
    public static final int FLAG_TODO = 0x10;

    /**
     * Describes createOrUpdate(List) for Factory.makeJP at its call; set once in the static block
     * below.
     */
    public static JoinPoint.StaticPart createOrUpdatePoint = null;
    public static JoinPoint.StaticPart clearExpiredAtPoint = null;

    static {
        // Each signature lists modifiers, method name, declaring type, parameter type, parameter
        // name, thrown exception and return type of the method it describes.
        Factory factory = new Factory("MessageManagerImpl.java", MessageManagerImpl.class);
        createOrUpdatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createOrUpdate", "app.im.MessageManagerImpl", "java.util.List", "messages", "java.sql.SQLException", "void"), 0);
        clearExpiredAtPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearExpiredAt", "app.im.MessageManagerImpl", "long", "before", "java.sql.SQLException", "void"), 0);
    }

    public Dao<IMMessage, Integer> dao() throws SQLException {
        // Nothing is cached in this class; each call asks ImDbManager for the message Dao again.
        return ImDbManager.getImDb().getMessageDao();
    }

    @Override
    public void createOrUpdate(IMMessage message) throws SQLException {
        if (message == null) {
            return;
        }
        Dao<IMMessage, Integer> dao = dao();
        // Id 0 means the object is not a stored row; taking the id of the stored message with the
        // same mid makes the write an update, e.g. an incoming mid m1 already stored as row 42
        // overwrites row 42. Without a mid a new row is always inserted.
        if (message.getId() == 0 && !ImTextUtils.isEmpty(message.getMid())) {
            IMMessage stored = queryByMid(message.getMid());
            if (stored != null) {
                message.setId(stored.getId());
            }
        }
        dao.createOrUpdate(message);
    }

    // Body of createOrUpdate(List), run by MainAspect through ListAroundClosure.
    public static void createOrUpdateInTransaction(MessageManagerImpl manager, List messages, JoinPoint joinPoint) {
        try {
            // Messages are written one by one through the single createOrUpdate; the first
            // SQLException ends the loop and the rest are not written.
            for (Object message : messages) {
                manager.createOrUpdate((IMMessage) message);
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            // Throws the SQLException itself while Java's checked-exception rule treats it as a
            // RuntimeException, so the closure body needs no throws clause; weave then catches it
            // as a SQLException.
            MessageManagerImpl.<RuntimeException>rethrow(e);
        }
    }

    // Passes a checked exception out of a closure body that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        // The cast is erased at run time, so it never fails and the original exception object is
        // thrown.
        throw (T) t;
    }

    @Override
    @IMTransactionSingleThread
    public void createOrUpdate(List<IMMessage> messages) throws SQLException {
        // An empty or null list returns before any join point or transaction is set up.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        JoinPoint joinPoint = Factory.makeJP(createOrUpdatePoint, this, this, messages);
        // The args order (manager, list, join point) matches the parameters of
        // createOrUpdateInTransaction.
        Object[] args = new Object[]{this, messages, joinPoint};
        weave(new ListAroundClosure(args));
    }

    @Override
    public void createOrUpdateForNotify(IMMessage message) throws SQLException {
        // Stored first, so SessionManager2 and the main-thread listeners see a message that
        // already has its row.
        createOrUpdate(message);
        SessionManager2.getInstance().notifyChanged(message);
        ListenerRegistry.builder().from(MessageListener.class).onMainThread().subscribe(listener -> listener.notify(message));
    }

    @Override
    public void createIfNotExists(List<IMMessage> messages) throws SQLException {
        List<IMMessage> fresh = new ArrayList<>();
        Set<String> mids = new HashSet<>();
        for (IMMessage message : messages) {
            // A message with no mid is always inserted; for a mid, a repeat within this batch
            // fails mids.add and a mid already stored fails queryByMid, e.g. [m1, m1, no mid] with
            // m1 unstored inserts m1 once plus the message without mid. The query runs only for a
            // mid's first occurrence.
            if (ImTextUtils.isEmpty(message.getMid()) || (mids.add(message.getMid()) && queryByMid(message.getMid()) == null)) {
                fresh.add(message);
            }
        }
        Dao<IMMessage, Integer> dao = dao();
        for (IMMessage message : fresh) {
            dao.create(message);
        }
    }

    /**
     * The server's to-do list is the whole list: its messages are stored with the to-do flag, and
     * the flag is taken off stored messages that are no longer on it.
     */
    @Override
    public void createOrUpdateWhenTodoSync(List<? extends IMMessage> messages) throws SQLException {
        Set<String> todoMids = new HashSet<>();
        for (IMMessage message : messages) {
            // The flag is set before storing, so the scan below finds these messages among the
            // to-do rows and keeps their flag.
            message.setFlags(message.getFlags() | FLAG_TODO);
            todoMids.add(message.getMid());
            createOrUpdate(message);
        }
        // Since 0 means no time limit; only visible rows are scanned, so a flagged row with
        // visible other than 1 keeps its flag. E.g. server list {m1, m2} and stored to-dos {m2,
        // m3}: m3 loses the flag.
        for (IMMessage stored : getTodoMsgList(0L)) {
            if (!todoMids.contains(stored.getMid())) {
                stored.setFlags(stored.getFlags() & ~FLAG_TODO);
                dao().update(stored);
            }
        }
    }

    @Override
    public IMMessage queryById(int id) throws SQLException {
        return dao().queryForId(id);
    }

    @Override
    public IMMessage queryByMid(String mid) throws SQLException {
        // An empty mid returns null without a query.
        if (ImTextUtils.isEmpty(mid)) {
            return null;
        }
        return dao().queryBuilder().where().eq("mid", mid).queryForFirst();
    }

    @Override
    public List<IMMessage> queryByMid(String... mids) {
        // No mids, or a failing query, both give an empty list; the SQLException is only logged.
        if (mids == null || mids.length == 0) {
            return new ArrayList<>();
        }
        try {
            // The mids array is passed as the list of values for the IN clause.
            return dao().queryBuilder().where().in("mid", (Object[]) mids).query();
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            return new ArrayList<>();
        }
    }

    @Override
    public IMMessage querySent(String msgLocalSeq) throws SQLException {
        if (ImTextUtils.isEmpty(msgLocalSeq)) {
            return null;
        }
        // Newest row first, so a local sequence used on several rows returns the last one created.
        return dao().queryBuilder().orderBy("id", false).where().eq("msgLocalSeq", msgLocalSeq).queryForFirst();
    }

    public QueryBuilder<IMMessage, Integer> visibleOf(String sid) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // Visible rows of the session whose msgIsDeleted is not 2, newest first by timestamp and,
        // for equal timestamps, by id.
        builder.where().eq("sId", sid).and().eq("visible", 1).and().ne("msgIsDeleted", 2);
        return builder.orderBy("timestamp", false).orderBy("id", false);
    }

    @Override
    public IMMessage queryLast(String sid) throws SQLException {
        return visibleOf(sid).queryForFirst();
    }

    @Override
    public List<IMMessage> query(String sid, long limit, long offset) throws SQLException {
        // Offsets count from the newest message: limit 20, offset 0 is the 20 newest, offset 20
        // the next 20.
        return visibleOf(sid).limit(limit).offset(offset).query();
    }

    @Override
    public List<IMMessage> query(String sid, MessageType type, MessageType.SubType subType) throws SQLException {
        // Oldest first, and unlike visibleOf no visible or deleted filter is applied.
        return dao().queryBuilder().orderBy("timestamp", true).where().eq("sId", sid)
                .and().eq("type", type.getTypeValue()).and().eq("subType", subType.getValue()).query();
    }

    @Override
    public List<IMRawColumn> query(String sql, String... args) {
        List<IMRawColumn> columns = new ArrayList<>();
        try {
            // Rows are turned into IMRawColumn by TeamManagerImpl::toRawColumn; on a SQLException
            // the rows gathered so far are returned.
            for (IMRawColumn column : dao().queryRaw(sql, TeamManagerImpl::toRawColumn, args)) {
                columns.add(column);
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
        return columns;
    }

    @Override
    public IMMessage parse(IMRawColumn column, IMMessage message) {
        // Fills the given message from the row by column name and returns that same object.
        message.setId(column.getInt("id"));
        message.setSId(column.getString("sId"));
        message.setScene(column.getString("scene"));
        message.setFId(column.getString("fId"));
        message.setFName(column.getString("fName"));
        message.setToId(column.getString("toId"));
        message.setType(column.getInt("type"));
        message.setSubType(column.getInt("subType"));
        message.setBody(column.getString("body"));
        message.setSetting(column.getString("setting"));
        message.setPush(column.getString("push"));
        message.setMid(column.getString("mid"));
        message.setTimestamp(column.getLong("timestamp"));
        message.setRemoteExt(column.getString("remoteExt"));
        message.setMsgLocalSeq(column.getString("msgLocalSeq"));
        message.setMsgLocalExt(column.getString("msgLocalExt"));
        message.setMsgDeliveryState(column.getInt("msgDeliveryState"));
        message.setMsgIsDeleted(column.getInt("msgIsDeleted"));
        message.setIsLocalRead(column.getInt("isLocalRead"));
        message.setAtIds(column.getString("atIds"));
        message.setAtAppkeys(column.getString("atAppkeys"));
        message.setReadIds(column.getString("readIds"));
        message.setReadAppkeys(column.getString("readAppkeys"));
        message.setVisible(column.getInt("visible"));
        message.setApp_key(column.getString("app_key"));
        message.setfApp(column.getString("fApp"));
        message.setSq(column.getInt("sq"));
        message.setIsAtMe(column.getInt("isAtMe"));
        message.setFlags(column.getInt("flags"));
        return message;
    }

    public Where<IMMessage, Integer> unread(QueryBuilder<IMMessage, Integer> builder) throws SQLException {
        // Shared unread condition (not locally read, visible, msgIsDeleted not 2); callers add
        // their own terms with and().
        return builder.where().eq("isLocalRead", 0).and().eq("visible", 1).and().ne("msgIsDeleted", 2);
    }

    @Override
    public int queryUnread(String sid) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        unread(builder).and().eq("sId", sid);
        return (int) builder.countOf();
    }

    @Override
    public String[] getUnreadSid() throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        unread(builder);
        Set<String> sids = new LinkedHashSet<>();
        // One distinct sId per unread session; the LinkedHashSet keeps the query's order and drops
        // repeats.
        for (IMMessage message : builder.selectColumns("sId").distinct().query()) {
            sids.add(message.getSId());
        }
        return sids.toArray(new String[0]);
    }

    public QueryBuilder<IMMessage, Integer> atMessages(boolean read, long to, long from) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // read true selects rows whose isAtMe is 0; a bound of 0 or less is left out, so from 1000
        // and to 2000 select timestamps 1000 to 2000 inclusive, newest first.
        Where<IMMessage, Integer> where = builder.where().eq("isAtMe", read ? 0 : 1).and().eq("visible", 1);
        if (from > 0) {
            where.and().ge("timestamp", from);
        }
        if (to > 0) {
            where.and().le("timestamp", to);
        }
        return builder.orderBy("timestamp", false);
    }

    @Override
    public List<IMMessage> queryAtMsgList(boolean read, long to, long from) throws SQLException {
        return atMessages(read, to, from).query();
    }

    @Override
    public long queryAtMsgCount(boolean read, long to, long from) throws SQLException {
        return atMessages(read, to, from).countOf();
    }

    @Override
    public List<IMMessage> queryAtMsgList(String sid, boolean ascending) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        builder.where().eq("sId", sid).and().eq("isAtMe", 1).and().eq("visible", 1);
        return builder.orderBy("timestamp", ascending).query();
    }

    @Override
    public long queryMsgOffset(IMMessage message) throws SQLException {
        // The count of newer visible messages in the session is the message's index in the
        // newest-first pages, e.g. 5 newer messages give offset 5.
        return getMsgOffset(message.getSId(), message.getTimestamp());
    }

    @Override
    public long getMsgOffset(String sid, long timestamp) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        builder.where().eq("sId", sid).and().eq("visible", 1).and().ne("msgIsDeleted", 2)
                .and().gt("timestamp", timestamp);
        return builder.countOf();
    }

    @Override
    public List<IMMessage> queryChatList(String sid, long limit, long offset, boolean ascending) throws SQLException {
        // Copied so the reversal does not touch the list returned by query; ascending gives the
        // same page oldest first.
        List<IMMessage> page = new ArrayList<>(query(sid, limit, offset));
        if (ascending) {
            Collections.reverse(page);
        }
        return page;
    }

    @Override
    public void changeAtMeState(boolean atMe, String... mids) throws SQLException {
        if (mids == null || mids.length == 0) {
            return;
        }
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        // One update sets isAtMe on every row whose mid is listed; no mids does nothing.
        builder.updateColumnValue("isAtMe", atMe ? 1 : 0).where().in("mid", (Object[]) mids);
        builder.update();
    }

    @Override
    public void clearAt() throws SQLException {
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        builder.updateColumnValue("isAtMe", 0).where().eq("isAtMe", 1);
        builder.update();
    }

    // Body of clearExpiredAt, run by MainAspect through LongAroundClosure.
    public static void clearExpiredAtTransaction(MessageManagerImpl manager, long before, JoinPoint joinPoint) {
        try {
            UpdateBuilder<IMMessage, Integer> builder = manager.dao().updateBuilder();
            // Only mentions strictly older than before are cleared; a timestamp equal to before
            // stays.
            builder.updateColumnValue("isAtMe", 0).where().eq("isAtMe", 1).and().lt("timestamp", before);
            builder.update();
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            MessageManagerImpl.<RuntimeException>rethrow(e);
        }
    }

    @Override
    @IMTransactionSingleThread
    public void clearExpiredAt(long before) throws SQLException {
        JoinPoint joinPoint = Factory.makeJP(clearExpiredAtPoint, this, this, before);
        // The args order (manager, before, join point) matches the parameters of
        // clearExpiredAtTransaction.
        Object[] args = new Object[]{this, before, joinPoint};
        weave(new LongAroundClosure(args));
    }

    /**
     * Runs the closure as one transaction on the IM database's single transaction thread.
     */
    public static void weave(AroundClosure closure) throws SQLException {
        try {
            // The closure runs inside MainAspect's advice for @IMTransactionSingleThread methods;
            // the number is passed on unchanged.
            MainAspect.aspectOf().weaveIMTransactionSingleThread(closure.linkClosureAndJoinPoint(69648));
        } catch (SQLException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    @Override
    public void hasReadBySids(String... sids) throws SQLException {
        if (sids == null || sids.length == 0) {
            return;
        }
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        // Only rows still unread are touched; no sids does nothing.
        builder.updateColumnValue("isLocalRead", 1)
                .where().in("sId", (Object[]) sids).and().eq("isLocalRead", 0);
        builder.update();
    }

    public QueryBuilder<IMMessage, Integer> todoMessages(long since) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // Raw condition because the test is a bit mask on flags, e.g. flags 0x11 gives 0x11 & 0x10
        // = 0x10, which is not 0, so the message is a to-do.
        Where<IMMessage, Integer> where = builder.where().raw("(`flags` & " + FLAG_TODO + ") <> 0").and().eq("visible", 1);
        if (since > 0) {
            where.and().ge("timestamp", since);
        }
        return builder.orderBy("timestamp", false);
    }

    @Override
    public List<IMMessage> getTodoMsgList(long since) throws SQLException {
        return todoMessages(since).query();
    }

    @Override
    public long getTodoMsgCount(long since) throws SQLException {
        return todoMessages(since).countOf();
    }

    @Override
    public void addMsgFlag(String mid, int flag) throws SQLException {
        // A mid with no stored message does nothing; otherwise the flag is added and the whole row
        // written back.
        IMMessage message = queryByMid(mid);
        if (message != null) {
            message.addFlags(flag);
            dao().update(message);
        }
    }

    @Override
    public void updateMessage(String mid, String[] columns, Object[] values) throws SQLException {
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        // Columns and values are paired by index, so values needs at least as many entries as
        // columns; every row with the mid is updated.
        for (int i = 0; i < columns.length; i++) {
            builder.updateColumnValue(columns[i], values[i]);
        }
        builder.where().eq("mid", mid);
        builder.update();
    }

    @Override
    public void updateVisible(String mid, int visible) throws SQLException {
        updateMessage(mid, new String[]{"visible"}, new Object[]{visible});
    }

    @Override
    public void updateDeliveryState(String mid, int state) throws SQLException {
        updateMessage(mid, new String[]{"msgDeliveryState"}, new Object[]{state});
    }

    @Override
    public void updateFname(String account, String sid, String fName) throws SQLException {
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        // SelectArg binds the name as a query parameter, so quotes or other characters in a
        // display name are stored as given.
        builder.updateColumnValue("fName", new com.j256.ormlite.stmt.SelectArg(fName)).where().eq("fId", account).and().eq("sId", sid);
        builder.update();
    }

    @Override
    public void remove(IMMessage message) throws SQLException {
        // A stored id deletes that row; otherwise every row with the message's mid is deleted;
        // with neither nothing happens.
        if (message.getId() != 0) {
            dao().deleteById(message.getId());
        } else if (!ImTextUtils.isEmpty(message.getMid())) {
            dao().delete(dao().queryBuilder().where().eq("mid", message.getMid()).query());
        }
    }

    @Override
    public void remove(String body, String fId, String sid) throws SQLException {
        // Deletes every row of the session from that sender whose body matches exactly; body is
        // bound as a SelectArg like fName above.
        dao().delete(dao().queryBuilder().where().eq("body", new com.j256.ormlite.stmt.SelectArg(body)).and().eq("fId", fId).and().eq("sId", sid).query());
    }

    @Override
    public void clear(String sid) throws SQLException {
        dao().delete(dao().queryBuilder().where().eq("sId", sid).query());
        // Listeners hear of the cleared session on the main thread after the rows are gone.
        ListenerRegistry.builder().from(MessageListener.class).onMainThread().subscribe(listener -> listener.clear(sid));
    }

    @Override
    public void clearAll() throws SQLException {
        dao().deleteBuilder().delete();
    }

    @Override
    public void restoreSendFailedState() throws SQLException {
        // Two separate updates: sending rows become send-failed, then uploading rows become
        // upload-failed; rows in any other state are untouched.
        UpdateBuilder<IMMessage, Integer> builder = dao().updateBuilder();
        builder.updateColumnValue("msgDeliveryState", IMMessage.DeliveryState.MSG_SEND_FAILED.getState())
                .where().eq("msgDeliveryState", IMMessage.DeliveryState.MSG_SENDING.getState());
        builder.update();
        builder = dao().updateBuilder();
        builder.updateColumnValue("msgDeliveryState", IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState())
                .where().eq("msgDeliveryState", IMMessage.DeliveryState.FILE_UPLOADING.getState());
        builder.update();
    }

    /**
     * The last sync sq is the one stored under "lastSyncSq"; a missing or broken value asks for
     * everything.
     */
    @Override
    public void syncWithdraw() {
        long lastSyncSq = 0;
        try {
            String stored = ConfigStore.getInstance().getLocal("lastSyncSq");
            // A stored value that is not a number, e.g. "12a", is logged and the request goes out
            // with 0.
            if (!ImTextUtils.isEmpty(stored)) {
                lastSyncSq = Long.parseLong(stored);
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
        // The prepared request's bytes go out through MessageSender; nothing is stored here.
        MessageSender.getInstance().sendBytes(ImRequest.prepareSyncWithdraw(lastSyncSq).data);
    }

    @Override
    public List<ImBizMessage> getRoamingMessage(@NonNull String sid, long timestamp, int num, int... filterSubType) throws Exception {
        // Fetched from the server by ImRestHelper and returned without being stored in the local
        // table.
        return ImRestHelper.getInstance().getRoamingMessage(sid, timestamp, num, filterSubType);
    }

    @Override
    public List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception {
        return ImRestHelper.getInstance().getRoamingMessageByBeginId(sid, messageId, num, filterSubType);
    }

    @Override
    public List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception {
        return ImRestHelper.getInstance().getRoamingMessageByEndId(sid, messageId, num, filterSubType);
    }

    @Override
    public Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String sid, @Nullable String endMid, int num, int... filterSubType) {
        return ImRestHelper.getInstance().syncRoamingMessage(sid, endMid, num, filterSubType);
    }

    @Override
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(@NonNull String sid, int... filterSubType) {
        return ImRestHelper.getInstance().syncRoamingMessage(sid, filterSubType);
    }
}
