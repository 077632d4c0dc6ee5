/*
 * Applies a batch of normal notices (own-read sync, read receipts, recalls, to-dos, tips, session
 * deletions) to stored messages and to the messages received in the same batch, and queues
 * listener notifications for later. Callers pass notices to handleNormalNotices, which sends each
 * one through handleNotice directly or, for more than 512, through an aspect-wrapped path that
 * ends in runTransaction inside one database transaction. handleNotice fills the caller's insert
 * and post lists, the mineRead sid and mid sets, resultMessages and callbacks. executeCallbacks is
 * then called to update sessions and dispatch everything collected, in that order.
 */
package com.drarezo.im.core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.drarezo.aop.MainAspect;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.SessionListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.MessageType.SubType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.utils.IMTransactionSingleThread;

import app.db.ImDbManager;
import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import kotlin.collections.ArraysKt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 普通通知，如已读，撤回
 */
public class NormalNoticeHandler {

    // AspectJ 织入事务方法所用的连接点
    public static JoinPoint.StaticPart handleTransactionPart;

    /**
     * Deferred listener notifications queued by handleNotice; executeCallbacks runs them in the
     * order they were added, after the session update and the own-read dispatch.
     */
    public final List<ResultCallback> callbacks = new ArrayList<>();
    /**
     * Messages whose read state changed from a read receipt, keyed by the notice's session id, so
     * a later receipt for the same session replaces the earlier entry.
     */
    public final Map<String, IMMessage> resultMessages = new HashMap<>();
    /**
     * Session ids read on another device of the same user, gathered across every notice handled by
     * this instance and sent together as one mineRead event.
     */
    public final Set<String> mineReadSids = new HashSet<>();
    /**
     * Mids read on another device; only filled when an own-read notice lists mids instead of sids.
     */
    public final Set<String> mineReadMids = new HashSet<>();

    static {
        // Builds the static join point once at class load so handleNoticesInTransaction only has
        // to create the per-call join point.
        initStaticParts();
    }

