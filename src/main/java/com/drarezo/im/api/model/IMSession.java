/*
 * ORMLite-mapped row of the Session table describing one conversation, kept unique by sid, with a
 * Builder that either creates a new instance or overwrites a row loaded through SessionManager2.
 * The free-form extra column holds a JSON object of string pairs. getExtraMap parses it once into
 * a cached map, putExtra writes that map back as JSON, and serial rebuilds the last IMMessage from
 * the map's "IMMessage" entry. Saving and change notification go through SessionManager2.
 * compareTo orders sessions for display by weight, then pinned state, then recency.
 */
package com.drarezo.im.api.model;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.type.SessionInitExtraType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "Session")
public class IMSession extends BaseDaoEnabled<IMSession, Integer> implements Serializable, Comparable<IMSession>,SessionBase {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances and replaceable through setMapType; getExtraMap rebuilds the same
     * HashMap<String,String> type if it has been set to null.
     */
    private static Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
    private static Gson gson = new GsonBuilder().setVersion(1.0).create();


    /**
     * Generated by the database on insert, so it stays 0 until the session is saved; equals
     * compares it, so an unsaved copy does not equal the saved row.
     */
    @DatabaseField(id = false, generatedId = true, columnName = "id")
    private int id;
    /**
     * Unique index: at most one row per sid, which is what Builder.buildIfNotExits relies on when
     * it looks a session up by sid.
     */
    @DatabaseField(indexName = "SESSION_SID_INDEX", uniqueIndex = true, columnName = "sid")
    private String sid;
    @DatabaseField(columnName = "serviceNo")
    private String serviceNo;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField(columnName = "last")
    private long last;
    @DatabaseField(columnName = "groupId")
    private String groupId;
    /**
     * Defaults to true here, but the Builder's isShown starts false and the Builder constructor
     * copies it, so built sessions are hidden unless isShown(true) is called.
     */
    @DatabaseField(columnName = "isShown")
    private boolean isShown = true;
    /**
     * JSON object of string keys to string values, read through getExtraMap and changed through
     * putExtra.
     */
    @DatabaseField(columnName = "extra")
    private String extra;
    @DatabaseField(columnName = "isTop", defaultValue = "0")
    private boolean isTop = false;
    @DatabaseField(dataType = DataType.INTEGER, columnName = "unread")
    private int unread;
    @DatabaseField(columnName = "hasAt", defaultValue = "0")
    private boolean hasAt = false;
    /**
     * 1 is tested by inGroupAid and 2 by inSNAid; inMute treats 2 as muted.
     */
    @DatabaseField(columnName = "aid_type", defaultValue = "0")
    private int aidType = 0;
    @DatabaseField(columnName = "mute", defaultValue = "0")
    private boolean mute = false;

    /**
     * Not a column. serial() rebuilds it from the "IMMessage" entry of extra, so it is null on
     * a freshly loaded row until then.
     */
    private IMMessage message;

    /**
     * Not a column and not part of equals; createIfNotExist sets it on a session built from
     * nothing.
     */
    private boolean isNew = false;

    @DatabaseField(columnName = "weight", defaultValue = "0")
    private int weight;

    @DatabaseField(columnName = "subTitle")
    private String subTitle;

    @DatabaseField(columnName = "draft")
    private String draft;

    @DatabaseField(columnName = "msgId",defaultValue = "0")
    private int msgId;

    @DatabaseField(columnName = "msgSendState",defaultValue = "0", dataType = DataType.INTEGER, width = 1)
    private int msgSendState;

    @DatabaseField(columnName = "icon")
    private String icon;

    @DatabaseField(columnName = "appkey")
    private String appkey;

    /**
     * Bit set changed with addFlag and removeFlag.
     */
    @DatabaseField(columnName = "flags",defaultValue = "0")
    private int flags;

    @DatabaseField(columnName = "sidType")
    private int sidType;

