/*
 * Turns IM server responses into stored messages and listener events. handleResponse takes the
 * "msgs" and "tids" arrays, and processMessages runs them in order: collectMessages parses each
 * entry with parseMessage and passes it through the filter chain; survivors are sorted by
 * timestamp and then routed by type into session, insert and unhandled lists, helper buffers and
 * handlers. It then saves the insert list, sends a receipt for the tids, and notifies listeners
 * through ListenerRegistry on the IO or main thread. One shared instance is created lazily with
 * double-checked locking.
 */
package com.drarezo.im.core;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.CommonNoticeListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.MeetingChatListener;
import com.drarezo.im.api.listener.MeetingListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImResponse;
import com.drarezo.log.MLog;
import com.drarezo.util.DeviceHelper;

import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.ReceiptManager;
import app.im.core.SidTypeResolver;

import app.im.filter.ImConsoleNameFilter;
import app.im.filter.MessageFilter;
import app.im.filter.MixinVisibilityFilter;
import app.im.filter.NonTraceFilter;
import app.im.filter.OfflineTimeFixFilter;
import app.im.filter.OnlineFileMessageFilter;
import app.im.filter.P2PFileTipFilter;
import app.im.filter.GroupEventFilter;
import app.im.filter.ReadReceiptFilter;
import app.im.filter.TeamInviteFilter;

import protocol.TidInfo;

