/*
 * Applies server replies for messages this client sent, and handles command notifications such as
 * recalls and read notices, keeping the stored messages, the session list and the message
 * listeners in step. handleResponse takes the "msg" object from a response and passes it to
 * handleSendResult. handleSendResult first lets handleCommandMessage consume commands, then finds
 * the stored outgoing message by its local sequence and marks it sent or failed. Send results
 * reach listeners on the IO thread, while read and recall events reach them on the main thread.
 * The static readReceipts map is shared state that handleSendResult drains.
 */
package com.drarezo.im.core;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImResponse;

import app.db.ImDbManager;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.SidTypeResolver;

import jsonutil.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageStatusHandler {

    /**
     * Buffered read receipts keyed by "<mid>_id" and "<mid>_key", holding reader ids and their app
     * keys. When the send reply for that mid arrives, both sets are written into the message as
     * JSON and both keys are removed.
     */
    public static final Map<String, Set<String>> readReceipts = new ConcurrentHashMap<>();

    /**
     * 是否是特殊的通知消息，特殊在此的指的是：不入库也不回调而在协议层或自己的数据库已消费的消息
     */
    public static boolean isSpecialNotification(@NonNull IMMessage msg) {
        // Only plain notification-type messages can be special; every other type is stored and
        // reported normally.
        if (msg.getType() != MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()) {
            return false;
        }

        switch (msg.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
            case MESSAGE_NOTIFICATION_NORMAL_UNKNOWN:
                return true;

            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                // A CANCEL2 notification counts as special only when its visible flag is 0.
                return msg.getVisible() == 0;
        }

        return false;
    }

    /**
     * msgObj is the echoed message, sq the response sequence, and resultMsg the error text, which
     * is used only on failure. Nothing changes when the reply is a consumed command, has no
     * "msgLocalSeq", matches no stored sent message, or the stored message has flag bit 2 set.
     */
    public static void handleSendResult(JsonObject msgObj, int sq, boolean isSuccess, String resultMsg) throws SQLException {
        // Commands are consumed before any lookup, so a handled recall or read notice never
        // reaches the sent-message path.
        if (isSuccess && handleCommandMessage(msgObj)) {
            return;
        }

        // With a null msgObj no stored row can be found below, so the method returns without
        // changes.
        isSuccess = isSuccess && msgObj != null;
        IMMessage message = null;
        if (msgObj != null &&
                msgObj.has("msgLocalSeq")) {
            String localSq = JsonUtils.getString(msgObj, "msgLocalSeq");
            message = MessageDao.getInstance().querySent(localSq);
        }
        if(message == null){
            return;
        }
        if (isSuccess) {
            if((message.getFlags() & 2) == 2){
                return;
            }
            int type = JsonUtils.getInt(msgObj, "type");
            int subType = JsonUtils.getInt(msgObj, "subType");

            // The check runs on the stored message, not the reply, so a special notification is
            // never written back or reported. Only the non-trace subtype does extra work, and its
            // errors are logged and swallowed.
            if (isSpecialNotification(message)) {
                try {
                    MessageType.SubType subTypeEnum = MessageType.SubType.getSubType(type, subType);
                    switch (subTypeEnum) {
                        case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE:
                            NonTraceManager2.Companion.saveNonTrace(message);
                            NonTraceManager.Companion.get().handleReadResponse(message);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    Logger.getInstance().error(ex);
                }

                return;
            }

            message.setBody(JsonUtils.getString(msgObj, "body"));
            message.setFId(JsonUtils.getString(msgObj, "fId"));
            message.setFName(JsonUtils.getString(msgObj, "fName"));
            message.setMid(JsonUtils.getString(msgObj, "mid"));
            message.setScene(JsonUtils.getString(msgObj, "scene"));
            message.setSetting(JsonUtils.getString(msgObj, "setting"));
            message.setMsgLocalSeq(JsonUtils.getString(msgObj, "msgLocalSeq"));

            message.setSubType(subType);
            message.setSq(sq);

            // 使用sidtyperesolver创建sid
            message.setSId(SidTypeResolver.getInstance().createUniqueSid(JsonUtils.getString(msgObj, "sId"), message.getfApp(), message.getApp_key()));
            try {
                // Milliseconds are built by appending the first three digits of timestamp_u to the
                // seconds in timestamp: "1000" and "250000" give 1000250.
                long timestamp = Long.parseLong(JsonUtils.getString(msgObj, "timestamp") + JsonUtils.getString(msgObj, "timestamp_u").substring(0, 3));
                message.setTimestamp(timestamp);
                IMTime.fix(message);
            } catch (Exception e) {
                Logger.getInstance().error(e.getLocalizedMessage());
                // A missing or unparsable field, or a timestamp_u under three characters, lands
                // here and keeps only whole seconds: timestamp 1000 becomes 1000000.
                message.setTimestamp(JsonUtils.getLong(msgObj, "timestamp") * 1000L);
            }

            message.setToId(JsonUtils.getString(msgObj, "toId"));
            message.setType(type);
            message.setPush(JsonUtils.getString(msgObj, "push"));
            message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
            // For red-packet tip notifications, the sId from the resolver is replaced by the "sid"
            // inside the body object.
            if (message.getType() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue() && message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP) {
                message.setSId(JsonUtils.getString(JsonUtils.getJsonObject(msgObj, "body"), "sid"));
            }
            Logger.getInstance().info("Send msg response:" + message.getMid());
            // Buffered receipts are merged only when both the id set and the key set exist;
            // otherwise the entries stay in the map.
            if (readReceipts.containsKey(message.getMid() + "_id")) {
                Set<String> idSet = readReceipts.get(message.getMid() + "_id");
                Set<String> appkeySet = readReceipts.get(message.getMid() + "_key");
                if (idSet != null && appkeySet != null) {
                    message.setReadIds(IMMessage.getGson().toJson(idSet));
                    message.setReadAppkeys(IMMessage.getGson().toJson(appkeySet));
                    message.setIsAtMe(0);
                    message.setIsLocalRead(1);
                    readReceipts.remove(message.getMid() + "_id");
                    readReceipts.remove(message.getMid() + "_key");
                }
            }

            // The row is saved before the session update and the listener dispatch.
            MessageDao.getInstance().createOrUpdate(message);
            ImSessionCore.getInstance().updateSentSession(message);
            // message is assigned twice above, so it is not effectively final and cannot be
            // captured by the lambda; this copy can.
            IMMessage sentMessage = message;
            ListenerRegistry.builder().from(MessageListener.class)
                    .onIoThread()
                    .subscribe(listener -> notifySendSuccess(sentMessage, listener));
        } else {
            if((message.getFlags() & 2) == 2){
                return;
            }
            // Failed read and recall notifications are dropped without touching the row or the
            // listeners.
            switch (message.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                    break;
                default:
                    message.setSq(sq);
                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                    // An existing timestamp is kept; only an unset one (0) gets the current time.
                    if (message.getTimestamp() == 0) {
                        message.setTimestamp(IMTime.currentTimeMillis());
                    }
                    if (ImTextUtils.isEmpty(message.getMid())) {
                        message.generateLocalMid();
                    }

                    MessageDao.getInstance().createOrUpdate(message);
                    ImSessionCore.getInstance().updateSentSession(message);
                    // The row is stored either way, but listeners hear of the failure only when
                    // there is error text to pass on.
                    if (!ImTextUtils.isEmpty(resultMsg)) {
                        IMMessage failedMessage = message;
                        ListenerRegistry.builder().from(MessageListener.class)
                                .onIoThread()
                                .subscribe(listener -> notifySendFailed(resultMsg, failedMessage, listener));
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when msgObj was a command that is fully handled here and must not be treated as
     * a sent message. Returns false for null, for a CANCEL2 with files or without a body when its
     * subtype is disposable, for disposable subtypes generally, and after any exception, which is
     * logged.
     */
    public static boolean handleCommandMessage(JsonObject msgObj) {
        if (msgObj == null) {
            return false;
        }
        try {
            MessageType.SubType subType = MessageType.SubType.getSubType(JsonUtils.getInt(msgObj, "type"), JsonUtils.getInt(msgObj, "subType"));
            switch (subType) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL://撤回
                    handleRecall(msgObj, subType);
                    return true;

                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2: {//撤回
                    handleRecall(msgObj, subType);
                    JsonObject body = JsonUtils.getJsonObject(msgObj, "body");
                    // 带 files 的撤回继续按 isDisposable 判断
                    if (body != null && !body.has("files")) {
                        return true;
                    }
                    break;
                }

                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ: {//已读消息通知
                    JsonObject body = JsonUtils.getJsonObject(msgObj, "body");
                    if (body != null) {
                        // "mids" holds a JSON array string of message ids; their at-me state is
                        // cleared before listeners are told on the main thread.
                        String[] mid = new Gson().fromJson(JsonUtils.getString(body, "mids"), String[].class);
                        MessageDao.getInstance().changeAtMeState(false, mid);
                        ListenerRegistry.builder().from(MessageListener.class)
                                .onMainThread()
                                .subscribe(listener -> notifyHasRead(mid, listener));
                    }
                    return true;
                }

                default:
                    break;
            }
            // Any other subtype that is not marked disposable is consumed without further
            // handling.
            if (!subType.isDisposable()) {
                return true;
            }
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }

        return false;
    }

    public static void notifySendSuccess(IMMessage message, ImListener listener) throws Exception {
        ((MessageListener) listener).sendSuccess(message);
    }

    /**
     * Text containing both braces is parsed as JSON, and code and msg are read from a nested "err"
     * object if present, otherwise from the top level. A parse error is thrown to the caller.
     * Defaults are code "0" and the raw text, so "timeout" gives ("0", "timeout") and
     * {"err":{"code":"403","msg":"denied"}} gives ("403", "denied").
     */
    public static void notifySendFailed(String resultMsg, IMMessage message, ImListener listener) throws Exception {
        String errorCode = null;
        String errorMsg = null;
        if (resultMsg.contains("{") && resultMsg.contains("}")) {
            JsonObject jo = new JsonParser().parse(resultMsg).getAsJsonObject();
            if (jo.has("err")) {
                jo = jo.getAsJsonObject("err");
                errorCode = JsonUtils.getString(jo, "code");
                errorMsg = JsonUtils.getString(jo, "msg");
            } else {
                errorCode = JsonUtils.getString(jo, "code");
                errorMsg = JsonUtils.getString(jo, "msg");
            }
        }

        errorCode = ImTextUtils.isEmpty(errorCode) ? "0" : errorCode;
        errorMsg = ImTextUtils.isEmpty(errorMsg) ? resultMsg : errorMsg;

        ((MessageListener) listener).sendFailed(message, errorCode, errorMsg);
    }

    public static void notifyHasRead(String[] mid, ImListener listener) throws Exception {
        ((MessageListener) listener).hasRead(mid);
    }

    public static void notifyRecall(List<IMMessage> messages, ImListener listener) throws Exception {
        ((MessageListener) listener).recall(messages);
    }

    /**
     * Returns true only on success. A failure is still applied to the stored message but returns
     * false, as does a logged SQLException.
     */
    public static boolean handleResponse(@NonNull ImResponse response) {
        try {
            JsonObject msg = JsonUtils.getJsonObject(response.getData(), "msg");
            if (response.isSuccess()) {
                MessageStatusHandler.handleSendResult(msg, response.getSq(), true, null);
                return true;
            } else {
                MessageStatusHandler.handleSendResult(msg, response.getSq(), false, response.getErrorMsg());
            }
        } catch (SQLException e) {
            Logger.getInstance().error(e);
        }
        return false;
    }

    /**
     * Each non-empty mid is recorded with the current time even if no local row exists. Matching
     * rows have at-me cleared, are marked read by the local user, get MSG_RECALL state and are
     * saved. Listeners get the rewritten list, which may be empty.
     */
    public static void handleRecall(JsonObject msgObj, MessageType.SubType subType) throws SQLException {
        JsonObject body = JsonUtils.getJsonObject(msgObj, "body");
        if (body == null) {
            return;
        }
        String[] mid = new Gson().fromJson(JsonUtils.getString(body, "mids"), String[].class);
        List<IMMessage> recallMsgs = new ArrayList<>();
        for (String recallMid : mid) {
            if (ImTextUtils.isEmpty(recallMid)) {
                continue;
            }
            ImDbManager.getImDb().getRecallMsgHelper().save(recallMid, IMTime.currentTimeMillis());
            IMMessage recallMsg = MessageDao.getInstance().queryByMid(recallMid);
            if (recallMsg != null) {
                recallMsg.setIsAtMe(0);
                recallMsg.setIsLocalRead(1);
                recallMsg.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());
                // For CANCEL2, the recaller's fId and fName are kept as local extras, and flag 128
                // is added when the body has files.
                if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2) {
                    recallMsg.setLocalExtValue("extra_manager_recall_uid", JsonUtils.getString(msgObj,"fId"), "extra_manager_recall_name", JsonUtils.getString(msgObj, "fName"));
                   if (body.has("files")){
                       recallMsg.addFlags(128);
                   }
                }
                // Messages whose sId passes isMiXinWithSid are also hidden.
                if (MiXinManagerKt.isMiXinWithSid(recallMsg.getSId())) {
                    recallMsg.setVisible(0);
                }
                recallMsg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
                recallMsg.update();
                recallMsgs.add(recallMsg);
            }
        }
        ListenerRegistry.builder().from(MessageListener.class)
                .onMainThread()
                .subscribe(listener -> notifyRecall(recallMsgs, listener));
    }


}
