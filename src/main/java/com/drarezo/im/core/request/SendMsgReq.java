/*
 * Turns an IMMessage into a "sendMsg" request for the "talk" service. build copies the message
 * fields into a SendMsgContent, decides which app keys to send, and turns text fields holding JSON
 * into parsed trees. It then wraps the result in a SendMsgBody, so the data is sent under a single
 * "msg" key. The sequence number comes from the caller, not from SequenceGenerator.
 */
package com.drarezo.im.core.request;

import app.im.core.Logger;
import app.im.core.SidTypeResolver;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;

public class SendMsgReq extends BaseInfo<SendMsgReq.SendMsgBody> {

    /**
     * sq is stored as given. build fills the payload, so the message's getters must already return
     * the values to send.
     */
    public SendMsgReq(IMMessage message, int sq) {
        setCid("sendMsg");
        setSid("talk");
        setSq(sq);
        build(message);
    }


    private void build(IMMessage message) {
        SendMsgBody msgBody = new SendMsgBody();
        SendMsgContent msgContent = new SendMsgContent();
        // The message's session id is resolved to a type. Only CONTACT sessions get the
        // conditional app key handling below; every other type always sends the client's own app
        // key.
        switch (SidTypeResolver.getInstance().getType(message.getSId())) {
            case CONTACT:
                if (!ImTextUtils.isEmpty(message.getApp_key())) {
                    // Example: with client key C, message app_key B and message fApp A, B differs
                    // from both, so the request sends fApp C and app_key B. If app_key were A or
                    // C, both fields would stay null.
                    if (!ImTextUtils.equals(message.getfApp(), message.getApp_key())
                            && !ImTextUtils.equals(MIMClient.getAppKey(), message.getApp_key())) {
                        msgContent.fromApp = MIMClient.getAppKey();
                        msgContent.appKey = message.getApp_key();
                    }

                }
                break;
            default:
                // For group or any other non-contact session type, fromApp is always the client
                // key and appKey stays null.
                msgContent.fromApp = MIMClient.getAppKey();
                break;
        }
        // The raw session id from the message is passed through getOriginalSid, and the result is
        // what gets sent as sId.
        msgContent.sessionId = SidTypeResolver.getInstance().getOriginalSid(message.getSId());
        msgContent.scene = message.getScene();
        msgContent.fromId = message.getFId();
        msgContent.fromName = message.getFName();
        msgContent.toId = message.getToId();
        msgContent.forwardId = message.getForwardId();
        msgContent.type = message.getType();
        msgContent.subType = message.getSubType();
        try {
            // An empty body leaves msgContent.body null, so no body is sent.
            if (!ImTextUtils.isEmpty(message.getBody())) {
                // Only chat and mixin chat messages look at the subtype; every other message type
                // parses its body as JSON.
                if (message.getMessageType() == MessageType.MESSAGE_CHAT || message.getMessageType() == MessageType.MESSAGE_MIXIN_CHAT) {
                    switch (message.getMessageSubType()) {
                        // 这些子类型的消息体按原字符串发送，其余按json解析
                        case MESSAGE_CHAT_TOMAN:
                        case MESSAGE_CHAT_COMMON:
                        case MESSAGE_CHAT_NON_TRACE_TEXT:
                        case MESSAGE_MIXIN_CHAT_TEXT:
                        case MESSAGE_CHAT_BULLETIN:
                            msgContent.body = message.getBody();
                            break;
                        default:
                            // JsonParser produces a JsonElement tree, which Gson later writes as
                            // nested JSON rather than as a quoted string.
                            msgContent.body = new JsonParser().parse(message.getBody());
                            break;
                    }
                } else {
                    msgContent.body = new JsonParser().parse(message.getBody());
                }
            }
        } catch (Exception e) {
            // If parsing fails, the error is logged and the original string is kept as the body,
            // so the request is still built with its content.
            Logger.getInstance().error(e);
            msgContent.body = message.getBody();
        }
        msgContent.setting = message.getSetting();

        if (!ImTextUtils.isEmpty(message.getPush())) {
            try {
                // If the push text parses, it is sent as JSON; if not, it is sent as the raw
                // string. Throwable is caught here, so any failure falls back to the string.
                msgContent.push = new JsonParser().parse(message.getPush());
            } catch (Throwable e) {
                msgContent.push = message.getPush();
            }
        }
        msgContent.timestamp = message.getTimestamp();
        msgContent.msgLocalSeq = message.getMsgLocalSeq();

        //@信息
        if (!ImTextUtils.isEmpty(message.getAtIds())) {
            // These four Gson conversions have no try block, so JSON that is not a string array
            // throws out of build and out of the constructor.
            msgContent.atIds = new Gson().fromJson(message.getAtIds(), String[].class);
        }
        //@appkey
        if (!ImTextUtils.isEmpty(message.getAtAppkeys())) {
            msgContent.atAppKeys = new Gson().fromJson(message.getAtAppkeys(), String[].class);
        }
        if (!ImTextUtils.isEmpty(message.getReadIds())) {
            msgContent.readIds = new Gson().fromJson(message.getReadIds(), String[].class);
        }
        if (!ImTextUtils.isEmpty(message.getReadAppkeys())) {
            msgContent.readAppKeys = new Gson().fromJson(message.getReadAppkeys(), String[].class);
        }
        // An empty push sound leaves pushSound null, not empty.
        if (!ImTextUtils.isEmpty(message.getPushsound())) {
            msgContent.pushSound = message.getPushsound();
        }
        if (!ImTextUtils.isEmpty(message.getPushMultiLang())) {
            try {
                // Follows the same fallback as push: sent as parsed JSON when possible, otherwise
                // as the original text.
                msgContent.pushMultiLang = new JsonParser().parse(message.getPushMultiLang());
            } catch (Throwable e) {
                msgContent.pushMultiLang = message.getPushMultiLang();
            }
        }
        // Nesting the content under msg must happen before setData, since setData receives only
        // the outer body.
        msgBody.msg = msgContent;
        setData(msgBody);
    }

