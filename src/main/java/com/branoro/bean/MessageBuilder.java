/*
 * Collects the fields of an outgoing chat message through chained setters. build then turns them
 * into an IMMessage whose scene, recipient, session id, app key, push text and initial delivery
 * state follow from the session type of sid and the chosen subType. build reads the current user
 * from WrapContextProvider, may query OrganizationUserDao, and writes the resolved toAppkey and
 * sid back into the builder. buildAndSend and buildObservable both run build and then pass the
 * message to MessageSender, calling prepareSendMsg before sendMsg. formatPush is the shared helper
 * that fills the push fields for each session type.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.drarezo.base.BaseApplication;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.branoro.IWrapContext;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.WrapContextProvider;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.wrap.R;

import app.im.core.MessageSender;
import app.im.core.TeamManager;

import io.reactivex.Observable;

public class MessageBuilder {

    public static final String PUSH = "%s:%s";
    public static final String PUSH_GROUP = "%s(%s):%s";

    public String uid;
    public String sid;
    public String toAppkey;
    public String push;
    public String pushMultiLang;
    public String atIds;
    public String atAppkeys;
    public String body;
    /**
     * Defaults to 1 and is copied to the message unchanged.
     */
    public int visible = 1;
    public MessageType.SubType subType;
    /**
     * Passed to MessageSender.prepareSendMsg; defaults to true.
     */
    public boolean executeCallback = true;
    public String pushsound;

    public MessageBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    public MessageBuilder executeCallback(boolean executeCallback) {
        this.executeCallback = executeCallback;
        return this;
    }

    public MessageBuilder sid(String sid) {
        this.sid = sid;
        return this;
    }

    public MessageBuilder toAppkey(String toAppkey) {
        this.toAppkey = toAppkey;
        return this;
    }

    public MessageBuilder push(String push) {
        this.push = push;
        return this;
    }

    public MessageBuilder pushMultiLang(String pushMultiLang) {
        this.pushMultiLang = pushMultiLang;
        return this;
    }

    public MessageBuilder atIds(String atIds) {
        this.atIds = atIds;
        return this;
    }

    public MessageBuilder atAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
        return this;
    }

    public MessageBuilder body(String body) {
        this.body = body;
        return this;
    }

    public MessageBuilder visible(int visible) {
        this.visible = visible;
        return this;
    }

    public MessageBuilder subType(MessageType.SubType subType) {
        this.subType = subType;
        return this;
    }

    public MessageBuilder pushsound(String pushsound) {
        this.pushsound = pushsound;
        return this;
    }

    /**
     * For a contact session the push has no title and the group flag is false. For a group chat
     * the title is the team name from the local cache, or null when that lookup throws. Any other
     * session type, such as file transfer, leaves the push fields unset. account is the current
     * user's last name in both cases.
     */
    public static void formatPush(IMMessage imMessage, String sid, String push) {
        String title = null;
        String account = ((IWrapContext) WrapContextProvider.get()).getLastName();
        switch (MIMClient.getManager(SidManager.class).getType(sid)) {
            case CONTACT:
                imMessage.setPush(null, push, account, false);
                break;
            case GROUPCHAT:
                try {
                    title = TeamManager.get().getTeam(sid, DataFetchType.LOCAL).getName();
                } catch (Exception e) {
                    MLog.e(e.getCause());
                }
                imMessage.setPush(title, push, account, true);
                break;
        }
    }


    /**
     * Each call reads the session type of sid several times. Because toAppkey and sid may be
     * filled in here, a second build on the same builder reuses those resolved values.
     */
    public IMMessage build() {
        IMMessage imMessage = new IMMessage();
        imMessage.setFName(((IWrapContext) WrapContextProvider.get()).getLastName());
        imMessage.setFId(MIMClient.getUsername());
        imMessage.setAtIds(atIds);
        imMessage.setAtAppkeys(atAppkeys);
        imMessage.setPushsound(pushsound);
        imMessage.setPushMultiLang(pushMultiLang);
        // Sets scene and target: a contact goes to uid, a group to sid itself, and file transfer
        // to the current user's own username. For any other type neither is set.
        switch (MIMClient.getManager(SidManager.class).getType(sid)) {
            case CONTACT:
                imMessage.setScene("p2p");
                imMessage.setToId(uid);
                break;
            case GROUPCHAT:
                imMessage.setScene("team_g");
                imMessage.setToId(sid);
                break;
            case FILE_TRANSFER:
                imMessage.setScene("p2p_pc");
                imMessage.setToId(MIMClient.getUsername());
                break;
        }
        // Only contacts with no explicit toAppkey get one here. The peer's organization record
        // supplies it; when no record exists the own app key is used, which sends the next check
        // to the plain-sid branch.
        if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.CONTACT && TextUtils.isEmpty(toAppkey)) {
            OrganizationUserDao organizationUserDao = OrganizationUserDao.getInstance();
            BaseOrganizationUser imOrganizationUser = (BaseOrganizationUser) organizationUserDao.queryForId(uid, null);
            toAppkey = imOrganizationUser == null ? MIMClient.getAppKey() : imOrganizationUser.getAppkey();
        }
        // A contact in a different app gets a sid built from sid and both app keys: own key X and
        // peer key Y give createUniqueSid(sid, X, Y). Otherwise sid is kept, or derived from the
        // current uid and the peer uid when it is empty.
        if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.CONTACT && !TextUtils.isEmpty(toAppkey) && !TextUtils.equals(toAppkey, MIMClient.getAppKey())) {
            imMessage.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(sid, MIMClient.getAppKey(), toAppkey));
        } else {
            if (TextUtils.isEmpty(sid)) {
                sid = MIMClient.getManager(SidManager.class).getChatSid(((IWrapContext) WrapContextProvider.get()).getUid(), uid);
            }
            imMessage.setSId(sid);
        }
        imMessage.setfApp(MIMClient.getAppKey());
        imMessage.setApp_key(toAppkey);

        imMessage.setForwardId(null);
        imMessage.setSetting("");
        Context context = BaseApplication.getInstance();
        // The base type depends on whether isMiXinWithSid accepts sid; the P2P red packet tip
        // subtype below overrides it.
        MessageType messageType = MiXinManagerKt.isMiXinWithSid(sid) ? MessageType.MESSAGE_MIXIN_CHAT : MessageType.MESSAGE_CHAT;
        imMessage.setType(messageType.getTypeValue());
        // With no subType the message gets no subtype, no push text and no delivery state.
        if (subType != null) {
            imMessage.setSubType(subType.getValue());
            switch (subType) {
                case MESSAGE_CHAT_COMMON:
                    formatPush(imMessage, sid, body);
                    // Text-like subtypes start in MSG_SENDING, while image, audio, video,
                    // location, file and the media MiXin subtypes start in FILE_UPLOADING.
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_IMAGE:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_image));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_CHAT_AUDIO:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_audio));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_CHAT_VIDEO:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_video));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_CHAT_LOCATION:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_location));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_CHAT_FILE:
                    // The body is set early here because ImMessageFileHelper reads the file
                    // element from the message. The push becomes the file label followed by the
                    // file name, or just the label when no name is found.
                    imMessage.setBody(body);
                    IMElementFile imElementFile = ImMessageFileHelper.elementFile(imMessage);
                    String fileName = imElementFile != null ? imElementFile.fName : null;
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_file) + (fileName != null ? fileName : ""));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_CHAT_STICKER:
                    // Stickers use the caller's push text rather than a fixed label.
                    formatPush(imMessage, sid, push);
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_RED_PACKET:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_red_pack));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_TOMAN:
                    formatPush(imMessage, sid, body);
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_BULLETIN:
                    // The bulletin label is put directly in front of the body, with no separator.
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_bulletin) + body);
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_VIDEO_CONFERENCE:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_video_conference));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_RED_PACKET_TIP:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_redpack_tip));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_AV_CHAT:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_avchat));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_CHAT_TELEPHONE:
                    formatPush(imMessage, sid, context.getString(R.string.message_session_type_midea_call));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_MIXIN_CHAT_TEXT:
                case MESSAGE_MIXIN_CHAT_STICKER:
                    formatPush(imMessage, sid, context.getString(R.string.home_message));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    break;
                case MESSAGE_MIXIN_CHAT_IMAGE:
                case MESSAGE_MIXIN_CHAT_VOICE:
                case MESSAGE_MIXIN_CHAT_VIDEO:
                case MESSAGE_MIXIN_CHAT_IMG_FILE:
                    formatPush(imMessage, sid, context.getString(R.string.home_message));
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    break;
                case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                    // This subtype sends an empty push and switches the type to a normal
                    // notification, replacing the chat type chosen above.
                    imMessage.setPush("");
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    messageType = MessageType.MESSAGE_NOTIFICATION_NORMAL;
                    imMessage.setType(messageType.getTypeValue());
                    break;
            }
        }

        // Set for every subtype after formatPush, so the file case ends with the same body it used
        // above.
        imMessage.setBody(body);
        imMessage.setIsLocalRead(1);
        // Flag value 8 is added only while IMTime reports that the clock is not fixed; the
        // timestamp always comes from IMTime.
        if (!IMTime.isFixed()) {
            imMessage.addFlags(8);
        }
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        imMessage.setVisible(visible);
        return imMessage;
    }

    /**
     * Used by buildObservable; an exception from either sender call reaches the Observable as an
     * error.
     */
    private void prepareAndSend(IMMessage message) throws Exception {
        MessageSender.get().prepareSendMsg(message, executeCallback);
        MessageSender.get().sendMsg(message);
    }

    /**
     * build may query the organization-user database, so this runs off the main thread; the send
     * order matches prepareAndSend.
     */
    @WorkerThread
    public void buildAndSend(){
        IMMessage message = build();
        MessageSender.get().prepareSendMsg(message, executeCallback);
        MessageSender.get().sendMsg(message);
    }

    public Observable<IMMessage> buildObservable() {
        // Nothing is built until subscription, and the work runs on whatever scheduler the
        // subscriber chooses. A failure in build or in sending ends the stream with onError.
        return Observable.fromCallable(this::build)
                .doOnNext(this::prepareAndSend);
    }

    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    public static NotifyMsgBuilder notifyMsgBuilder() {
        return new NotifyMsgBuilder();
    }

}