    /**
     * Cached parse of extra, filled on the first getExtraMap call and reused after that.
     */
    private Map<String, String> extraMap;
    /**
     * Created on the first keyed setTag; transient, so neither Java serialization nor Gson carries
     * it.
     */
    private transient Map<Integer, Object> mKeyedTags;
    public transient Object mTag = null;



    /**
     * Allocates the map lazily with room for two entries; a later put with the same key replaces
     * the earlier tag.
     */
    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new HashMap<>(2);
        }

        mKeyedTags.put(key, tag);
    }

    /**
     * Returns null when no keyed tag was ever set, or none under this key.
     */
    public Object getTag(int key) {
        if (mKeyedTags != null) return mKeyedTags.get(key);
        return null;
    }

    public void setTag(int key, final Object tag) {
        setKeyedTag(key, tag);
    }


    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
        IMSession.gson = gson;
    }

    public static Type getMapType() {
        return mapType;
    }

    public static void setMapType(Type mapType) {
        IMSession.mapType = mapType;
    }

    public Object getTag(){
        return mTag;
    }


    /**
     * Can return null when extra has no "IMMessage" entry or parsing fails.
     */
    public IMMessage serialAndGet(){
        serial();
        return message;
    }

    /**
     * Parses only while message is null, so a message set by setMessage or an earlier call is
     * kept. A missing "IMMessage" key gives a null string, which Gson turns into a null message.
     * Any exception is printed and swallowed, leaving message null.
     */
    public void serial()  {
        try {
            if(message == null){
                message = gson.fromJson(getExtraMap().get(IMMessage.class.getSimpleName()), IMMessage.class);
                if(message != null)ImMessageFileHelper.serial(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares every persisted column, including the generated id, against an object of exactly
     * the same class. String columns use ImTextUtils.equals. message, isNew, the cached extraMap
     * and tags are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj == this) {
                return true;
            } else {
                if (obj.getClass() == this.getClass()) {
                    IMSession session = (IMSession)obj;
                    if (id == session.getId() && ImTextUtils.equals(sid, session.getSid()) && ImTextUtils.equals(name, session.getName())
                            && ImTextUtils.equals(uid, session.getUid()) && last == session.getLast() && ImTextUtils.equals(appkey, session.getAppkey())
                            && ImTextUtils.equals(serviceNo, session.getServiceNo()) && ImTextUtils.equals(getGroupId(), session.getGroupId())
                            && isShown == session.isShown() && ImTextUtils.equals(extra, session.getExtra()) && isTop() == session.isTop()
                            && unread == session.getUnread() && hasAt == session.isHasAt() && aidType == session.getAidType()
                            && mute == session.isMute() && weight == session.weight  && ImTextUtils.equals(subTitle,session.getSubTitle())
                            && ImTextUtils.equals(draft,session.getDraft()) && msgId == session.getMsgId() && msgSendState == session.getMsgSendState()
                            && flags == session.getFlags() && ImTextUtils.equals(icon,session.getIcon()) && sidType == session.sidType) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Hashes the same fields that equals compares through AndroidManagerProvider.hash when the SDK
     * check passes; otherwise it returns Object's identity hash.
     */
    @Override
    public int hashCode() {
        // Objects.hash-style hashing is only available from KitKat on
        if (AndroidManagerProvider.getInstance().sdkInt() >= AndroidManagerProvider.getInstance().sdkKitkat()) {
            return AndroidManagerProvider.getInstance().hash(id, sid, name, uid, last, serviceNo, groupId, isShown, extra, isTop,
                    unread, hasAt, aidType, mute, weight, subTitle, draft, msgId, msgSendState, icon, flags, sidType, appkey);
        }
        return super.hashCode();
    }

    public IMSession() {

    }

    /**
     * Saves through SessionManager2 and returns this so calls can be chained; a SQLException from
     * the save reaches the caller.
     */
    public IMSession createOrUpdate() throws SQLException {
        SessionManager2.getInstance().createOrUpdate(this);
        return this;
    }

    /**
     * Hands this session to SessionManager2.notifyChanged and returns this for chaining.
     */
    public IMSession notifyChanged() {
        SessionManager2.getInstance().notifyChanged(this);
        return this;
    }


    /**
     * @param cacheInfo
     * @return true:表示消息免打扰
     */
    public boolean inMute(@NonNull CacheInfo cacheInfo) {
        // Muted when the cache's group_id map has this sid as a key, when aidType is 2, or when
        // the sid is one of the two aid sids; the mute column is not read here.
        if (cacheInfo.getGroup_id() != null && cacheInfo.getGroup_id().containsKey(sid)) {
            return true;
        }

        if (inSNAid()) {
            return true;
        }
        if (isAid()) {
            return true;
        }
        return false;
    }

    /**
     * Tests aidType 1, while isGroupAid tests the sid instead.
     */
    public boolean inGroupAid() {
        return aidType == 1;
    }

    public boolean inSNAid() {
        return aidType == 2;
    }


    /**
     * True for the two aggregate sids "group_aid" and "sn_aid"; uses Android TextUtils, while
     * isGroupAid and isSNAid use ImTextUtils.
     */
    public boolean isAid() {
        return TextUtils.equals(sid, "group_aid")
                || TextUtils.equals(sid, "sn_aid");
    }

    public boolean isGroupAid() {
       return ImTextUtils.equals(sid, "group_aid");
    }

    public boolean isSNAid() {
        return ImTextUtils.equals(sid, "sn_aid");
    }



    /**
     * Returns the same value as serialVersionUID.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }


    public int getAidType() {
        return this.aidType;
    }

    public String getAppkey() {
        return this.appkey;
    }

    public String getDraft() {
        return this.draft;
    }

    /**
     * Looks the key up in the parsed extra map, so the first call triggers parsing; returns null
     * when the key is absent.
     */
    public String getExtra(@NonNull String key) {
        return getExtraMap().get(key);
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Parses extra at most once and caches the result. An empty extra, or one for which
     * SessionInitExtraType.inLocalExtra is true, gives an empty map without parsing. A parse error
     * is logged and also replaced with an empty map.
     */
    public Map<String, String> getExtraMap() {
        if (extraMap == null) {
            try {
                if (ImTextUtils.isEmpty(extra) || SessionInitExtraType.inLocalExtra(extra)) {
                    extraMap = new HashMap();
                } else {
                    // Restores the defaults if setMapType or setGson set these to null.
                    if (mapType == null) mapType = new TypeToken<HashMap<String, String>>(){}.getType();
                    if (gson == null) gson = new Gson();
                    extraMap =  gson.fromJson(extra, mapType);
                }
            } catch (Exception e) {
                extraMap = new HashMap<>();
                Logger.getInstance().e(e);
            }
        }
        return extraMap;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public long getLast() {
        return this.last;
    }


    public IMMessage getMessage() {
        return this.message;
    }

    public int getMsgId() {
        return this.msgId;
    }

    public int getMsgSendState() {
        return this.msgSendState;
    }

    public boolean getMute() {
        return this.mute;
    }

    public String getName() {
        return this.name;
    }

    public String getServiceNo() {
        return this.serviceNo;
    }

    public String getSid() {
        return this.sid;
    }

    public int getSidType() {
        return this.sidType;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getUid() {
        return this.uid;
    }

    public int getUnread() {
        return this.unread;
    }

    public int getWeight() {
        return this.weight;
    }

    public boolean isHasAt() {
        return this.hasAt;
    }

    public boolean isMute() {
        return this.mute;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isShown() {
        return this.isShown;
    }

    public boolean isTop() {
        return this.isTop;
    }

    public void setAidType(int aidType) {
        this.aidType = aidType;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Sets the given bits: flags 0b0100 with addFlag(0b0001) becomes 0b0101.
     */
    public void addFlag(int value) {
        this.flags |= value;
    }

    /**
     * Clears only the given bits: flags 0b0110 with removeFlag(0b0010) becomes 0b0100, and other
     * bits are kept.
     */
    public void removeFlag(int value) {
        this.flags = flags & (~value);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHasAt(boolean hasAt) {
        this.hasAt = hasAt;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgSendState(int msgSendState) {
        this.msgSendState = msgSendState;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean anew) {
        isNew = anew;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSidType(int sidType) {
        this.sidType = sidType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTag(final Object object) {
        mTag = object;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * The 0..100 range is an annotation only; no check is made at runtime.
     */
    public void setWeight(@IntRange(from = 0L,to = 100L) int weight) {
        this.weight = weight;
    }

    /**
     * Writes into the cached extra map, then re-serialises the whole map into extra with the
     * shared Gson, so extra and getExtraMap stay in step. Nothing is saved here; createOrUpdate
     * persists it.
     */
    public void putExtra(@NonNull String key, @Nullable String value){
        Map<String,String> extraMap = getExtraMap();
        extraMap.put(key,value);
        setExtra(IMSession.getGson().toJson(extraMap));
    }



    /**
     * Serialises the session with the shared Gson. Static and transient fields such as the tags
     * are left out, while message and the cached extraMap are included when set.
     */
    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Returns the argument unchanged when it is not null; otherwise returns a blank session marked
     * isNew, with no sid and id 0.
     */
    public static IMSession createIfNotExist(IMSession session){
        if (session != null)
            return session;
        IMSession imSession = new IMSession();
        imSession.setNew(true);
        return imSession;
    }

    /**
     * Runs serial on each element; a null collection or a null element throws
     * NullPointerException.
     */
    public static void serial(Collection<IMSession> types){
        for (IMSession imSession:types) {
            imSession.serial();
        }
    }


    /**
     * Copies every Builder field through the setters, including message and isNew. id is copied as
     * given, so a built session keeps id 0 unless id() was called.
     */
    private IMSession(Builder builder) {
        setId(builder.id);
        setSid(builder.sid);
        setName(builder.name);
        setUid(builder.uid);
        setLast(builder.last);
        setServiceNo(builder.serviceNo);
        setGroupId(builder.groupId);
        setShown(builder.isShown);
        setExtra(builder.extra);
        setTop(builder.isTop);
        setUnread(builder.unread);
        setHasAt(builder.hasAt);
        setAidType(builder.aidType);
        setMute(builder.mute);
        setMessage(builder.message);
        setNew(builder.isNew);
        setWeight(builder.weight);
        setSubTitle(builder.subTitle);
        setDraft(builder.draft);
        setMsgId(builder.msgId);
        setMsgSendState(builder.msgSendState);
        setIcon(builder.icon);
        setFlags(builder.flags);
        setSidType(builder.sidType);
        setAppkey(builder.appkey);
    }

    /**
     * Same as builder(); both return a fresh Builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Collects field values for build or buildIfNotExits; unset fields keep Java defaults of 0,
     * false or null.
     */
    public static final class Builder {
        private int id;
        public String sid;
        private String name;
        private String uid;
        private long last;
        private String serviceNo;
        private String groupId;
        private boolean isShown;
        private String extra;
        private boolean isTop;
        private int unread;
        private boolean hasAt;
        private int aidType;
        private boolean mute;
        private IMMessage message;
        private boolean isNew;
        private int weight;
        private String subTitle;
        private String draft;
        private int msgId;
        private int msgSendState;
        private String icon;
        private int flags;
        private int sidType;
        private String appkey;


        private Builder() {
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder sid(String val) {
            sid = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder uid(String val) {
            uid = val;
            return this;
        }

        public Builder last(long val) {
            last = val;
            return this;
        }

        public Builder serviceNo(String val) {
            serviceNo = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder isShown(boolean val) {
            isShown = val;
            return this;
        }

        public Builder extra(String val) {
            extra = val;
            return this;
        }

        public Builder isTop(boolean val) {
            isTop = val;
            return this;
        }

        public Builder unread(int val) {
            unread = val;
            return this;
        }

        public Builder hasAt(boolean val) {
            hasAt = val;
            return this;
        }

        public Builder aidType(int val) {
            aidType = val;
            return this;
        }

        public Builder mute(boolean val) {
            mute = val;
            return this;
        }

        public Builder message(IMMessage val) {
            message = val;
            return this;
        }

        public Builder isNew(boolean val) {
            isNew = val;
            return this;
        }

        public Builder weight(int val) {
            weight = val;
            return this;
        }

        public Builder subTitle(String val) {
            subTitle = val;
            return this;
        }

        public Builder draft(String val) {
            draft = val;
            return this;
        }

        public Builder msgId(int val) {
            msgId = val;
            return this;
        }

        public Builder msgSendState(int val) {
            msgSendState = val;
            return this;
        }

        public Builder icon(String val) {
            icon = val;
            return this;
        }


        public Builder flags(int val) {
            flags = val;
            return this;
        }

        public Builder sidType(int val) {
            sidType = val;
            return this;
        }

        public Builder appkey(String val) {
            appkey = val;
            return this;
        }

        /**
         * Looks the session up by sid. With no row, it returns a new unsaved session from build().
         * With a row, it overwrites every field except id on the loaded object, so unset Builder
         * fields reset those columns to defaults, and a later save updates that same row. Nothing
         * is saved here. If the lookup throws SQLException, the error is logged and null is
         * returned.
         */
        public IMSession buildIfNotExits(){
            IMSession query  = null;
            try {
                query = SessionManager2.getInstance().query(sid);
                if(query == null){
                    query = build();
                }else{
                    query.sid = sid;
                    query.name = name;
                    query.uid = uid;
                    query.last = last;
                    query.serviceNo = serviceNo;
                    query.groupId = groupId;
                    query.isShown = isShown;
                    query.extra = extra;
                    query.isTop = isTop;
                    query.unread = unread;
                    query.hasAt = hasAt;
                    query.aidType = aidType;
                    query.mute = mute;
                    query.message = message;
                    query.isNew = isNew;
                    query.weight = weight;
                    query.subTitle = subTitle;
                    query.draft = draft;
                    query.msgId = msgId;
                    query.msgSendState = msgSendState;
                    query.icon = icon;
                    query.flags = flags;
                    query.sidType = sidType;
                    query.appkey = appkey;
                }
            }catch (SQLException e){
                Logger.getInstance().e("IMSession buildIfNotExits error:"+e.getMessage());
            }

            return query;
        }

        public IMSession build() {
            return new IMSession(this);
        }
    }

    /**
     * Orders sessions for a descending list: higher weight first, then pinned before unpinned,
     * then the larger last time first. For weights 80 and 20, another.weight - this.weight is -60,
     * so the session with weight 80 sorts first; the difference is never 0 in this branch because
     * the weights differ.
     */
    @Override
    public int compareTo(IMSession another) {
        if (another.weight != this.weight) {
            return (another.weight - this.weight) <= 0 ? -1 : 1;
        } else {
            if (isTop() == another.isTop()) {
                long last = getLast();
                long anotherLast = another.getLast();
                // timestamps in seconds are scaled to milliseconds before comparing
                if (anotherLast < 10000000000L) {
                    anotherLast *= 1000;
                }
                if (last < 10000000000L) {
                    last *= 1000;
                }
                // The arguments are reversed so the more recent session comes first.
                return Long.compare(anotherLast, last);
            } else {
                // When only the other session is pinned this returns 1, placing this one after it.
                return another.isTop() ? 1 : -1;
            }
        }
    }


    /**
     * True when SidTypeResolver classifies the sid as SidType.SERVICE_NO; the serviceNo column is
     * not read.
     */
    public boolean isServiceNo() {
        return SidTypeResolver.getInstance().getType(sid) == SidType.SERVICE_NO;
    }


}