    /**
     * body, push and pushMultiLang are typed Object so they can hold either a parsed JsonElement
     * or a plain String.
     */
    public static class SendMsgContent {
        @SerializedName("fApp")
        public String fromApp;
        /**
         * Filled only in the CONTACT case where the message's app key differs from both its fApp
         * and the client key.
         */
        @SerializedName("app_key")
        public String appKey;
        /**
         * 会话id
         */
        @SerializedName("sId")
        public String sessionId;
        /**
         * 场景消息
         */
        @SerializedName("scene")
        public String scene;
        /**
         * 用户id
         */
        @SerializedName("fId")
        public String fromId;
        /**
         * 用户名称
         */
        @SerializedName("fName")
        public String fromName;
        /**
         * 接收人id
         */
        @SerializedName("toId")
        public String toId;
        /**
         * 消息转发id
         */
        @SerializedName("forwardId")
        public String forwardId;
        /**
         * 消息类型
         */
        @SerializedName("type")
        public int type;
        /**
         * 子消息类型
         */
        @SerializedName("subType")
        public int subType;
        @SerializedName("body")
        public Object body;
        @SerializedName("setting")
        public String setting;
        @SerializedName("push")
        public Object push;
        /**
         * 推送声音
         */
        @SerializedName("pushsound")
        public String pushSound;
        /**
         * 多语推送
         */
        @SerializedName("pushMultiLang")
        public Object pushMultiLang;
        /*消息id*/
        @SerializedName("mid")
        public String messageId;
        /**
         * 客户端消息时间
         */
        @SerializedName("timestamp")
        public long timestamp;
        /**
         * 客户端消息序列
         */
        @SerializedName("msgLocalSeq")
        public String msgLocalSeq;
        /**
         * 被@的用户id
         */
        @SerializedName("atIds")
        public String[] atIds;
        /**
         * 被@的用户appkey
         */
        @SerializedName("atAppkeys")
        public String[] atAppKeys;
        /**
         * 可读消息id
         */
        @SerializedName("readIds")
        public String[] readIds;
        /**
         * 可读消息appkey
         */
        @SerializedName("readAppkeys")
        public String[] readAppKeys;


    }

    /**
     * The outer wrapper that setData receives; its only field is msg.
     */
    public static class SendMsgBody {
        @SerializedName("msg")
        public SendMsgContent msg;
    }

}
