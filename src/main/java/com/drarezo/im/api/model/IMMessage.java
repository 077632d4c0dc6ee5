/*
 * Models one chat message that ORMLite stores in the "Message" table, that moves between
 * components as a Parcelable and that can be copied through Java serialization or printed as JSON.
 * Several fields hold raw JSON strings (the @ and read lists, the local extra map), which are
 * parsed only when asked for and written back as strings. Parsed results are cached in a transient
 * keyed-tag map; setBody and setMsgLocalExt clear their cache entry so the next read parses again.
 * Checks such as isSender, isCrossDomain and the @/read lookups compare fields with MIMClient's
 * current username and app key. The sender name is read through CustomAspect rather than directly.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.aop.CustomAspect;
import com.drarezo.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.util.AllToStringTypeAdapter;

import app.im.core.Logger;
import app.im.core.SidTypeResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import adapter.TransferLimiter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@DatabaseTable(tableName = "Message")
public class IMMessage extends BaseDaoEnabled<IMMessage, String> implements MessageBase, Cloneable, Serializable, Parcelable {

    /**
     * Java serialization, used by deepClone, checks this value; changing it makes streams written
     * with the old value unreadable.
     */
    private static final long serialVersionUID = 2620657919916407975L;

    /**
     * Assigned by the database on insert; equals treats only a positive id as assigned.
     */
    @DatabaseField(canBeNull = false, generatedId = true, columnName = "id")
    private int id;//数据库id


    /**
     * Not a database column, but still written to and read from the Parcel, and included in Java
     * serialization and JSON.
     */
    @Deprecated
    private int talkerId;


    /**
     * Indexed session id; SidTypeResolver maps it to a session type for isPcMessage and
     * isCrossDomain.
     */
    @DatabaseField(index = true, indexName = "Message_sid_idx", columnName = "sId")
    private String sId;//会话id

    @DatabaseField(columnName = "scene")
    private String scene;

    @DatabaseField(columnName = "fId")
    private String fId;//消息发送方id

    @DatabaseField(columnName = "fName")
    private String fName;

    @DatabaseField(columnName = "toId")
    private String toId;//消息接收方id

    @DatabaseField(columnName = "forwardId")
    private String forwardId = "";//消息转发端id

    /**
     * Raw type code, mapped through MessageType and passed with subType and body to the body
     * converter in serial.
     */
    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "subType")
    private int subType;


    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Raw content; serial converts it into the cached body element, and setBody clears that cache.
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    @DatabaseField(dataType = DataType.LONG_STRING, columnName = "body")
    private String body;//消息内容

    @DatabaseField(columnName = "setting")
    private String setting = "";


    @DatabaseField(columnName = "push")
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String push = "";

    /**
     * Unique index. It starts as "local:" plus the local sequence, so a message not yet given a
     * server id still has a unique value; isLocalMsg, equals and hashCode all rely on it.
     */
    @DatabaseField(uniqueIndexName = "Message_mid_idx", uniqueIndex = true, columnName = "mid")
    private String mid;//服务器id

    /**
     * Either seconds or milliseconds; getMillisTimestamp tells them apart by size.
     */
    @JsonAdapter(TransferLimiter.class)
    @DatabaseField(columnName = "timestamp")
    private long timestamp;//时间戳

    @DatabaseField(columnName = "remoteExt")
    private String remoteExt = "";

    @DatabaseField(columnName = "msgState")
    private String msgState = "";

    @DatabaseField(columnName = "msgLocalSeq")
    private String msgLocalSeq = "";

    /**
     * JSON object of string keys and values, read and written through getLocalExtMap and the
     * setLocalExtValue overloads.
     */
    @DatabaseField(columnName = "msgLocalExt")
    private String msgLocalExt = "";

    /**
     * Holds a DeliveryState code; getDeliveryStateType maps it back to the enum.
     */
    @DatabaseField(dataType = DataType.INTEGER, index = true, indexName = "msg_delivery_idx", width = 1, columnName = "msgDeliveryState")
    private int msgDeliveryState;


    @DatabaseField(columnName = "msgDownloadState")
    private String msgDownloadState = "";

    @DatabaseField(dataType = DataType.INTEGER, width = 1, columnName = "msgIsDeleted")
    private int msgIsDeleted;

    @DatabaseField(dataType = DataType.INTEGER, width = 1, columnName = "msgIsRemoteRead")
    private int msgIsRemoteRead;

    @DatabaseField(dataType = DataType.INTEGER, width = 1, columnName = "fromDB")
    private int fromDB;

    @DatabaseField(dataType = DataType.INTEGER, width = 1, columnName = "isLocalRead")
    private int isLocalRead;

    /**
     * JSON array of @-mentioned user names, matched by index with atAppkeys in containAtId.
     */
    @DatabaseField(columnName = "atIds")
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String atIds;

    @DatabaseField(columnName = "visible", dataType = DataType.INTEGER, width = 1)
    private int visible = 1;//0表示不显示  1 表示显示

    @DatabaseField(columnName = "atAppkeys")
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String atAppkeys;

    /**
     * Matched by index with readIds; addReadIds appends to both lists together so the indexes stay
     * aligned.
     */
    @DatabaseField(columnName = "readAppkeys")
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String readAppkeys;

    @DatabaseField(columnName = "readIds")
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String readIds;

    @DatabaseField(columnName = "app_key")
    private String app_key;

    @DatabaseField(columnName = "fApp")
    private String fApp;

    @DatabaseField(columnName = "sq")
    private int sq;

    @DatabaseField(dataType = DataType.INTEGER, width = 1, columnName = "isAtMe")
    private int isAtMe;//1表示@我

    /**
     * Not a database column; it is only carried in the Parcel, in Java serialization and in JSON.
     */
    private String pushsound = "";

    /**
     * Not a database column and not written to the Parcel.
     */
    private String pushMultiLang = "";


    private String shortText;
    //是否是缩略文件
    private boolean isThum;
    /**
     * Microsecond part of the time. Reading accepts "fakeTimestampU" or "timestamp_u", but the
     * Gson built in getGson skips this field when writing.
     */
    @SerializedName(value = "fakeTimestampU", alternate = {"timestamp_u"})
    private long timestamp_u;

    private boolean isOffline;
    /**
     * Progress from 0 to 1; it starts at 1.
     */
    private float process = 1f;
    /**
     * Bit mask tested by withFlag and extended by addFlags; isRecalled3 tests bit 32.
     */
    @DatabaseField(columnName = "flags")
    private int flags;







    /**
     * Cache of parsed values keyed by resource id. Being transient, it is left out of Java
     * serialization and of Gson's default output, so copies made by deepClone start without it.
     */
    private transient Map<Integer, Object> mKeyedTags;
    //自定义附加消息 Tag用
    public transient Object mTag = null;


    /**
     * Shared by every message; created on the first getGson call and replaceable through setGson.
     */
    private static Gson gson;

    /**
     * Builds the Gson on first use. The exclusion strategy applies only to serialization, so JSON
     * from toString leaves out timestamp_u while parsing still fills it.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "timestamp_u".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
        }
        return gson;
    }

    public IMMessage() {
        // Concatenates the millisecond clock and the nanosecond counter as text; for example
        // millis 5000 and nanos 42 give "500042", and mid becomes "local:500042".
        msgLocalSeq = System.currentTimeMillis() + String.valueOf(System.nanoTime());
        mid = "local:" + msgLocalSeq;
    }

    /**
     * True only when appkey equals "imconsole"; an empty appkey or any exception gives false.
     */
    public boolean isFromImConsole(String appkey) {
        try {
            return !ImTextUtils.isEmpty(appkey) && ImTextUtils.equals(appkey, "imconsole");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 深拷贝方法类中的所有实现Serializable接口的成员变量
     */
    public IMMessage deepClone() throws Exception {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Copies by writing this object to an in-memory stream and reading it back, so every
        // non-transient field must be Serializable; transient mTag and mKeyedTags come back null,
        // and the body element must be converted again.
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);

        // 从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);

        IMMessage cloneObject = (IMMessage) (oi.readObject());
        return cloneObject;
    }

    /**
     * @param flag 一个二进制数字
     */
    public boolean withFlag(int flag) {
        // True only when every bit of flag is set; with flags 0b0110, flag 0b0100 gives true and
        // 0b0101 gives false, and flag 0 always gives true.
        return (flags & flag) == flag;
    }


    /**
     * Creates the map on first use. Storing null keeps the key with a null value, which
     * getTag(int) and serial treat the same as absent.
     */
    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new HashMap<>(2);
        }
        mKeyedTags.put(key, tag);
    }

    /**
     * @param key The key identifying the metadata
     * @param tag An Object to tag the view with
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setTag(final int key, final Object tag) {
        setKeyedTag(key, tag);
    }

    /**
     * Codes outside the enum's range come back as the first constant.
     */
    public DeliveryState getDeliveryStateType() {
        return DeliveryState.getStateType(msgDeliveryState);
    }

    /**
     * 生成本地mid
     */
    public void generateLocalMid() {
        // Unlike the constructor, uses only the nanosecond counter, giving for example "local:42".
        this.msgLocalSeq = String.valueOf(System.nanoTime());
        this.mid = "local:" + msgLocalSeq;
    }


    public int getFlags() {
        return flags;
    }

    public MessageType getMessageType() {
        return MessageType.getType(type);
    }

    public MessageType.SubType getMessageSubType() {
        return MessageType.SubType.getSubType(type, subType);
    }

    public String getBody() {
        return body;
    }


    public boolean isPcMessage() {
        return SidTypeResolver.getInstance().isFileTransfer(sId);
    }

    /**
     * 是否跨域
     */
    public boolean isCrossDomain() {
        // Only contact sessions can be cross-domain. With both app keys empty it is same-domain.
        // When only one is set, that key is compared with the client's app key; when both are set,
        // they are compared with each other. For example, fApp empty, app_key "b" and client key
        // "a" give true.
        if (SidTypeResolver.getInstance().getType(sId) != SidType.CONTACT) {
            return false;
        }
        //如果fapp为空，app_key不为空，通过比较，如果一致则是本域
        if (ImTextUtils.isEmpty(fApp) && ImTextUtils.isEmpty(app_key)) {
            return false;
        }
        if (ImTextUtils.isEmpty(fApp) && !ImTextUtils.isEmpty(app_key)) {
            return !ImTextUtils.equals(MIMClient.getAppKey(), app_key);
        }
        if (!ImTextUtils.isEmpty(fApp) && ImTextUtils.isEmpty(app_key)) {
            return !ImTextUtils.equals(MIMClient.getAppKey(), fApp);
        }
        return !ImTextUtils.equals(fApp, app_key);

    }

    //set every field
    public IMMessage(Parcel in) {
        // Reads in exactly the order writeToParcel writes, with booleans as single bytes; a field
        // added to one method must be added at the same position in the other, or every later
        // value is read wrongly.
        this.id = in.readInt();
        this.talkerId = in.readInt();
        this.sId = in.readString();
        this.scene = in.readString();
        this.fId = in.readString();
        this.fName = in.readString();
        this.toId = in.readString();
        this.forwardId = in.readString();
        this.type = in.readInt();
        this.subType = in.readInt();
        this.body = in.readString();
        this.setting = in.readString();
        this.push = in.readString();
        this.mid = in.readString();
        this.timestamp = in.readLong();
        this.remoteExt = in.readString();
        this.msgState = in.readString();
        this.msgLocalSeq = in.readString();
        this.msgLocalExt = in.readString();
        this.msgDeliveryState = in.readInt();
        this.msgDownloadState = in.readString();
        this.msgIsDeleted = in.readInt();
        this.msgIsRemoteRead = in.readInt();
        this.fromDB = in.readInt();
        this.isLocalRead = in.readInt();
        this.atIds = in.readString();
        this.visible = in.readInt();
        this.atAppkeys = in.readString();
        this.readAppkeys = in.readString();
        this.readIds = in.readString();
        this.app_key = in.readString();
        this.fApp = in.readString();
        this.sq = in.readInt();
        this.isAtMe = in.readInt();
        this.isThum = in.readByte() != 0;
        this.shortText = in.readString();
        this.timestamp_u = in.readLong();
        this.isOffline = (in.readByte() != 0);
        this.process = in.readFloat();
        this.flags = in.readInt();
        this.pushsound = in.readString();
    }

    //Parcelable

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used; the order below must match the Parcel constructor.
        dest.writeInt(id);
        dest.writeInt(talkerId);
        dest.writeString(sId);
        dest.writeString(scene);
        dest.writeString(fId);
        dest.writeString(fName);
        dest.writeString(toId);
        dest.writeString(forwardId);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeString(body);
        dest.writeString(setting);
        dest.writeString(push);
        dest.writeString(mid);
        dest.writeLong(timestamp);
        dest.writeString(remoteExt);
        dest.writeString(msgState);
        dest.writeString(msgLocalSeq);
        dest.writeString(msgLocalExt);
        dest.writeInt(msgDeliveryState);
        dest.writeString(msgDownloadState);
        dest.writeInt(msgIsDeleted);
        dest.writeInt(msgIsRemoteRead);
        dest.writeInt(fromDB);
        dest.writeInt(isLocalRead);
        dest.writeString(atIds);
        dest.writeInt(visible);
        dest.writeString(atAppkeys);
        dest.writeString(readAppkeys);
        dest.writeString(readIds);
        dest.writeString(app_key);
        dest.writeString(fApp);
        dest.writeInt(sq);
        dest.writeInt(isAtMe);
        dest.writeByte((byte) (isThum ? 1 : 0));     //if isThum == true, byte == 1
        dest.writeString(shortText);
        dest.writeLong(timestamp_u);
        dest.writeByte((byte) (isOffline ? 1 : 0));     //if isOffline == true, byte == 1
        dest.writeFloat(process);
        // this.flags is needed because the parameter named flags hides the field.
        dest.writeInt(this.flags);
        dest.writeString(pushsound);
    }

    /**
     * Lets Android rebuild messages and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };



    @Override
    @NonNull
    public String toString() {
        // JSON of the non-transient fields through the shared Gson; with the default Gson,
        // timestamp_u is left out.
        return getGson().toJson(this);
    }

    public boolean isSender() {
        String username = MIMClient.getUsername();
        String appKey = MIMClient.getAppKey();

        // True only when the client username matches fId ignoring case, fApp is empty or equals
        // the client app key, and scene is not "p2p_mobile". The empty checks run first, so
        // equalsIgnoreCase is never reached with a null username.
        return !ImTextUtils.isEmpty(username) && !ImTextUtils.isEmpty(fId) &&
                username.equalsIgnoreCase(fId) && (ImTextUtils.isEmpty(fApp) || ImTextUtils.equals(appKey, fApp))
                && !ImTextUtils.equals(scene, "p2p_mobile");
    }

    public String getPushsound() {
        return pushsound;
    }


    public int getId() {
        return id;
    }


    public int getTalkerId() {
        return talkerId;
    }

    public String getSId() {
        return sId;
    }

    public String getToId() {
        return toId;
    }

    public String getForwardId() {
        return forwardId;
    }

    public String getScene() {
        return scene;
    }

    public String getFId() {
        return fId;
    }

    public int getType() {
        return type;
    }

    public String getSetting() {
        return setting;
    }

    public String getPush() {
        return push;
    }

    public String getMid() {
        return mid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimestamp_u() {
        return timestamp_u;
    }

    /**
     * timestamp已是毫秒时直接返回，否则按秒加微秒换算成毫秒
     */
    public long getMillisTimestamp(){

        // A value of at least 11,000,000,000 is taken as milliseconds and returned as is. Anything
        // smaller is taken as seconds, and the microseconds are added as milliseconds. For
        // example, timestamp 1,500,000,000 with timestamp_u 300,000 gives 1,500,000,000,300.
        return timestamp /1000000000l>10?timestamp:(timestamp*1000+timestamp_u/1000);
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public String getMsgState() {
        return msgState;
    }

    public String getMsgLocalSeq() {
        return msgLocalSeq;
    }

    public String getMsgLocalExt() {
        return msgLocalExt;
    }

    public int getMsgDeliveryState() {
        return msgDeliveryState;
    }

    public String getMsgDownloadState() {
        return msgDownloadState;
    }

    public int getFromDB() {
        return fromDB;
    }

    public int getIsLocalRead() {
        return isLocalRead;
    }


    /**
     * 获取业务自定义消息对象
     *
     * @return 自定义消息
     */
    @Nullable
    public <T> T getBodyElement() {
        // Converts on demand and returns the cached element. The cast is unchecked, so a wrong
        // type fails at the caller's assignment, not here; exceptions raised during conversion are
        // logged and give null.
        try {
            serial();
            return (T) getTag(R.id.msg_body_element);
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
        return null;
    }

    public void setBodyElement(Object bodyElement) {
        setTag(R.id.msg_body_element, bodyElement);
    }

    /**
     * Converts only when nothing is cached; if the converter returns null, every later call
     * converts again.
     */
    public void serial() {
        if (getTag(R.id.msg_body_element) == null) {
            setBodyElement(MIMClient.getBuilder().converterFactory.msgBodyConverter(type, subType, body));
        }
    }

    public boolean isRecalled() {
        // True for any of three cases: the delivery state is the recall state, a normal
        // notification has the P2P cancel subtype, or the subtype is the third cancel variant with
        // any type.
        return getMsgDeliveryState() == DeliveryState.MSG_RECALL.getState() ||
                (getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL && getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL) ||
                (getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3);
    }

    public boolean isRecalled3() {
        // Needs both the recall delivery state and bit 32 in flags.
        return getMsgDeliveryState() == DeliveryState.MSG_RECALL.getState() && withFlag(32);
    }

    /**
     * 是否已读
     */
    private boolean containRead(String username, @Nullable String username_appkey) {

        // The substring test only skips parsing when the name cannot appear; a name such as "bob"
        // also matches inside "bobby", so the exact indexOf on the parsed list decides. Only the
        // first position of the name counts. An empty caller key means the client's key. If
        // readAppkeys is missing or shorter than readIds, the result is true only for the client's
        // own key. An empty entry also counts as the client's key. Parse errors are logged and
        // give false.
        if (readIds != null && readIds.contains(username)) {
            try {
                ArrayList<String> list = getGson().fromJson(readIds, ArrayList.class);
                ArrayList<String> readAppkeyList = getGson().fromJson(readAppkeys, ArrayList.class);
                int index = list.indexOf(username);
                if (index >= 0) {
                    if (ImTextUtils.isEmpty(username_appkey)) {
                        username_appkey = MIMClient.getAppKey();
                    }
                    if (readAppkeyList == null || readAppkeyList.isEmpty() || index >= readAppkeyList.size()) {
                        return ImTextUtils.equals(MIMClient.getAppKey(), username_appkey);
                    }
                    String appKey = readAppkeyList.get(index);
                    if (ImTextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    return ImTextUtils.equals(appKey, username_appkey);
                }
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
        }
        return false;
    }

    /**
     * @ 我append id
     */
    public boolean addReadIds(String username, @Nullable String username_appkey) {

        // Appends only when the user is @-mentioned and not yet marked read. It adds the name and
        // app key at the same index of both lists and returns true. Only the fields change;
        // nothing is written to the database here.
        if (containAtId(username, username_appkey) && !containRead(username, username_appkey)) {
            if (ImTextUtils.isEmpty(username_appkey)) {
                username_appkey = MIMClient.getAppKey();
            }
            //@ 多人
            ArrayList<String> list = getGson().fromJson(readIds, ArrayList.class);
            ArrayList<String> readAppkeyList = getGson().fromJson(readAppkeys, ArrayList.class);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (readAppkeyList == null) {
                readAppkeyList = new ArrayList<>();
            }
            list.add(username);
            readAppkeyList.add(username_appkey);
            this.readIds = getGson().toJson(list);
            this.readAppkeys = getGson().toJson(readAppkeyList);
            return true;
        }
        return false;
    }

    /**
     * 是否包含该@id
     */
    public boolean containAtId(String username, @Nullable String username_appKey) {
        // Same matching as containRead, but it uses the atIds and atAppkeys lists.
        if (atIds != null && atIds.contains(username)) {
            try {
                ArrayList<String> list = getGson().fromJson(atIds, ArrayList.class);
                ArrayList<String> atAppkeysList = getGson().fromJson(atAppkeys, ArrayList.class);

                int index = list.indexOf(username);
                if (index >= 0) {
                    if (ImTextUtils.isEmpty(username_appKey)) {
                        username_appKey = MIMClient.getAppKey();
                    }
                    if (atAppkeysList == null || atAppkeysList.isEmpty() || index >= atAppkeysList.size()) {
                        return ImTextUtils.equals(MIMClient.getAppKey(), username_appKey);
                    }
                    String appKey = atAppkeysList.get(index);
                    if (ImTextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    return ImTextUtils.equals(appKey, username_appKey);
                }
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
        }
        return false;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }


    public boolean isThum() {
        return isThum;
    }

    public void setTimestamp_u(long timestamp_u) {
        this.timestamp_u = timestamp_u;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public int getMsgIsDeleted() {
        return msgIsDeleted;
    }

    public int getMsgIsRemoteRead() {
        return msgIsRemoteRead;
    }

    public float getProcess() {
        return process;
    }

    /**
     * Expected range is 0 to 1.
     */
    public void setProcess(@FloatRange(from = 0f, to = 1f) float process) {
        this.process = process;
    }


    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTalkerId(int talkerId) {
        this.talkerId = talkerId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changing the body clears the cached element so getBodyElement converts the new content.
     */
    public void setBody(String body) {
        this.body = body;
        //重置内容状态
        setTag(R.id.msg_body_element, null);
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public void setPush(@Nullable String push) {
        this.push = push;
    }

    /**
     * In a group the content becomes "name:content", and a null content yields "name:null";
     * otherwise the title is replaced by onlineName. Content longer than 40 characters, sender
     * prefix included, is cut to 40 characters plus "...", for example 45 characters become 43.
     */
    public void setPush(@Nullable String title, @Nullable String content, @NonNull String onlineName, boolean isGroup) {
        if (isGroup) {
            content = String.format("%s:%s", onlineName, content);
        } else {
            title = onlineName;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        if (!TextUtils.isEmpty(content) && content.length() > 40) {
            content = content.substring(0, 40) + "...";
        }
        jsonObject.addProperty("content", content);
        this.push = jsonObject.toString();
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public void setMsgLocalSeq(String msgLocalSeq) {
        this.msgLocalSeq = msgLocalSeq;
    }

    public void setMsgLocalExt(String msgLocalExt) {
        // Clearing the cached map makes the next getLocalExtMap parse the new string.
        this.msgLocalExt = msgLocalExt;
        setTag(R.id.msg_local_extra, null);
    }

    @Deprecated
    public void setLocalExtValue(String... strings) {
        // A null array does nothing; an odd count such as ("a", "1", "b") throws. Otherwise the
        // pairs are merged into the current map and the whole map is written back as JSON.
        if (strings != null) {
            if (strings.length % 2 != 0) {
                throw new RuntimeException(String.format("参数%s必须为key,value对，长度为%d非偶数", Arrays.toString(strings), strings.length));
            }
            Map<String, String> tempGsonObject = getLocalExtMap();
            for (int i = 0; i < strings.length; i += 2) {
                tempGsonObject.put(strings[i], strings[i + 1]);
            }
            this.setMsgLocalExt(getGson().toJson(tempGsonObject));
        }
    }

    public final void setLocalExtValue(Pair<String, String>... strings) {
        // An empty call does nothing; later pairs overwrite earlier values for the same key.
        if (strings.length > 0) {
            Map<String, String> tempGsonObject = getLocalExtMap();
            for (int i = 0; i < strings.length; i++) {
                Pair<String, String> pair = strings[i];
                tempGsonObject.put(pair.getFirst(), pair.getSecond());
            }
            this.setMsgLocalExt(getGson().toJson(tempGsonObject));
        }
    }

    @NonNull
    public Map<String, String> getLocalExtMap() {
        // Returns the cached map when one exists, otherwise parses msgLocalExt and caches the
        // result. An empty string or a parse failure gives a new empty map. Changes to the
        // returned map affect later reads of the cache, but msgLocalExt changes only when a setter
        // writes the map back. When msgLocalExt is empty the cache is not consulted, so each call
        // returns a fresh map.
        Map<String, String> tempGsonObject = null;
        if (!ImTextUtils.isEmpty(getMsgLocalExt())) {
            try {
                //直接缓存
                tempGsonObject = (Map<String, String>) getTag(R.id.msg_local_extra);
                if (tempGsonObject == null) {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    tempGsonObject = getGson().fromJson(getMsgLocalExt(), type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tempGsonObject = tempGsonObject == null ? new HashMap<>() : tempGsonObject;
        setTag(R.id.msg_local_extra, tempGsonObject);
        return tempGsonObject;
    }

    @Nullable
    public String getLocalExtValue(String key) {
        // Null when the key is missing.
        return getLocalExtMap().get(key);
    }

    /**
     * A null argument does nothing; otherwise the keys are removed and the map is written back as
     * JSON even if nothing changed.
     */
    public void removeLocalExtByKey(String... keys) {
        if (keys == null) {
            return;
        }
        Map<String, String> tempGsonObject = getLocalExtMap();
        for (int i = 0; i < keys.length; i++) {
            tempGsonObject.remove(keys[i]);
        }
        this.setMsgLocalExt(getGson().toJson(tempGsonObject));
    }

    public void setMsgDeliveryState(int msgDeliveryState) {
        this.msgDeliveryState = msgDeliveryState;
    }

    public void setMsgDownloadState(String msgDownloadState) {
        this.msgDownloadState = msgDownloadState;
    }

    public void setMsgIsDeleted(int msgIsDeleted) {
        this.msgIsDeleted = msgIsDeleted;
    }

    public void setMsgIsRemoteRead(int msgIsRemoteRead) {
        this.msgIsRemoteRead = msgIsRemoteRead;
    }

    public void setFromDB(int fromDB) {
        this.fromDB = fromDB;
    }

    /**
     * Expected to be 0 (hidden) or 1 (shown).
     */
    public void setVisible(@IntRange(from = 0, to = 1) int visible) {
        this.visible = visible;
    }

    public int getVisible() {
        return visible;
    }

    public void setThum(boolean thum) {
        isThum = thum;
    }

    public void setPushsound(String pushsound) {
        this.pushsound = pushsound;
    }

    public void setIsLocalRead(int isLocalRead) {
        this.isLocalRead = isLocalRead;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * ORs in the bits and returns this for chaining; for example 0b001 with 0b100 gives 0b101.
     */
    public IMMessage addFlags(int flags) {
        this.flags = this.flags | flags;
        return this;
    }

    public String getAtIds() {
        return atIds;
    }

    public void setAtIds(String value) {
        this.atIds = value;
    }

    public String getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String getReadIds() {
        return readIds;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public String getReadAppkeys() {
        return readAppkeys;
    }

    public void setReadAppkeys(String readAppkeys) {
        this.readAppkeys = readAppkeys;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public int getIsAtMe() {
        return isAtMe;
    }

    public void setIsAtMe(int isAtMe) {
        this.isAtMe = isAtMe;
    }

    public void setPushMultiLang(String pushMultiLang) {
        this.pushMultiLang = pushMultiLang;
    }

    public String getPushMultiLang() {
        return pushMultiLang;
    }

    public String getfApp() {
        return fApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    /**
     * 消息状态
     */
    public enum DeliveryState {
        /**
         * getStateType indexes values() by position, so the declaration order must match the state
         * numbers 0 to 11.
         */
        MSG_SEND_SUCCESS(0),//发送成功消息
        MSG_SEND_FAILED(1),//发送失败
        MSG_SENDING(2),//发送中
        MSG_RECALL(3),//已撤回
        FILE_UPLOADING(4),//文件上传中
        FILE_UPLOAD_FAILED(5),//文件上传失败
        FILE_DOWNLOADING(6),//文件下载中
        FILE_DOWNLOAD_FAILED(7),//文件下载失败
        FILE_DOWNLOAD_PAUSE(8),//文件下载暂停
        FILE_SUCCESS(9),//文件处理成功（下载完成、等小文件解密成功）
        FILE_DOWNLOAD_OUT_OF_DATE(10),//文件该链接已过期
        FILE_REMOTE_DELETE(11);//消息被远端删除

        private final int state;

        DeliveryState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * Codes outside 0 to 11, for example 12 or -1, give MSG_SEND_SUCCESS.
         */
        public static DeliveryState getStateType(int state) {
            if (state >= values().length || state < 0) {
                return values()[0];
            }
            return values()[state];
        }
    }

    @Override
    public boolean equals(Object object) {
        // Two messages are equal when they share a positive id or the same non-empty mid.
        return (object instanceof IMMessage && ((this.id > 0 && this.id == ((IMMessage) object).id) || (!ImTextUtils.isEmpty(this.mid) && ImTextUtils.equals(mid, ((IMMessage) object).mid))));
    }

    @Override
    public int hashCode() {
        // Hashes the mid only, so a message keeps its hash when the database assigns its id.
        return mid == null ? 0 : mid.hashCode();
    }

    /**
     * 判断文件消息
     */
    public boolean isFileType() {
        // Decided from the subtype alone through MessageType.
        return MessageType.isFileType(getMessageSubType());
    }

    @Override
    public IMMessage clone() {
        try {
            // A shallow copy: mTag is shared with the original, and the copy starts with no cached
            // keyed tags.
            IMMessage cloneObject = (IMMessage) super.clone();
            cloneObject.mKeyedTags = null;
            return cloneObject;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null is reached only when cloning throws.
        return null;
    }

    public Object getTag() {
        // Untyped tag, kept apart from the keyed tags; it is transient, so deepClone does not copy
        // it.
        return mTag;
    }

    public void setTag(final Object tag) {
        mTag = tag;
    }

    /**
     * 获取高速存储标签
     *
     * @param key The key identifying the metadata
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public Object getTag(int key) {
        // Null when no map exists yet or the key was never stored.
        return mKeyedTags != null ? mKeyedTags.get(key) : null;
    }

    /**
     * Filled by the static block before any getFName call and shared by all instances.
     */
    private static JoinPoint.StaticPart getFNameJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * 经CustomAspect切面处理后返回发送方名称
     */
    public String getFName() {
        try {
            // Puts this message and a join point built from the static part into a closure and
            // hands it to CustomAspect, which decides the returned name; running the closure
            // yields the stored fName through fetchFName. Any throwable is passed on unchanged.
            return CustomAspect.aspectOf().imMessageGetFName(new IMMessageFNameClosure(new Object[]{this, Factory.makeJP(getFNameJoinPoint, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final String fetchFName(IMMessage message, JoinPoint JoinPoint) {
        // Reads the field directly without going through the aspect; the join point argument is
        // ignored here.
        return message.fName;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMMessage.java", IMMessage.class);
        // Describes getFName as a public method taking no arguments and returning String.
        getFNameJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFName", "com.drarezo.im.api.model.IMMessage", "", "", "", "java.lang.String"), 896);
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions pass without being declared, and the
        // RuntimeException return type lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }

    public static boolean isLocalMsg(IMMessage message) {
        // True for an empty mid or one with the "local:" prefix given by the constructor and
        // generateLocalMid.
        return ImTextUtils.isEmpty(message.getMid()) || message.getMid().startsWith("local:");
    }

    public static void setGson(Gson gson) {
        // Replaces the shared instance for all messages; a replacement without the same exclusion
        // also writes timestamp_u.
        IMMessage.gson = gson;
    }
}
