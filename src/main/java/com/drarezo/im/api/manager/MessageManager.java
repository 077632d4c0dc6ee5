package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.rest.ImResult;

import java.sql.SQLException;
import java.util.List;

import io.reactivex.Observable;

/**
 * The messages stored in the user's IM database, and the roaming (server history) messages of a
 * session.
 */
public interface MessageManager {

    void createOrUpdate(IMMessage message) throws SQLException;

    void createOrUpdate(List<IMMessage> messages) throws SQLException;

    /**
     * Stores the message and tells the session list and the message listeners about it.
     */
    void createOrUpdateForNotify(IMMessage message) throws SQLException;

    /**
     * Stores the messages whose mid is not stored yet.
     */
    void createIfNotExists(List<IMMessage> messages) throws SQLException;

    void createOrUpdateWhenTodoSync(List<? extends IMMessage> messages) throws SQLException;

    IMMessage queryById(int id) throws SQLException;

    IMMessage queryByMid(String mid) throws SQLException;

    List<IMMessage> queryByMid(String... mids);

    /**
     * The message sent from this device under the given local sequence.
     */
    IMMessage querySent(String msgLocalSeq) throws SQLException;

    /**
     * The newest visible message of a session.
     */
    IMMessage queryLast(String sid) throws SQLException;

    /**
     * Visible messages of a session, newest first.
     */
    List<IMMessage> query(String sid, long limit, long offset) throws SQLException;

    List<IMMessage> query(String sid, MessageType type, MessageType.SubType subType) throws SQLException;

    List<IMRawColumn> query(String sql, String... args);

    IMMessage parse(IMRawColumn column, IMMessage message);

    int queryUnread(String sid) throws SQLException;

    String[] getUnreadSid() throws SQLException;

    /**
     * Messages that mention the user, read or unread, sent up to the first time and from the
     * second on (0 means open): callers pass 0 and the oldest time still shown.
     */
    List<IMMessage> queryAtMsgList(boolean read, long to, long from) throws SQLException;

    long queryAtMsgCount(boolean read, long to, long from) throws SQLException;

    /**
     * Unread messages of a session that mention the user, oldest first when ascending.
     */
    List<IMMessage> queryAtMsgList(String sid, boolean ascending) throws SQLException;

    /**
     * How many visible messages of the message's session are newer than it: its offset in the
     * newest-first list.
     */
    long queryMsgOffset(IMMessage message) throws SQLException;

    /**
     * How many visible messages of a session are newer than the time.
     */
    long getMsgOffset(String sid, long timestamp) throws SQLException;

    /**
     * A page of the newest-first list of a session's visible messages; with ascending, the page
     * is returned oldest first.
     */
    List<IMMessage> queryChatList(String sid, long limit, long offset, boolean ascending) throws SQLException;

    void changeAtMeState(boolean atMe, String... mids) throws SQLException;

    void clearAt() throws SQLException;

    void clearExpiredAt(long before) throws SQLException;

    void hasReadBySids(String... sids) throws SQLException;

    List<IMMessage> getTodoMsgList(long since) throws SQLException;

    long getTodoMsgCount(long since) throws SQLException;

    void addMsgFlag(String mid, int flag) throws SQLException;

    void updateMessage(String mid, String[] columns, Object[] values) throws SQLException;

    void updateVisible(String mid, int visible) throws SQLException;

    void updateDeliveryState(String mid, int state) throws SQLException;

    void updateFname(String account, String sid, String fName) throws SQLException;

    void remove(IMMessage message) throws SQLException;

    void remove(String body, String fId, String sid) throws SQLException;

    void clear(String sid) throws SQLException;

    void clearAll() throws SQLException;

    /**
     * Messages left sending when the app stopped are marked failed.
     */
    void restoreSendFailedState() throws SQLException;

    /**
     * Asks the server for the messages withdrawn since the last sync.
     */
    void syncWithdraw();

    List<ImBizMessage> getRoamingMessage(@NonNull String sid, long timestamp, int num, int... filterSubType) throws Exception;

    List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception;

    List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception;

    Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String sid, @Nullable String endMid, int num, int... filterSubType);

    Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(@NonNull String sid, int... filterSubType);
}