    public static void initStaticParts() {
        Factory factory = new Factory("ImNormalNotice.java", NormalNoticeHandler.class);
        // Describes a method-execution join point for a void method with five parameters, their
        // names and a declared SQLException; the aspect receives this description through the join
        // point.
        handleTransactionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handleIMTransaction", "com.drarezo.im.core.ImNormalNotice",
                        "java.util.Collection:java.util.List:java.util.Set:java.util.List:java.util.List",
                        "normalNoticeList:receiveList:midSet:postList:insertList", "java.sql.SQLException", "void"), 78);
    }

    public final void onBatchStart() {
    }

    public final void onBatchEnd() {
    }


    /**
     * 保存已读ID
     */
    public void collectMessage(Map<String, IMMessage> cache, IMMessage message) {
        // Own-read notices are keyed by session id so duplicates for the same session collapse to
        // one entry; every other message is keyed by its mid, and a repeated key replaces the
        // earlier message.
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ) {
            try {
                JsonObject object = ((JsonElement) message.getBodyElement()).getAsJsonObject();
                JsonArray sidArray = object.getAsJsonArray("sids");
                if (sidArray.size() > 1) {
                    // Offline notices with several sids are split into one clone per sid, each
                    // keyed by its own body; for sids [a, b] the cache gets two clones whose
                    // bodies carry only [a] and only [b] next to the other body fields.
                    if (message.isOffline()) {
                        for (JsonElement element : sidArray) {

                            IMMessage msg = message.deepClone();
                            JsonArray array = new JsonArray();
                            array.add(element);
                            JsonObject single = object.deepCopy();
                            single.add("sids", array);
                            String body = single.toString();
                            msg.setBody(body);
                            Logger.getInstance().i("receive offline 3-3 with multi sid mid:%s,sid:%s", message.getMid(), body);
                            cache.put(body, msg);
                        }
                    } else {
                        // Online notices keep all their sids together and are keyed by mid.
                        Logger.getInstance().i("receive 3-3 with multi sid mid:%s,sids:%s", message.getMid(), sidArray.toString());
                        cache.put(message.getMid(), message);
                    }
                } else if (sidArray.size() > 0) {
                    // A single sid becomes the key; an empty sids array puts nothing in the cache.
                    String sid = sidArray.get(0).getAsString();
                    Logger.getInstance().i("receive 3-3 mid:%s,sid:%s", message.getMid(), sid);
                    cache.put(sid, message);
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing sids member that leaves sidArray null,
                // falls back to keying by mid so the notice still reaches the cache.
                Logger.getInstance().e(e);
                cache.put(message.getMid(), message);
            }
        } else {
            cache.put(message.getMid(), message);
        }
    }


    /**
     * 手动触发回调列表，用于通知会话，消息等
     */
    public void executeCallbacks() {
        // Sessions are updated from this handler's collected state first, and session listeners
        // are told only when at least one session changed.
        if (ImSessionCore.getInstance().updateSessionsFromNotice(this) > 0) {
            ImSessionCore.getInstance().notifySessionChange();
        }
        if (!mineReadSids.isEmpty() || !mineReadMids.isEmpty()) {
            Logger.getInstance().i("execute mineReadSidSet");
            // Arrays are copied at this point so the main-thread listener gets the sets as they
            // are at this call.
            String[] sids = mineReadSids.toArray(new String[0]);
            String[] mids = mineReadMids.toArray(new String[0]);
            ListenerRegistry.builder()
                    .from(MessageListener.class)
                    .onMainThread()
                    .subscribe(listener -> {
                        listener.mineRead(mids, sids);
                    });
        }
        if (!callbacks.isEmpty()) {
            Logger.getInstance().i("execute ImNotice callbacks");
            // Runs each queued notification in insertion order on the calling thread; each
            // notification posts its own listener call to the main thread.
            for (ResultCallback callback : callbacks) {
                callback.onResult();
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, IMMessage> getResultMessages() {
        return resultMessages;
    }


    /**
     * A deferred action queued during notice handling and run by executeCallbacks.
     */
    public interface ResultCallback {
        void onResult();
    }


    /**
     * 执行已读，撤回等通知
     *
     * @param normalNoticeList 通知集合
     * @param receiveList      同一批消息
     * @param mineReadMidSet   自己已读的消息mid
     * @param postList         重发列表
     */
    public void handleNormalNotices(Collection<IMMessage> normalNoticeList,
                                    List<IMMessage> receiveList,
                                    Set<String> mineReadMidSet,
                                    List<IMMessage> postList,
                                    List<IMMessage> insertList) throws SQLException {
        // Null or empty input returns before any work, so no transaction is opened.
        if (normalNoticeList == null || normalNoticeList.isEmpty()) {
            return;
        }
        //一个通知列表过大，需要开启事务处理一下
        if (normalNoticeList.size() > 512) {
            // More than 512 notices, e.g. 513, go through the transactional path; 512 or fewer are
            // handled one by one without opening a transaction here.
            handleNoticesInTransaction(normalNoticeList, receiveList, mineReadMidSet, postList, insertList);
        } else {
            for (IMMessage normalNotice : normalNoticeList) {
                handleNotice(normalNotice, receiveList, mineReadMidSet, postList, insertList);
            }

        }

    }

    /**
     * Reaches runTransaction only through MainAspect's weaveIMTransactionSingleThread, which
     * receives the closure built here.
     */
    @IMTransactionSingleThread
    public final void handleNoticesInTransaction(Collection<IMMessage> normalNoticeList,
                                                 List<IMMessage> receiveList,
                                                 Set<String> mineReadMidSet,
                                                 List<IMMessage> postList,
                                                 List<IMMessage> insertList) throws SQLException {
        try {
            JoinPoint point = Factory.makeJP(handleTransactionPart, this, this,
                    new Object[]{normalNoticeList, receiveList, mineReadMidSet, postList, insertList});
            MainAspect aspect = MainAspect.aspectOf();
            // Packed order is handler, notice list, receive list, mid set, post list, insert list,
            // join point, which is the order NormalNoticeClosure.run reads back.
            Object[] state = {this, normalNoticeList, receiveList, mineReadMidSet, postList, insertList, point};
            aspect.weaveIMTransactionSingleThread(new NormalNoticeClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged; the throw
            // keyword tells the compiler the method ends here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 在同一个数据库连接的事务中处理通知，由切面回调
     */
    public static final void runTransaction(NormalNoticeHandler handler,
                                            Collection<IMMessage> normalNoticeList,
                                            List<IMMessage> receiveList,
                                            Set<String> mineReadMidSet,
                                            List<IMMessage> postList,
                                            List<IMMessage> insertList,
                                            JoinPoint point) throws SQLException {
        // All notices in the batch run while the message DAO's thread connection is held for this
        // transaction.
        Dao<IMMessage, Integer> dao = ImDbManager.getImDb().getMessageDao();
        DatabaseConnection conn = dao.startThreadConnection();
        boolean transacted = false;
        try {
            // An empty list skips the transaction entirely and transacted stays false.
            if (!normalNoticeList.isEmpty()) {
                Logger.getInstance().i("Im notice createOrUpdate transaction");
                // Auto-commit is turned off and a single commit follows the loop, so commit
                // happens only once every notice has been handled.
                dao.setAutoCommit(conn, false);
                transacted = true;
                for (IMMessage normalNotice : normalNoticeList) {
                    handler.handleNotice(normalNotice, receiveList, mineReadMidSet, postList, insertList);
                }
                dao.commit(conn);
            }
        } catch (Exception e) {
            // Errors are logged and rolled back but not rethrown, so the caller returns normally
            // even when the batch failed.
            Logger.getInstance().e("Im notice createOrUpdate error:" + e.getMessage());
            if (transacted) {
                try {
                    dao.rollBack(conn);
                } catch (SQLException e1) {
                    Logger.getInstance().e("ImNormalNotice handle rollback error:" + e1.getMessage());
                }
            }
        } finally {
            // The thread connection is released here only when a transaction was begun.
            if (transacted) {
                dao.endThreadConnection(conn);
            }
        }
    }


    public final void handleNotice(IMMessage normalNotice,
                                   List<IMMessage> receiveList,
                                   Set<String> mineReadMidSet,
                                   List<IMMessage> postList,
                                   List<IMMessage> insertList) {
        // The subtype drives the switch; subtypes without a case do nothing further.
        SubType subType = normalNotice.getMessageSubType();
        normalNotice.serial();
        switch (subType) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                try {
                    JsonElement element = (JsonElement) normalNotice.getBodyElement();
                    if (element != null && element.isJsonObject()) {
                        //优先以sid筛选，再以mid筛选
                        JsonArray sids = element.getAsJsonObject().getAsJsonArray("sids");
                        // When sids is present and non-empty, any mids member is ignored.
                        if (sids != null && sids.size() > 0) {
                            String[] sidArr = normalNotice.getGson().fromJson(sids, String[].class);


                            //收集群和单聊消息收敛到对应session未读和消息已读
                            MessageDao.getInstance().hasReadBySids(sidArr);
                            // Stored messages and sessions are both marked read by sid; the
                            // session update uses the notice's timestamp.
                            SessionManager2.getInstance().hasReadBySids(sidArr, normalNotice.getMillisTimestamp());

                            Logger.getInstance().i("其他端已读sids: " + Arrays.toString(sidArr));
                            mineReadSids.addAll(Arrays.asList(sidArr));//behaviour batch
                            //直接扫描并替换这一批消息中的未读标记
                            if (normalNotice.isOffline() && receiveList != null && receiveList.size() > 1) {
                                // Only batch messages before the notice, and the notice itself,
                                // are checked: the loop stops on reaching the notice, so later
                                // messages keep their unread flag. Batches of one message are
                                // skipped.
                                for (IMMessage message : receiveList) {
                                    if (Arrays.asList(sidArr).contains(message.getSId())) {
                                        message.setIsLocalRead(1);
                                    }
                                    //过滤掉不关联的消息
                                    if (message == normalNotice) {
                                        break;
                                    }
                                }

                            }
                        } else {
                            // Falls back to mids only when sids is missing or empty.
                            JsonArray mids = element.getAsJsonObject().getAsJsonArray("mids");
                            if (mids != null && mids.size() > 0) {
                                String[] midArr = new Gson().fromJson(mids, String[].class);
                                // Only mids found in the database are marked and counted; e.g. 3
                                // mids with 2 stored rows update 2 messages and the log shows 2
                                // against 3.
                                List<IMMessage> messages = MessageDao.getInstance().queryByMid(midArr);
                                int size = (messages != null ? messages.size() : 0);
                                Logger.getInstance().i("其他端已读mids: " + Arrays.toString(midArr) + " || messages.len() = " + size + "|| mids.len()=" + (midArr.length));
                                Set<String> sidSet = new HashSet<>();
                                for (int i = 0; i < size; i++) {
                                    IMMessage mid = messages.get(i);
                                    mid.setIsLocalRead(1);
                                    // Each message is saved one at a time, and its mid and sid
                                    // join the batch sets for the mineRead event.
                                    MessageDao.getInstance().createOrUpdate(mid);
                                    sidSet.add(mid.getSId());
                                    mineReadMids.add(mid.getMid());//behaviour batch
                                    mineReadSids.add(mid.getSId());//behaviour batch
                                }
                                // Unread counts are recomputed once for the distinct sessions
                                // touched.
                                SessionManager2.getInstance().updateUnreadBySids(sidSet.toArray(new String[0]));

                                //直接扫描并替换这一批消息中的未读标记
                                if (receiveList != null && receiveList.size() > 1) {
                                    // Unlike the sid path, this scan is not limited to offline
                                    // notices, but it still stops at the notice.
                                    for (IMMessage message : receiveList) {
                                        if (ArraysKt.contains(midArr, message.getMid())) {
                                            message.setIsLocalRead(1);
                                        }
                                        //过滤掉不关联的消息
                                        if (message == normalNotice) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this case is logged and the notice is otherwise dropped;
                    // writes made before the failure are not undone here.
                    Logger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ error:" + e.getMessage());
                }
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                // File tips are both stored and posted.
                insertList.add(normalNotice);
                postList.add(normalNotice);
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ://已读通知
                // fId names who read the messages; it is added to each target's read ids together
                // with the notice's fApp.
                String fId = normalNotice.getFId();
                // For this subtype the body element is the set of read mids, and this set is
                // modified below.
                Set<String> readIdSet = (Set<String>) normalNotice.getBodyElement();
                Logger.getInstance().i("@read notice mid:" + normalNotice.getMid());
                if (readIdSet != null && !readIdSet.isEmpty()) {
                    List<IMMessage> targetMessages = null;
                    if (normalNotice.isOffline()) {
                        // Offline notices split off mids also present in mineReadMidSet: they
                        // leave readIdSet and are applied straight to batch messages, so they are
                        // not queried. Example: readIdSet {m1, m2} with m1 in mineReadMidSet
                        // applies m1 in the batch and queries only m2.
                        Set<String> offlineMidSet = new HashSet<>();
                        Iterator<String> iterator = readIdSet.iterator();
                        while (iterator.hasNext()) {
                            String readMid = iterator.next();
                            if (mineReadMidSet.contains(readMid)) {
                                iterator.remove();
                                offlineMidSet.add(readMid);
                            }
                        }
                        if (receiveList != null && receiveList.size() > 1) {
                            // This scan covers the whole batch, with no stop at the notice.
                            for (IMMessage message : receiveList) {
                                if (offlineMidSet.contains(message.getMid())) {
                                    message.addReadIds(fId, normalNotice.getfApp());
                                    message.setIsAtMe(0);
                                    message.setIsLocalRead(1);
                                }
                            }
                        }
                    }

                    // If every mid was taken by the batch step, the query is skipped and
                    // targetMessages stays null, so nothing below runs for this notice.
                    if (!readIdSet.isEmpty()) {

                        targetMessages = MessageDao.getInstance().queryByMid(readIdSet.toArray(new String[0]));
                    }

                    // An online receipt for messages not yet stored is cached per mid in
                    // MessageStatusHandler.readReceipts: reader ids under mid + "_id" and app keys
                    // under mid + "_key", e.g. m9_id and m9_key. Offline receipts never reach this
                    // cache.
                    if (!normalNotice.isOffline() && (targetMessages == null || targetMessages.isEmpty())) {
                        Logger.getInstance().i("@read notice not target:" + normalNotice.getMid());
                        //缓存已读回执
                        for (String readId : readIdSet) {
                            Map<String, Set<String>> readReceipts = MessageStatusHandler.readReceipts;
                            // Existing sets are extended, so receipts from several readers
                            // accumulate under the same keys.
                            Set<String> ids = readReceipts.get(readId + "_id");
                            Set<String> keys = readReceipts.get(readId + "_key");
                            if (ids == null) {
                                ids = new HashSet<>();
                            }
                            if (keys == null) {
                                keys = new HashSet<>();
                            }
                            ids.add(fId);
                            keys.add(normalNotice.getfApp());
                            readReceipts.put(readId + "_id", ids);
                            readReceipts.put(readId + "_key", keys);
                        }
                    }

                    for (int i = 0; targetMessages != null && i < targetMessages.size(); i++) {
                        IMMessage targetMessage = targetMessages.get(i);
                        // A target is saved when the reader is new to it, or when it is still
                        // marked as mentioning me or as unread; otherwise it is left untouched.
                        boolean changed = targetMessage.addReadIds(fId, normalNotice.getfApp());
                        //更新远程消息状态
                        if (changed || targetMessage.getIsAtMe() == 1 || targetMessage.getIsLocalRead() == 0) {
                            targetMessage.setIsAtMe(0);
                            targetMessage.setIsLocalRead(1);

                            //硬性更新数据库
                            try {
                                MessageDao.getInstance().createOrUpdate(targetMessage);
                            } catch (SQLException e) {
                                Logger.getInstance().e("Msg createOrUpdate error:" + e.getMessage());
                            }
                            // Keyed by the notice's session id, so with several targets only the
                            // last one saved stays.
                            resultMessages.put(normalNotice.getSId(), targetMessage);
                            //增加最后一次更新的消息,更新已读
                            if (!normalNotice.isOffline()) {
                                callbacks.add(() -> readStatusChange(targetMessage));
                            }
                        }
                    }
                }
                break;

            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL://撤回提醒
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3:
                // The three recall variants share this case; the body is an object whose mids
                // array lists the recalled messages.
                JsonElement canceledMidElement = (JsonElement) normalNotice.getBodyElement();
                Logger.getInstance().i("recall notice mid:" + normalNotice.getMid());
                if (canceledMidElement != null && canceledMidElement.isJsonObject()) {
                    JsonObject object = canceledMidElement.getAsJsonObject();
                    List<String> cancelMidList = new Gson().fromJson(object.getAsJsonArray("mids"), new TypeToken<List<String>>() {
                    }.getType());
                    // An empty mids list ends the case without marking the notice read.
                    if (cancelMidList.isEmpty()) {
                        break;
                    }

                    // Offline recalls first update matching batch messages in place, scanning the
                    // whole batch: each becomes read by the current user, not mentioning me, with
                    // delivery state 3.
                    if (normalNotice.isOffline() && receiveList != null && receiveList.size() > 1) {

                        for (IMMessage message : receiveList) {
                            if (message != null && cancelMidList.contains(message.getMid())) {
                                //初始化撤回消息
                                message.setIsAtMe(0);
                                message.setIsLocalRead(1);
                                message.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());
                                message.setMsgDeliveryState(3);

                                // CANCEL2 records the recalling manager's id and name and adds
                                // flag 128 when the body has files; CANCEL3 shows the name from
                                // the im_manager string and adds flag 32.
                                if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2
                                        && message != null) {
                                    message.setLocalExtValue("extra_manager_recall_uid", normalNotice.getFId(),
                                            "extra_manager_recall_name", normalNotice.getFName());
                                    if (object.has("files")) {//携带文件表示需要撤回消息
                                        message.addFlags(128);
                                    }
                                } else if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3
                                        && message != null) {
                                    message.setFName(AndroidManagerProvider.getInstance().string("im_manager"));
                                    message.addFlags(32);
                                }
                            }

                        }
                    }
                    // The notice itself is marked read before the stored messages are updated.
                    normalNotice.setIsLocalRead(1);
                    try {
                        List<IMMessage> messageList = new ArrayList<>(cancelMidList.size());
                        for (String cancelMid : cancelMidList) {
                            // Blank mids are skipped.
                            if (ImTextUtils.isEmpty(cancelMid)) {
                                continue;
                            }
                            //移除5过程中的5对应的消息
                            ImDbManager.getImDb().getGlobalListDao().removeByMid(cancelMid, normalNotice.getMillisTimestamp());
                            // Stored messages get the same updates as batch messages; mids without
                            // a stored row are skipped and left out of the recall callback.
                            IMMessage cancelMsg = MessageDao.getInstance().queryByMid(cancelMid);
                            if (cancelMsg != null) {
                                cancelMsg.setIsAtMe(0);
                                cancelMsg.setIsLocalRead(1);
                                cancelMsg.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());
                                cancelMsg.setMsgDeliveryState(3);
                                if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2) {
                                    cancelMsg.setLocalExtValue("extra_manager_recall_uid", normalNotice.getFId(),
                                            "extra_manager_recall_name", normalNotice.getFName());
                                    if (object.has("files")) {//携带文件表示需要撤回消息
                                        cancelMsg.addFlags(128);
                                    }
                                } else if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3) {
                                    cancelMsg.setFName(AndroidManagerProvider.getInstance().string("im_manager"));
                                    cancelMsg.addFlags(32);
                                }

                                // Messages in sessions accepted by isMiXinWithSid are also hidden.
                                if (MiXinManagerKt.isMiXinWithSid(cancelMsg.getSId())) {
                                    cancelMsg.setVisible(0);
                                }
                                cancelMsg.update();//硬性更新数据库
                                messageList.add(cancelMsg);
                            }

                        }

                        // A CANCEL2 carrying files is itself stored and posted, read only when the
                        // current user sent it.
                        if (normalNotice.getMessageSubType() == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2
                                && object.has("files")) {
                            normalNotice.setIsLocalRead(normalNotice.isSender() ? 1 : 0);
                            MessageDao.getInstance().createOrUpdate(normalNotice);
                            postList.add(normalNotice);//一次性处理完
                        }
                        // The recall listener gets only the stored messages that were updated,
                        // which may be an empty list.
                        callbacks.add(() -> recall(messageList));
                    } catch (Exception e) {
                        Logger.getInstance().e("handle MSG_CANCEL error:" + e.getMessage());
                    }
                }
                break;

            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                try {
                    // The notice's session id comes from the body's sid field; a body without sid
                    // throws, is logged, and the notice is neither stored nor posted.
                    JsonElement src = new JsonParser().parse(normalNotice.getBody());
                    if (src != null && src.isJsonObject()) {
                        JsonElement sidElement = src.getAsJsonObject().get("sid");
                        normalNotice.setSId(sidElement.getAsString());
                        normalNotice.setIsLocalRead(1);
                        insertList.add(normalNotice);
                        postList.add(normalNotice);
                    }
                } catch (Exception e) {
                    Logger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP error:" + e.getMessage());
                }
                break;

            case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE://非痕迹消息
                // Non-trace notices are stored hidden and are not added to postList.
                normalNotice.setVisible(0);
                insertList.add(normalNotice);
                break;

            case MESSAGE_NOTIFICATION_NORMAL_ADD_TODO://新增待办通知
                try {
                    // The body is a JSON list of messages to mark as to-do.
                    List<IMMessage> messages = normalNotice.getGson().fromJson(normalNotice.getBody(), new TypeToken<List<IMMessage>>() {
                    }.getType());
                    if (messages != null && messages.size() > 0) {
                        Set<String> midSet = new HashSet<>();
                        Map<String, IMMessage> noticeMessageMap = new HashMap<>();
                        for (IMMessage message : messages) {
                            midSet.add(message.getMid());
                            noticeMessageMap.put(message.getMid(), message);
                        }
                        // Offline: batch messages up to the notice are flagged in place and
                        // dropped from both midSet and the map, so they are not looked up or saved
                        // again here.
                        if (normalNotice.isOffline() && receiveList != null && receiveList.size() > 1) {
                            for (IMMessage message : receiveList) {
                                if (midSet.remove(message.getMid())) {
                                    noticeMessageMap.remove(message.getMid());
                                    message.setFlags(message.getFlags() | 0x10);
                                    message.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                                }
                                if (message == normalNotice) {
                                    break;
                                }
                            }

                        }
                        // Stored rows replace the body copies in the map; mids without a stored
                        // row keep the copy from the body. Example: body mids a, b, c with a
                        // earlier in the batch and only b stored flags a in place, then saves the
                        // stored b and the body copy of c.
                        List<IMMessage> targets = MessageDao.getInstance().queryByMid(midSet.toArray(new String[0]));
                        if (targets != null) {
                            for (IMMessage target : targets) {
                                noticeMessageMap.put(target.getMid(), target);
                            }
                        }
                        // Flag 0x10 and the to-do time are set on every remaining entry before one
                        // bulk save.
                        for (IMMessage message : noticeMessageMap.values()) {
                            message.setFlags(message.getFlags() | 0x10);
                            message.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                        }
                        List<IMMessage> target = new ArrayList<>(noticeMessageMap.values());
                        MessageDao.getInstance().createOrUpdate(target);//一次性处理完
                        callbacks.add(() -> onReceiveTodoMsgNotice(normalNotice, target));
                    }
                } catch (Exception e) {
                    Logger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_ADD_TODO error:" + e.getMessage());
                }
                break;
            case MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO://移除待办通知
                try {
                    // The body is a set of mids whose to-do flag is removed.
                    Set<String> midSet = normalNotice.getGson().fromJson(normalNotice.getBody(), new TypeToken<HashSet<String>>() {
                    }.getType());
                    // Offline: mids of batch messages up to the notice are dropped from the set
                    // and are not cleared here.
                    if (normalNotice.isOffline() && receiveList != null && receiveList.size() > 1) {
                        for (IMMessage message : receiveList) {
                            midSet.remove(message.getMid());
                            if (message == normalNotice) {
                                break;
                            }
                        }
                    }

                    if (midSet != null && midSet.size() > 0) {
                        List<IMMessage> messages = MessageDao.getInstance().queryByMid(midSet.toArray(new String[0]));
                        if (messages != null && messages.size() > 0) {
                            for (IMMessage message : messages) {
                                // Clears only bit 0x10, leaving the other flags as they were.
                                message.setFlags(message.getFlags() & ~0x10);
                            }
                            MessageDao.getInstance().createOrUpdate(messages);//一次性处理完
                            // The callback is queued only when at least one stored message was
                            // found.
                            callbacks.add(() -> onRemovedTodoMsgNotice(normalNotice, messages));
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO error:" + e.getMessage());
                }
                break;

            case MESSAGE_NOTIFICATION_NORMAL_DEL_SESSION://多端删除会话通知
                // With session deletion sync off, the notice is ignored and no callback is queued.
                if (!MIMClient.getBuilder().isDelSessionSync) {
                    return;
                }
                try {
                    JsonElement src = new JsonParser().parse(normalNotice.getBody());
                    if (src != null && src.isJsonObject()) {
                        // The body's sId member must be an array of session ids; anything else
                        // throws and is logged.
                        JsonArray sids = new JsonParser().parse(normalNotice.getBody()).getAsJsonObject().get("sId").getAsJsonArray();
                        List<String> delSessionList = new ArrayList<>();
                        for (JsonElement ele : sids) {
                            delSessionList.add(ele.getAsString());
                        }
                        // Session listeners get the ids as an array on the main thread once
                        // executeCallbacks runs.
                        callbacks.add(() -> delSessionFromServer(delSessionList));
                    }
                } catch (Exception e) {
                    Logger.getInstance().e("handle MESSAGE_NOTIFICATION_NORMAL_DEL_SESSION error:" + e.getMessage());

                }
                break;
        }

    }

    /**
     * Queued for online read receipts; each registered message listener is called on the main
     * thread with the updated message.
     */
    public static void readStatusChange(final IMMessage message) {
        ListenerRegistry.builder()
                .from(MessageListener.class).onMainThread()
                .subscribe(imListener -> imListener.readStatusChange(message));
    }

    public static void recall(List<IMMessage> messages) {
        ListenerRegistry.builder()
                .from(MessageListener.class).onMainThread()
                .subscribe(imListener -> imListener.recall(messages));
    }

    public static void onReceiveTodoMsgNotice(IMMessage message, List<IMMessage> messages) {
        ListenerRegistry.builder()
                .from(MessageListener.class)
                .onMainThread()
                .subscribe(imListener -> imListener.onReceiveTodoMsgNotice(message, messages));
    }

    public static void onRemovedTodoMsgNotice(IMMessage message, List<IMMessage> messages) {
        ListenerRegistry.builder()
                .from(MessageListener.class)
                .onMainThread()
                .subscribe(imListener -> imListener.onReceiveTodoMsgNotice(message, messages));
    }

    public static void delSessionFromServer(List<String> delSessionList) {
        ListenerRegistry.builder()
                .from(SessionListener.class)
                .onMainThread()
                .subscribe(imListener -> imListener.delSessionFromServer(delSessionList.toArray(new String[0])));
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so the
     * original object is thrown as is; the RuntimeException return type only lets callers write
     * throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
