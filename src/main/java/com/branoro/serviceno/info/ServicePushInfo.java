/*
 * Holds one service-account push as a row of ServicePushTable through ORMLite, together with
 * fields that have no @DatabaseField and so are not columns: the per-language message lists, the
 * subscription, the ServiceMikaInfo and replyType, which only a push built from the server's data
 * carries. Its messages come from one of two places: the eager foreign collection that ORMLite
 * fills when the row is loaded, or the msgList, enMsgList and jpMsgList set on a server push.
 * getMsgCollection chooses between these, and getCurrentMsgList builds on it to pick one
 * language's messages, falling back to another language when the wanted one has none.
 */
package com.branoro.serviceno.info;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One push of a service account: a text, an image, a card, a mail notice or a set of image-text
 * messages. Stored pushes keep their messages in ServiceMessageTable (pid); pushes read from the
 * server carry them in msgList, enMsgList and jpMsgList.
 */
@DatabaseTable(tableName = "ServicePushTable")
public class ServicePushInfo implements Serializable {
    /**
     * ORMLite assigns this on insert, so it stays null on a push that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String pushId;
    @DatabaseField
    private String sid;
    @DatabaseField
    private String pushType;
    @DatabaseField
    private String sourceType;
    @DatabaseField
    private Date pushTime;
    @DatabaseField
    private String content;
    @DatabaseField
    private String contentEn;
    @DatabaseField
    private String contentJp;
    @DatabaseField
    private boolean isRead;
    @DatabaseField
    private boolean isSend;
    @DatabaseField
    private int itemType;

    /**
     * ORMLite fills this with the stored messages when the row is queried, eagerly, so they are
     * already loaded. Being transient keeps it out of Java serialization, so after deserializing,
     * getMsgCollection falls back to msgList.
     */
    @ForeignCollectionField(eager = true)
    private transient ForeignCollection<ServiceMessageInfo> msgCollection;

    /**
     * Not a column of this table, so a push reloaded from the database has this null and relies on
     * msgCollection instead.
     */
    private ArrayList<ServiceMessageInfo> msgList;
    /**
     * Read by getCurrentMsgList only while msgCollection is null, that is, on a push that did not
     * come from the database.
     */
    private ArrayList<ServiceMessageInfo> enMsgList;
    private ArrayList<ServiceMessageInfo> jpMsgList;
    private ServiceInfo subscribe;
    private ServiceMikaInfo serviceMikaInfo;
    private String replyType;

    public Integer getId() {
        return id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Empty, "0" and "-1" mean the push has no id of the server.
     */
    public boolean isInvalidPushId() {
        // TextUtils.isEmpty covers null too. For example, null, "", "0" and "-1" give true, while
        // "123" gives false.
        return TextUtils.isEmpty(pushId) || "0".equals(pushId) || "-1".equals(pushId);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * The type of a push that answers the user; when set it stands for pushType.
     */
    public String getReplyType() {
        return replyType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getContentJp() {
        return contentJp;
    }

    public void setContentJp(String contentJp) {
        this.contentJp = contentJp;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ArrayList<ServiceMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<ServiceMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public ArrayList<ServiceMessageInfo> getEnMsgList() {
        return enMsgList;
    }

    public void setEnMsgList(ArrayList<ServiceMessageInfo> enMsgList) {
        this.enMsgList = enMsgList;
    }

    public ArrayList<ServiceMessageInfo> getJpMsgList() {
        return jpMsgList;
    }

    public void setJpMsgList(ArrayList<ServiceMessageInfo> jpMsgList) {
        this.jpMsgList = jpMsgList;
    }

    /**
     * The stored messages of a push read from the database, else the server's msgList, else none.
     */
    public Collection<ServiceMessageInfo> getMsgCollection() {
        // A loaded row wins even when its collection is empty, so msgList is ignored once ORMLite
        // has set the collection.
        if (msgCollection != null) {
            return msgCollection;
        }
        // An empty list instead of null lets callers iterate without a check.
        return msgList != null ? msgList : Collections.emptyList();
    }

    /**
     * The messages in the locale's language; when the push has none in it, those of the language
     * of its first message.
     */
    public List<ServiceMessageInfo> getCurrentMsgList(Locale locale) {
        Collection<ServiceMessageInfo> all = getMsgCollection();
        // Any language other than en or ja, including a null locale, asks for LANGUAGE_TYPE_ZH.
        int wanted = ServiceMessageInfo.LANGUAGE_TYPE_ZH;
        String language = locale == null ? "" : locale.getLanguage();
        if ("en".equals(language)) {
            wanted = ServiceMessageInfo.LANGUAGE_TYPE_EN;
        } else if ("ja".equals(language)) {
            wanted = ServiceMessageInfo.LANGUAGE_TYPE_JA;
        }
        // Only a server push has its own en and ja lists. A non-empty one is copied, so changing
        // the result leaves the push unchanged. For ZH, own is null and the code falls through to
        // filtering.
        if (msgCollection == null) {
            ArrayList<ServiceMessageInfo> own = wanted == ServiceMessageInfo.LANGUAGE_TYPE_EN ? enMsgList
                    : wanted == ServiceMessageInfo.LANGUAGE_TYPE_JA ? jpMsgList : null;
            if (own != null && !own.isEmpty()) {
                return new ArrayList<>(own);
            }
        }
        // Keeps the messages whose language type equals the wanted one, in collection order.
        List<ServiceMessageInfo> list = new ArrayList<>();
        for (ServiceMessageInfo info : all) {
            if (info.getLanguageType() == wanted) {
                list.add(info);
            }
        }
        // Example: the locale is ja and the collection holds two ZH messages, ZH first, and one EN
        // message. list stays empty, first is ZH, and both ZH messages come back. An empty
        // collection gives an empty list.
        if (list.isEmpty() && !all.isEmpty()) {
            int first = all.iterator().next().getLanguageType();
            for (ServiceMessageInfo info : all) {
                if (info.getLanguageType() == first) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public ServiceInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ServiceInfo subscribe) {
        this.subscribe = subscribe;
    }

    public ServiceMikaInfo getServiceMikaInfo() {
        return serviceMikaInfo;
    }

    public void setServiceMikaInfo(ServiceMikaInfo serviceMikaInfo) {
        this.serviceMikaInfo = serviceMikaInfo;
    }
}