import logging.AppLogger;
import jsonutil.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * dispatcher to other threads.
     */
    public static volatile MessageDispatcher instance;

    /**
     * The order matters: collectMessages stops at the first filter whose accept returns true and
     * drops the message, so later filters never see it.
     */
    public final List<MessageFilter> filters = new ArrayList<>();

    public MessageDispatcher() {
        filters.add(new OfflineTimeFixFilter());
        filters.add(new OnlineFileMessageFilter());
        filters.add(new P2PFileTipFilter());
        filters.add(new GroupEventFilter());
        filters.add(new NonTraceFilter());
        filters.add(new MixinVisibilityFilter());
        filters.add(new ImConsoleNameFilter());
        filters.add(new TeamInviteFilter());
        filters.add(new ReadReceiptFilter());
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Builds an IMMessage from one JSON entry. Read and visibility flags start from defaults and
     * are then adjusted for AV-chat, sender and @-mention cases below.
     */
    public final IMMessage parseMessage(JsonObject messageData, boolean isOffMsg) {
        int type = JsonUtils.getInt(messageData, "type");
        int subType = JsonUtils.getInt(messageData, "subType");
        IMMessage message = new IMMessage();
        message.setIsLocalRead(0);
        message.setOffline(isOffMsg);
        message.setBody(JsonUtils.getString(messageData, "body"));
        message.setFId(JsonUtils.getString(messageData, "fId"));
        message.setFName(JsonUtils.getString(messageData, "fName"));
        message.setMid(JsonUtils.getString(messageData, "mid"));
        message.setScene(JsonUtils.getString(messageData, "scene"));
        message.setSetting(JsonUtils.getString(messageData, "setting"));
        message.setSubType(subType);
        message.setTimestamp(JsonUtils.getLong(messageData, "timestamp"));
        message.setTimestamp_u(JsonUtils.getLong(messageData, "timestamp_u"));
        // Runs after both timestamp and timestamp_u are set, and replaces timestamp with the
        // getMillisTimestamp result.
        message.setTimestamp(message.getMillisTimestamp());
        message.setToId(JsonUtils.getString(messageData, "toId"));
        message.setType(type);
        message.setPush(JsonUtils.getString(messageData, "push"));
        message.setReadIds(JsonUtils.getString(messageData, "readIds"));
        message.setReadAppkeys(JsonUtils.getString(messageData, "readAppkeys"));
        message.setAtIds(JsonUtils.getString(messageData, "atIds"));
        message.setAtAppkeys(JsonUtils.getString(messageData, "atAppkeys"));
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
        message.setSId(JsonUtils.getString(messageData, "sId"));
        String fApp = JsonUtils.getString(messageData, "fApp");
        String app_key = JsonUtils.getString(messageData, "app_key");
        // The raw sId set above is replaced here by the SidTypeResolver value built from sId, fApp
        // and app_key.
        String sId = SidTypeResolver.getInstance().createUniqueSid(JsonUtils.getString(messageData, "sId"), fApp, app_key);
        message.setSId(sId);
        message.setfApp(fApp);
        message.setApp_key(app_key);
        message.setRemoteExt(JsonUtils.getString(messageData, "remoteExt"));
        // For AV-chat messages the operation in the JSON body decides the flags: five operations
        // hide the message, and a received CANCEL or NOTACCEPT stays unread while other cases
        // become read. If the body is not valid JSON, the error is ignored and the defaults
        // remain.
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AV_CHAT) {
            MLog.d("receive av chat message");
            try {
                String new_args = message.getBody();
                JSONObject obj = new JSONObject(new_args);
                String operation = obj.optString("operation");
                MLog.d("operation=" + operation);
                if (TextUtils.equals(operation, "START") || TextUtils.equals(operation, "ACCEPT") || TextUtils.equals(operation, "TRANSFORM") || TextUtils.equals(operation, "HAS_REFUSE") || TextUtils.equals(operation, "HAS_ACCEPT")) {
                    message.setVisible(0);
                }
                if (!message.isSender() && (TextUtils.equals(operation, "CANCEL") || TextUtils.equals(operation, "NOTACCEPT"))) {
                    message.setIsLocalRead(0);
                } else {
                    message.setIsLocalRead(1);
                }
            } catch (Exception ignore) {
            }
        }
        // For the sender, this overrides any read flag set in the AV-chat block: everything is
        // read except the three group member and dismiss notices. Received audio and voice
        // messages get an "extra_audio_played" value of "0".
        if (message.isSender()) {
            // 默认都已读
            switch (message.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED:
                    message.setIsLocalRead(0);
                    break;
                default:
                    message.setIsLocalRead(1);
                    break;
            }
        } else {
            switch (message.getMessageSubType()) {
                case MESSAGE_CHAT_AUDIO:
                case MESSAGE_MIXIN_CHAT_VOICE:
                    message.setLocalExtValue("extra_audio_played", "0");
                    break;
            }
        }

        // This is a substring test on the raw atIds string, not an exact match on a list of ids.
        if (message.getAtIds() != null && message.getAtIds().contains(MIMClient.getUsername())) {
            message.setIsAtMe(1);
        }
        return message;
    }

    /**
     * Appends the parsed messages that pass the filters to receives and adds their mids to
     * offmsgMidList. A null array is treated as empty. The set collapses duplicate mids, but the
     * list keeps every surviving message.
     */
    public final void collectMessages(JsonArray messagesData, boolean isOffMsg, List<IMMessage> receives, Set<String> offmsgMidList) {
        int messagesCount = messagesData == null ? 0 : messagesData.size();
        for (int i = 0; i < messagesCount; i++) {
            JsonObject messageObj = messagesData.get(i).getAsJsonObject();
            IMMessage message = parseMessage(messageObj, isOffMsg);
            //sId 为空的消息（设备解绑通知除外）不进行后续处理
            if (TextUtils.isEmpty(message.getSId())) {
                if (message.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_DEVICE_UNBIND) {
                    continue;
                }
            }
            boolean filtered = false;
            for (MessageFilter curFilter : getFilters()) {
                filtered = curFilter.accept(message);
                if (filtered) {
                    break;
                }
            }
            if (filtered) {
                //过滤的消息
                Logger.getInstance().info("message(mid:%s,type:%d,subType:%d) has been filtered", message.getMid(), message.getType(), message.getSubType());
                continue;
            }
            receives.add(message);
            offmsgMidList.add(message.getMid());
        }
    }

    /**
     * A cid of "offMsg" marks an offline batch. When data is null nothing is processed and no
     * receipt is sent. An offline batch with no "msgs" array still goes through processMessages,
     * which sends the receipt, and then reports offline sync as done.
     */
    public void handleResponse(ImResponse response) throws SQLException {
        JsonObject data = response.getData();
        boolean isOffMsg = ImTextUtils.equals(response.getCid(), "offMsg");
        if (data != null) {
            JsonArray msgArray = JsonUtils.getJsonArray(data, "msgs");
            JsonArray tidArray = JsonUtils.getJsonArray(data, "tids");
            processMessages(msgArray, tidArray, response.getSq(), isOffMsg);
            if (isOffMsg && msgArray == null) {
                ListenerRegistry.builder().from(MessageListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MessageListener>() {
                    @Override
                    public void accept(MessageListener messageListener) throws Exception {
                        notifySyncOffMsgDone(messageListener);
                    }
                });
            }
        }
    }

    /**
     * Each notify helper casts the listener to its concrete listener type, so a listener of
     * another type makes the cast throw ClassCastException.
     */
    public static void notifySyncOffMsgDone(ImListener listener) throws Exception {
        MessageListener messageListener = (MessageListener) listener;
        messageListener.syncOffMsgDone();
    }

    /**
     * sessionList feeds listeners and session updates, insertList is saved to the database, and
     * unhandledList goes to the listeners' unhandled callback. Normal notices are gathered in
     * msgMapRecallable and resolved by NormalNoticeHandler after the loop.
     */
    public final void processMessages(JsonArray messagesData, JsonArray tidArray, int sq, boolean isOffMsg) throws SQLException {
        AppLogger.getInstance().info("Received msg");
        if (isOffMsg) {
            Logger.getInstance().info("isOffMsg start ,count :" + (messagesData == null ? 0 : messagesData.size()));
        }
        // Built before the loop so that the early return for a device unbind can still send the
        // receipt for this batch.
        final TidInfo syncRequest = buildSyncRequest(sq, tidArray);

        final List<IMMessage> sessionList = new ArrayList<>();
        final List<IMMessage> unhandledList = new ArrayList<>();
        final List<IMMessage> insertList = new ArrayList<>();

        // A LinkedHashMap keeps insertion order, so notices reach handleNormalNotices in the order
        // that collectMessage stored them.
        final LinkedHashMap<String, IMMessage> msgMapRecallable = new LinkedHashMap<>();

        final List<IMMessage> receives = new ArrayList<>();
        final Set<String> offmsgMidList = new HashSet<>();
        collectMessages(messagesData, isOffMsg, receives, offmsgMidList);

        // 在之前先对消息进行排序
        sortByTimestamp(receives);

        MessageBuffer messageBuffer = new MessageBuffer();
        GroupNotifyHandler groupHandler = new GroupNotifyHandler();
        NormalNoticeHandler noticeHandler = new NormalNoticeHandler();

        for (IMMessage message : receives) {
            message.setOffline(isOffMsg);
            MessageType type = message.getMessageType();
            MessageType.SubType subType = message.getMessageSubType();
            // If the unbind notice names this device (case-insensitive), the receipt is sent, the
            // status is set to DEVICE_UNBIND and the method returns. Nothing from the batch is
            // then saved or sent to listeners. An empty body, bad JSON or another device id sends
            // the notice to unhandledList instead.
            if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_DEVICE_UNBIND) {
                if (!TextUtils.isEmpty(message.getBody())) {
                    try {
                        JSONObject json = new JSONObject(message.getBody());
                        String devicedId = json.optString("devicedId");
                        if (devicedId.equalsIgnoreCase(DeviceHelper.deviceId(MIMClient.getContext()))) {
                            ReceiptManager.getInstance().add(syncRequest);
                            ReceiptManager.getInstance().receipt();
                            StatusManager.getInstance().setStatus(StatusCode.builder(StatusCode.DEVICE_UNBIND).code(ImResponseCode.IM_1008.getCode()).msg(ImResponseCode.IM_1008.getMsg()));
                            return;
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                unhandledList.add(message);
                continue;
            }
            // Messages of unknown type, with a subtype that is not disposable, or without a mid
            // skip all routing and only go to unhandledList.
            if (type == MessageType.MESSAGE_UNKNOWN || !subType.isDisposable() || ImTextUtils.isEmpty(message.getMid())) {
                unhandledList.add(message);
                continue;
            }
            switch (message.getMessageType()) {
                case MESSAGE_CHAT:
                case MESSAGE_MIXIN_CHAT:
                    // AV-chat messages always go to sessionList but are saved only when the
                    // operation is not HAS_REFUSE or HAS_ACCEPT. If the body is not valid JSON,
                    // the message stays in sessionList and is not saved.
                    if (message.getMessageSubType().equals(MessageType.SubType.MESSAGE_CHAT_AV_CHAT)) {
                        sessionList.add(message);
                        try {
                            String new_args = message.getBody();
                            JSONObject obj = new JSONObject(new_args);
                            String operation = obj.optString("operation");
                            if (!TextUtils.equals(operation, "HAS_REFUSE") && !TextUtils.equals(operation, "HAS_ACCEPT")) {
                                insertList.add(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.getMessageSubType().equals(MessageType.SubType.MESSAGE_MEETING_CHAT_EVENT)) {
                        handleMeetingChat(message, insertList, sessionList);
                    } else {
                        sessionList.add(message);
                        insertList.add(message);
                    }

                    break;
                case MESSAGE_OTHER:
                    // Service recall messages are held in the buffer until flushServiceNoRecall at
                    // the end. Other service messages are saved and shown only when addServiceNo
                    // returns true.
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_SERVICE_RECALL) {
                        messageBuffer.addServiceNoRecall(message);
                    } else if (messageBuffer.addServiceNo(message)) {
                        sessionList.add(message);
                        insertList.add(message);
                    }
                    break;
                case MESSAGE_NOTIFICATION_NORMAL:
                    noticeHandler.collectMessage(msgMapRecallable, message);
                    break;
                case MESSAGE_NOTIFICATION_GROUP:
                    groupHandler.collectNotice(message, sessionList, insertList);
                    break;
                case MESSAGE_AUDIO_NOTICE:
                    // Strong audio notices only call CommonNoticeListener on the main thread. They
                    // are neither saved nor added to sessionList.
                    if (message.getMessageSubType().equals(MessageType.SubType.MESSAGE_SYSTEM_NOTIFICATION_AUDIO_STRONG)) {
                        ListenerRegistry.builder().from(CommonNoticeListener.class).onMainThread().subscribe(new ListenerRegistry.SmartSubscriber<CommonNoticeListener>() {
                            @Override
                            public void accept(CommonNoticeListener listener) throws Exception {
                                notifyNoticeReceived(message, listener);
                            }
                        });

                    } else if (message.getMessageSubType().equals(MessageType.SubType.MESSAGE_REMOVE_NOTIFICATION_AUDIO_STRONG)) {
                        ListenerRegistry.builder().from(CommonNoticeListener.class).onMainThread().subscribe(new ListenerRegistry.SmartSubscriber<CommonNoticeListener>() {
                            @Override
                            public void accept(CommonNoticeListener listener) throws Exception {
                                notifyNoticeRemoved(message, listener);
                            }
                        });

                    }
                    break;
                case MESSAGE_SYSTEM_NOTIFICATION:
                    // system notifications are not visible
                    message.setVisible(0);
                    // Saved but not added to sessionList, so they create no session update.
                    // notifyMeetingStatus scans insertList for them later.
                    insertList.add(message);

                    break;
                default:
                    break;
            }
        }
        // Both buffers flush only after the loop, once every message in the batch has been seen.
        messageBuffer.flushServiceNo();
        groupHandler.flushPendingNotices();

        try {
            // Gets the whole batch context. An exception is logged, and saving, receipt and
            // notification continue.
            noticeHandler.handleNormalNotices(msgMapRecallable.values(), receives, offmsgMidList, sessionList, insertList);
        } catch (Exception e) {
            MLog.e(e);
        }

        if (!insertList.isEmpty()) {
            try {
                // A failure is only logged. The receipt below is sent whether or not this insert
                // succeeds.
                MessageDao.getInstance().createIfNotExists(insertList);
            } catch (Exception e) {
                Logger.getInstance().error(e);
            }
        }

        // Sent after the save attempt and before listeners are notified.
        ReceiptManager.getInstance().add(syncRequest);
        ReceiptManager.getInstance().receipt();

        if (!sessionList.isEmpty() || !unhandledList.isEmpty()) {
            if (!sessionList.isEmpty()) {
                ListenerRegistry.builder().from(MessageListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MessageListener>() {
                    @Override
                    public void accept(MessageListener messageListener) throws Exception {
                        notifyReceived(sessionList, messageListener);
                    }
                });

                // Updates sessions from sessionList, passing noticeHandler, and then fires the
                // session-change notification.
                ImSessionCore.getInstance().updateSessions(sessionList, noticeHandler, false).notifySessionChange();
            }
            if (!unhandledList.isEmpty()) {
                ListenerRegistry.builder().from(MessageListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MessageListener>() {
                    @Override
                    public void accept(MessageListener messageListener) throws Exception {
                        notifyUnhandled(unhandledList, messageListener);
                    }
                });
            }
        }
        // Runs after the session and unhandled listeners have been scheduled. Meeting notices and
        // buffered recalls follow in that order.
        noticeHandler.executeCallbacks();
        notifyMeetingStatus(insertList);
        messageBuffer.flushServiceNoRecall();
        if (isOffMsg) {
            Logger.getInstance().info("isOffMsg end");
        }
        AppLogger.getInstance().debug("Received msg");
    }

    public static void notifyReceived(List<IMMessage> messages, ImListener listener) throws Exception {
        MessageListener messageListener = (MessageListener) listener;
        messageListener.received(messages);
    }

    public static void notifyUnhandled(List<IMMessage> messages, ImListener listener) throws Exception {
        MessageListener messageListener = (MessageListener) listener;
        messageListener.unhandled(messages);
    }

    public static void notifyMeetingStart(IMMessage message, ImListener listener) throws Exception {
        MeetingListener meetingListener = (MeetingListener) listener;
        meetingListener.start(message);
    }

    public static void notifyMeetingEnd(IMMessage message, ImListener listener) throws Exception {
        MeetingListener meetingListener = (MeetingListener) listener;
        meetingListener.end(message);
    }

    /**
     * Only saved system notifications with the meeting-started or meeting-ended subtype produce
     * events, each sent to MeetingListener on the main thread. A null or empty list does nothing.
     */
    public final void notifyMeetingStatus(List<IMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (final IMMessage message : messages) {
                if (message != null && message.getMessageType() == MessageType.MESSAGE_SYSTEM_NOTIFICATION) {
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_SYSTEM_NOTIFICATION_VIDEO_MEETING_STARTED) {
                        ListenerRegistry.builder().from(MeetingListener.class).onMainThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingListener>() {
                            @Override
                            public void accept(MeetingListener listener) throws Exception {
                                notifyMeetingStart(message, listener);
                            }
                        });
                    } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_SYSTEM_NOTIFICATION_VIDEO_MEETING_END) {
                        ListenerRegistry.builder().from(MeetingListener.class).onMainThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingListener>() {
                            @Override
                            public void accept(MeetingListener listener) throws Exception {
                                notifyMeetingEnd(message, listener);
                            }
                        });
                    }
                }
            }
        }

    }

    public final void sortByTimestamp(List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Collections.sort(messages, (lhs, rhs) ->
                compareByTimestamp(lhs, rhs)
        );
    }

    /**
     * Returns only -1, 0 or 1 from the sign of the timestamp difference, giving ascending time
     * order.
     */
    public static int compareByTimestamp(IMMessage lhs, IMMessage rhs) {
        if (lhs.getTimestamp() - rhs.getTimestamp() > 0) {
            return 1;
        } else if (lhs.getTimestamp() - rhs.getTimestamp() < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Wraps the sequence number and the tid strings in the receipt request. When tids is null,
     * setTids is never called.
     */
    public final TidInfo buildSyncRequest(int sq, JsonArray tids) {
        TidInfo request = new TidInfo(sq);
        if (tids != null) {
            int size = tids.size();
            List<String> res = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                res.add(JsonUtils.asString(tids.get(i)));
            }
            request.setTids(res);
        }
        return request;
    }

    public List<MessageFilter> getFilters() {
        return filters;
    }

    public static void notifyMeetingChatCreate(IMMessage message, ImListener listener) throws Exception {
        MeetingChatListener meetingListener = (MeetingChatListener) listener;
        meetingListener.onMeetingChatCreate(message);
    }

    public static void notifyMeetingChatReceive(IMMessage message, ImListener listener) throws Exception {
        MeetingChatListener meetingListener = (MeetingChatListener) listener;
        meetingListener.onMeetingChatReceive(message);
    }

    public static void notifyMeetingChatRefuse(IMMessage message, ImListener listener) throws Exception {
        MeetingChatListener meetingListener = (MeetingChatListener) listener;
        meetingListener.onMeetingChatRefuse(message);
    }

    public static void notifyMeetingChatTimeOut(IMMessage message, ImListener listener) throws Exception {
        MeetingChatListener meetingListener = (MeetingChatListener) listener;
        meetingListener.onMeetingChatTimeOut(message);
    }

    public static void notifyMeetingChatEnd(IMMessage message, ImListener listener) throws Exception {
        MeetingChatListener meetingListener = (MeetingChatListener) listener;
        meetingListener.onMeetingChatEnd(message);
    }

    /**
     * Status 10 treats the body as a new meeting chat: the message is saved, added to sessionList
     * and sent to the create listener. Any other status updates the stored message whose mid comes
     * from the body, not the incoming message's own mid, by copying the new body into it. Statuses
     * 20, 30, 40 and 50 then call receive, refuse, time-out and end, and other statuses only
     * update. On the update path the incoming message is neither saved nor shown.
     */
    public final void handleMeetingChat(IMMessage message, List<IMMessage> insertList, List<IMMessage> sessionList) {
        try {
            String new_args = message.getBody();
            JSONObject obj = new JSONObject(new_args);
            int status = obj.optInt("status");
            String mid = obj.optString("mid");
            if (status == 10) {
                sessionList.add(message);
                insertList.add(message);
                Log.e("target=", "create mid===" + mid);
                ListenerRegistry.builder().from(MeetingChatListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingChatListener>() {
                    @Override
                    public void accept(MeetingChatListener listener) throws Exception {
                        notifyMeetingChatCreate(message, listener);
                    }
                });
            } else {
                try {
                    Log.e("target=", "update mid===" + mid);
                    // If no stored message matches, the lookup or the setBody call fails here. The
                    // error is logged, and the status listener is still notified.
                    IMMessage iMMessage = MessageDao.getInstance().queryByMid(mid);
                    iMMessage.setBody(message.getBody());
                    MessageDao.getInstance().createOrUpdateForNotify(iMMessage);
                } catch (Exception e) {
                    Logger.getInstance().error(e);
                }
                if (status == 20) {
                    ListenerRegistry.builder().from(MeetingChatListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingChatListener>() {
                        @Override
                        public void accept(MeetingChatListener listener) throws Exception {
                            notifyMeetingChatReceive(message, listener);
                        }
                    });
                } else if (status == 30) {
                    ListenerRegistry.builder().from(MeetingChatListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingChatListener>() {
                        @Override
                        public void accept(MeetingChatListener listener) throws Exception {
                            notifyMeetingChatRefuse(message, listener);
                        }
                    });
                } else if (status == 40) {
                    ListenerRegistry.builder().from(MeetingChatListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingChatListener>() {
                        @Override
                        public void accept(MeetingChatListener listener) throws Exception {
                            notifyMeetingChatTimeOut(message, listener);
                        }
                    });
                } else if (status == 50) {
                    ListenerRegistry.builder().from(MeetingChatListener.class).onIoThread().subscribe(new ListenerRegistry.SmartSubscriber<MeetingChatListener>() {
                        @Override
                        public void accept(MeetingChatListener listener) throws Exception {
                            notifyMeetingChatEnd(message, listener);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // If the body is not valid JSON, the message is dropped without being saved, shown or
            // sent to any listener.
            e.printStackTrace();
        }
    }

    public static void notifyNoticeReceived(IMMessage message, ImListener listener) throws Exception {
        CommonNoticeListener commonNoticeListener = (CommonNoticeListener) listener;
        commonNoticeListener.receveNotice(message);
    }

    public static void notifyNoticeRemoved(IMMessage message, ImListener listener) throws Exception {
        CommonNoticeListener commonNoticeListener = (CommonNoticeListener) listener;
        commonNoticeListener.removeNotice(message);
    }

}
