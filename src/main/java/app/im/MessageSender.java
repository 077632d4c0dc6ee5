package app.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MiMRequestBean;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.ExMessageListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.ChatManager;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.SignatureUtils;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.PacketCodec;
import com.drarezo.im.core.MessageStatusHandler;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.network.ImSocketClient;
import com.drarezo.im.rest.ImResult;
import com.drarezo.log.MLog;

import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.SequenceGenerator;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.collections.ArraysKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MessageSender implements ChatManager {

    /**
     * Reuses the given object as a new outgoing message. Id 0 and a fresh local mid make it a new
     * record, and read, at and receipt data from the source are cleared. The sender app becomes
     * this client's app key, flag bit 1 is added, and it is marked visible and locally read before
     * sendMsg. Synchronized, so two forwards on one instance don't interleave their field resets.
     */
    @Override
    public synchronized boolean forwardMsg(IMMessage imMessage) {
        imMessage.setId(0);
        imMessage.addFlags(1);
        imMessage.setfApp(MIMClient.getAppKey());
        imMessage.setReadIds(null);
        imMessage.setReadAppkeys(null);
        imMessage.generateLocalMid();
        imMessage.setVisible(1);
        imMessage.setAtIds(null);
        imMessage.setAtAppkeys(null);
        imMessage.setIsLocalRead(1);
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        return sendMsg(imMessage);
    }

    /**
     * Returns a deferred task: nothing is sent until the caller invokes call(), which runs
     * sendHasMineRead on the caller's thread.
     */
    @Override
    public Callable<Boolean> hasMineRead(final Set<String> sids, final String nickName) {
        return () -> sendHasMineRead(sids, nickName);
    }

    @Override
    public void hasRead(IMMessage message, String nickName, String appKey) {
        // Only messages that mention the current user (getIsAtMe non-zero) get a receipt; others
        // return without sending anything.
        if (message.getIsAtMe() == 0)
            return;
        IMMessage imMessage = new IMMessage();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // The receipt goes back to the original sender (toId is the message's fId) in the same
            // session, with a body such as {"mids":["m1"]} and the P2P_MSG_READ sub-type.
            jsonArray.put(message.getMid());
            jsonObject.put("mids", jsonArray);
            imMessage.setBody(jsonObject.toString());
            imMessage.setFId(MIMClient.getUsername());
            imMessage.setFName(nickName);
            imMessage.setfApp(MIMClient.getAppKey());
            imMessage.setApp_key(appKey);
            imMessage.setSId(message.getSId());
            imMessage.setScene("p2p");
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            imMessage.setToId(message.getFId());
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.getValue());
            // Kept out of the user's chat, as a receipt that he gets is.
            imMessage.setVisible(0);
        } catch (JSONException err) {
            Logger.getInstance().error(err);
        }
        sendMsg(imMessage);
    }

    /**
     * Tells the user's own other clients which sessions were read; fId and toId are both the
     * current user and the scene is p2p_pc. It then marks those sessions and their messages read
     * locally and refreshes assistant unread counts. Returns false for null or empty input or on
     * any exception, true otherwise; the result of sendMsg is not checked.
     */
    private Boolean sendHasMineRead(Set<String> sids, String nickName) throws Exception {
        if (sids == null || sids.isEmpty()) {
            return false;
        }
        try {
            IMMessage imMessage = new IMMessage();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONArray appkeys = new JSONArray();
            for (String sid : sids) {
                // One original sid and one cross-domain app key are added per input sid, so entry
                // i of appkeys belongs to entry i of sids.
                String myId = SidTypeResolver.getInstance().getOriginalSid(sid);
                String myAppKey = SidTypeResolver.getInstance().getCrossDomainAppkey(sid);
                jsonArray.put(myId);
                appkeys.put(myAppKey);
            }
            jsonObject.put("sids", jsonArray);
            if (appkeys.length() > 0)
                jsonObject.put("appkeys", appkeys);
            imMessage.setBody(jsonObject.toString());
            imMessage.setFId(MIMClient.getUsername());
            imMessage.setFName(nickName);
            imMessage.setScene("p2p_pc");
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            imMessage.setToId(MIMClient.getUsername());
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ.getValue());
            Logger.getInstance().info("hasMineRead send:" + IMMessage.getGson().toJson(jsonArray));
            sendMsg(imMessage);
            // Local state changes only after the notice is handed to sendMsg: first the session
            // list, then the stored messages.
            String[] sidsArray = sids.toArray(new String[]{});
            SessionManager2.getInstance().hasReadBySids(sidsArray);
            MessageDao.getInstance().hasReadBySids(sidsArray);
            boolean group = false;
            boolean sn = false;
            boolean mixin = false;
            // Each sid sets at most one kind: group is tested first, then SN, then mixin. The loop
            // stops once group, SN and mixin are all found.
            for (String sid : sidsArray) {
                if (SessionManager2.getInstance().inGroupAid(sid)) {
                    group = true;
                } else if (SessionManager2.getInstance().inSNAid(sid)) {
                    sn = true;
                } else if (MiXinManagerKt.isMiXinWithSid(sid))
                    mixin = true;
                if (group && sn && mixin)
                    break;
            }
            // 按助手类型刷新未读数
            if (group)
                SessionManager2.getInstance().refreshAidUnreadCount(1, false).call();
            // Group maps to 1, SN to 2 and mixin to 3. call() runs each refresh right here, and an
            // exception from any of them is caught below and yields false even though the sids
            // were already marked read.
            if (sn)
                SessionManager2.getInstance().refreshAidUnreadCount(2, false).call();
            if (mixin)
                SessionManager2.getInstance().refreshAidUnreadCount(3, false).call();
        } catch (Exception err) {
            Logger.getInstance().error(err);
            return false;
        }
        return true;
    }

    @Override
    public void hasMineRead(String sid, String nickName, boolean canBeEmpty) {
        try {
            // Wraps the single sid in a set and runs the task at once, logging any failure instead
            // of rethrowing it.
            hasMineRead(Collections.singleton(sid), nickName).call();
        } catch (Exception err) {
            Logger.getInstance().error(err);
        }
    }

    @Override
    public ImResponse markAsTodo(boolean isAdd, IMMessage... imMessages) throws SQLException, ImResponseException {
        final IMMessage imMessage = new IMMessage();
        List<String> mids = new ArrayList<>();
        // The notice body depends on direction: adding serializes the full messages, removing
        // serializes only their mids as a JSON string array.
        List<Object> target = new ArrayList<>();
        for (IMMessage child : imMessages) {
            mids.add(child.getMid());
            if (isAdd) {
                target.add(child);
            } else {
                target.add(child.getMid());
            }
        }

        boolean successful = true;
        try {
            Map<Object, Object> params = new HashMap<>();
            params.put("mids", mids);
            // The sid goes to the server only when exactly one message is marked; with several
            // messages only the mids are sent.
            if (imMessages.length == 1) {
                params.put("sid", imMessages[0].getSId());
            }
            if (isAdd) {
                // Success needs an HTTP success, a body, and that body's own success flag; any
                // missing part counts as failure.
                Response<ImResult<String>> result = MiMRequestBean.getInstance().getRestClient().addTodo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params))).execute();
                successful = result.isSuccessful() && result.body() != null && result.body().isSuccess();
            } else {
                Response<ImResult<String>> result = MiMRequestBean.getInstance().getRestClient().deleteTodo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params))).execute();
                successful = result.isSuccessful() && result.body() != null && result.body().isSuccess();
            }

        } catch (Exception ex) {
            MLog.d(ex);
            successful = false;
        }

        if (!successful) {
            return null;
        }

        imMessage.setBody(IMMessage.getGson().toJson(target));
        imMessage.setFId(MIMClient.getUsername());
        imMessage.setfApp(MIMClient.getAppKey());
        imMessage.setScene("p2p");
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        imMessage.setToId(MIMClient.getUsername());
        imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        imMessage.setSubType(isAdd ? MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_ADD_TODO.getValue() : MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO.getValue());
        // Unlike sendMsg, this notice gets its own sq and is sent directly, without being stored
        // or added to a session.
        imMessage.setSq(SequenceGenerator.getInstance().generateSq());
        ImResponse response = ImRequest.prepareIMMessage(imMessage, imMessage.getSq()).execute();
        if (response.isSuccess()) {
            if (isAdd) {
                for (IMMessage child : imMessages) {
                    // 0x10 为待办标记位
                    child.setFlags(child.getFlags() | 0x10);
                    child.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                }
                MessageDao.getInstance().createOrUpdate(ArraysKt.toList(imMessages));
            } else {
                // Removing the mark clears bit 0x10. Messages with visible other than 1 are
                // deleted from the store, and the rest are updated in one batch.
                List<IMMessage> updateList = new ArrayList<>();
                for (IMMessage child : imMessages) {
                    child.setFlags(child.getFlags() & ~0x10);
                    if (child.getVisible() == 1) {
                        updateList.add(child);
                    } else {
                        MessageDao.getInstance().remove(child);
                    }
                }
                MessageDao.getInstance().createOrUpdate(updateList);
            }

            // Listeners get the notice and the whole input array on the main thread, after the
            // store has been updated.
            ListenerRegistry.builder()
                    .from(MessageListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyTodoMsgNotice(imMessage, imMessages, listener));
        }

        return response;
    }

    /**
     * The cast relies on this helper being subscribed through from(MessageListener.class); the
     * same holds for the other static notify helpers with their own listener types.
     */
    public static void notifyTodoMsgNotice(IMMessage imMessage, IMMessage[] imMessages, ImListener listener) throws Exception {
        MessageListener localListener = (MessageListener) listener;
        localListener.onReceiveTodoMsgNotice(imMessage, Arrays.asList(imMessages));
    }

    @Override
    public void notifyInput(String sid, String fNickName) {
        final SidManager sidManager = SidTypeResolver.getInstance();
        // The peer id is taken from the one-to-one sid using the signature separator, and its app
        // key from the cross-domain lookup; the typing notice goes through sendMsg like any
        // message.
        final String toId = sidManager.getToId(sid, SignatureUtils.separator());
        final String toAPP = sidManager.getCrossDomainAppkey(sid);
        IMMessage imMessage = new IMMessage();
        imMessage.setFId(MIMClient.getUsername());
        imMessage.setFName(fNickName);
        imMessage.setSId(sid);
        imMessage.setScene("p2p");
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        imMessage.setToId(toId);
        imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING.getValue());
        imMessage.setApp_key(toAPP);
        imMessage.setfApp(MIMClient.getAppKey());
        sendMsg(imMessage);
    }

    @Override
    public boolean recall(IMMessage imMessage, String nickName) {
        return recall(imMessage, nickName, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL);
    }

    /**
     * Recalls one message in its own session and scene. Passing null files makes the recall notice
     * hidden in chat, as the eight-argument recall shows.
     */
    @Override
    public boolean recall(IMMessage imMessage, String nickName, MessageType.SubType type) {
        return recall(imMessage.getSId(), imMessage.getScene(), Collections.singletonList(imMessage.getMid()), null, nickName, imMessage.getApp_key(), imMessage.getToId(), type);
    }

    @Override
    public void prepareSendMsg(IMMessage imMessage, boolean sendNotify) {
        try {
            // 消息准备发送
            MessageDao.getInstance().createOrUpdate(imMessage);
            if (sendNotify) {
                ListenerRegistry.builder()
                        .from(MessageListener.class)
                        .onMainThread()
                        .subscribe(listener -> notifyBeforeSend(imMessage, listener));
            }
        } catch (Exception exception) {
            if (sendNotify) {
                ListenerRegistry.builder()
                        .from(MessageListener.class)
                        .onMainThread()
                        .subscribe(listener -> notifyBeforeSendFailed(imMessage, exception, listener));
            }
        }
    }

    public static void notifyBeforeSend(IMMessage message, ImListener messageListener) throws Exception {
        MessageListener localListener = (MessageListener) messageListener;
        localListener.beforeSend(message, null);
    }

    public static void notifyBeforeSendFailed(IMMessage message, Exception e, ImListener messageListener) throws Exception {
        MessageListener localListener = (MessageListener) messageListener;
        localListener.beforeSend(message, e);
    }

    /**
     * Raw bytes go straight to the socket client, with no sq, storage or listener step.
     */
    @Override
    public void sendBytes(byte[] bytes) {
        ImSocketClient.getInstance().sendRequest(bytes);
    }

    /**
     * Assigns a sq only when none is set (0), encodes the info with the session and returns the
     * response's raw data. A failure that carries an ImResponse is still reported to
     * ExMessageListener and its raw data returned. Other ImResponseExceptions and a null baseInfo
     * return null.
     */
    @Override
    public String sendExtendMsg(BaseInfo baseInfo) throws ImResponseException {
        if (baseInfo != null) {
            try {
                if (baseInfo.getSq() == 0) {
                    baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
                }
                ImResponse response = PacketCodec.encodeWithSession(baseInfo).execute();
                notifyExMessageListeners(response);
                return response != null ? response.getRawDataObj() : null;
            } catch (ImResponseException err) {
                if (err.getObject() instanceof ImResponse) {
                    notifyExMessageListeners((ImResponse) err.getObject());
                    return ((ImResponse) err.getObject()).getRawDataObj();
                }
            }
        }
        return null;
    }

    public final void notifyExMessageListeners(ImResponse response) {
        // Null responses are skipped, so ExMessageListener callbacks always receive a response
        // object.
        if (response != null) {
            ListenerRegistry.builder()
                    .from(ExMessageListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyExMessageResult(response, listener));
        }
    }

    public static void notifyExMessageResult(ImResponse response, ImListener callback) throws Exception {
        ((ExMessageListener) callback).onResult(response.getRawDataObj());
    }

    @Override
    public void sendGroupAssistantMsg(List<IMMessage> messages) {
        // Each message gets flag bit 2 and is sent on its own; the per-message results of sendMsg
        // are dropped.
        for (IMMessage message : messages) {
            message.addFlags(2);
            sendMsg(message);
        }
    }

    /**
     * Order: reject unfinished uploads, fill the sid, set at ids for one-to-one chats, assign sq
     * and sending state, store, update the session, notify sending, send, and hand the response
     * to MessageStatusHandler. Returns the handler's result, or false when rejected, on a null
     * response or on error.
     */
    @Override
    public boolean sendMsg(final IMMessage imMessage) {
        // A file message whose body still contains the %taskid_pattern% marker is not sent. The
        // error is reported on the IO thread, the message is stored as FILE_UPLOADING, and
        // listeners get sendFailed with code "0". Returns false even if storing fails.
        if (imMessage.isFileType() &&
                imMessage.getBody().contains("%taskid_pattern%")) {
            Exception exception = new Exception("发送未上传完的文件消息");
            ListenerRegistry.builder()
                    .from(ImOptionListener.class)
                    .onIoThread()
                    .subscribe(listener -> reportError(exception, listener));
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
            try {
                MessageDao.getInstance().createOrUpdate(imMessage);
                ListenerRegistry.builder()
                        .from(MessageListener.class)
                        .onIoThread()
                        .subscribe(listener -> notifyFileUploadPending(imMessage, listener));
            } catch (SQLException err) {
                Logger.getInstance().error(err);
            }
            return false;
        }
        // A missing sid is derived from the sender and recipient ids, so the type lookup below has
        // a sid to work on.
        if (ImTextUtils.isEmpty(imMessage.getSId())) {
            imMessage.setSId(SidTypeResolver.getInstance().getChatSid(imMessage.getFId(), imMessage.getToId()));
        }

        // For contact sessions with plain or mixin chat messages, a recipient u1 gives at ids
        // ["u1"]; the app key list is built the same way, but only when an app key is set.
        if ((SidTypeResolver.getInstance().getType(imMessage.getSId()) == SidType.CONTACT) &&
                (imMessage.getMessageType() == MessageType.MESSAGE_CHAT ||
                        imMessage.getMessageType() == MessageType.MESSAGE_MIXIN_CHAT)) {
            //单聊时 at 对方 Id
            imMessage.setAtIds("[\"" + imMessage.getToId() + "\"]");
            if (!ImTextUtils.isEmpty(imMessage.getApp_key())) {
                imMessage.setAtAppkeys("[\"" + imMessage.getApp_key() + "\"]");
            }
        }
        // A new sq is assigned on every call, replacing any value from an earlier attempt; the
        // request below is keyed by it.
        imMessage.setSq(SequenceGenerator.getInstance().generateSq());
        imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
        // Storing and the session update happen before the network call, so both exist even when
        // the request then fails. prepareSendMsg is told not to notify because the sending
        // callback follows.
        prepareSendMsg(imMessage, false);
        ImSessionCore.getInstance().updateSentSession(imMessage);

        ListenerRegistry.builder()
                .from(MessageListener.class)
                .onMainThread()
                .subscribe(listener -> notifySending(imMessage, listener));
        try {
            // Blocks on execute(). A failure that carries an ImResponse is still passed to
            // MessageStatusHandler, but its result is discarded and false is returned.
            ImResponse response = ImRequest.prepareIMMessage(imMessage, imMessage.getSq()).execute();
            if (response != null) {
                return MessageStatusHandler.handleResponse(response);
            }
        } catch (ImResponseException err) {
            Logger.getInstance().error(err);
            if (err.getObject() instanceof ImResponse) {
                MessageStatusHandler.handleResponse((ImResponse) err.getObject());
            }
        }
        return false;
    }

    public static void reportError(Exception e, ImListener listener) throws Exception {
        ((ImOptionListener) listener).report(e);
    }

    public static void notifyFileUploadPending(IMMessage message, ImListener listener) throws Exception {
        ((MessageListener) listener).sendFailed(message, "0", "发送未上传完的文件消息");
    }

    public static void notifySending(@NonNull IMMessage message, ImListener listener) throws Exception {
        MessageListener localListener = (MessageListener) listener;
        localListener.sending(message);
    }

    @Override
    public boolean recall(@NonNull String sid, @NonNull String scene, @NonNull List<String> mid, @Nullable List<String> file, @NonNull String nickname, @Nullable String app_key, @NonNull String to_id, @NonNull MessageType.SubType subType) {
        // Builds a recall notice whose body lists the mids and, when file ids are given, a files
        // array, e.g. {"mids":["m1"],"files":["f1"]}. With files the notice is visible in chat;
        // without them it is hidden. The app key is set only when non-empty, and the result is
        // that of sendMsg.
        IMMessage imMessage = new IMMessage();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String id : mid) {
                jsonArray.put(id);
            }
            jsonObject.put("mids", jsonArray);
            if (file != null) {
                imMessage.setVisible(1);
                JSONArray array = new JSONArray();
                for (String id : file) {
                    array.put(id);
                }
                jsonObject.put("files", array);
            } else {
                imMessage.setVisible(0);
            }
            imMessage.setBody(jsonObject.toString());
            imMessage.setFId(MIMClient.getUsername());
            imMessage.setFName(nickname);
            imMessage.setSId(sid);
            imMessage.setScene(scene);
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            imMessage.setToId(to_id);
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            imMessage.setSubType(subType.getValue());
            if (!TextUtils.isEmpty(app_key)) {
                imMessage.setApp_key(app_key);
            }
        } catch (JSONException err) {
            Logger.getInstance().error(err);
        }
        return sendMsg(imMessage);
    }
}
