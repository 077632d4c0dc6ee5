/*
 * Stores one service message as a row of ServiceMessageTable, with texts, image and jump URLs,
 * ids, seq and flags as columns, and a pid column that points to a ServicePushInfo row. Extending
 * BaseDaoEnabled lets an instance save or refresh itself once its dao has been set. ComparatorSort
 * orders messages by seq, and getMsgId exposes the long msgId as a string.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * @Description: 服务号
 */

@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo extends BaseDaoEnabled<ServiceMessageInfo, Integer>  implements Serializable {

    @DatabaseField
    private String createTime;

    @DatabaseField
    private String extras;

    @DatabaseField
    private String imgurlB;

    @DatabaseField
    private String imgurlS;

    @DatabaseField
    private String jumpUrl;

    /**
     * Starts at 0, which matches none of the LANGUAGE_TYPE constants (1 to 3), so an unset value
     * can be told apart from a chosen language.
     */
    @DatabaseField
    private int languageType = 0;

    @DatabaseField
    private String mc_widget_identifier;

    /**
     * Kept as a long in the column, but read back only as text through getMsgId.
     */
    @DatabaseField
    private long msgId;

    @DatabaseField
    private int msgType;

    public static final int LANGUAGE_TYPE_ZH = 1;
    public static final int LANGUAGE_TYPE_EN = 2;
    public static final int LANGUAGE_TYPE_JA = 3;

    /**
     * A message that never calls setOpenType keeps the value 3, both in memory and in the stored
     * column.
     */
    @DatabaseField
    private int openType = 3;

    public String getCreateTime() {
        return createTime;
    }

    public String getExtras() {
        return extras;
    }

    public String getImgurlB() {
        return imgurlB;
    }

    public String getImgurlS() {
        return imgurlS;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLanguageType() {
        return languageType;
    }

    public String getMc_widget_identifier() {
        return mc_widget_identifier;
    }


    /**
     * Converts the long to its decimal text, so a msgId of 42 comes back as "42" and an unset one
     * as "0"; setMsgId still takes a long.
     */
    public String getMsgId() {
        return String.valueOf(msgId);
    }

    public int getMsgType() {
        return msgType;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPushId() {
        return pushId;
    }

    public int getSeq() {
        return seq;
    }

    public ServicePushInfo getServicePush() {
        return servicePush;
    }

    public int getShareRange() {
        return shareRange;
    }

    public String getSid() {
        return sid;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setImgurlB(String imgurlB) {
        this.imgurlB = imgurlB;
    }

    public void setImgurlS(String imgurlS) {
        this.imgurlS = imgurlS;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setMc_widget_identifier(String mc_widget_identifier) {
        this.mc_widget_identifier = mc_widget_identifier;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setServicePush(ServicePushInfo servicePush) {
        this.servicePush = servicePush;
    }

    public void setShareRange(int shareRange) {
        this.shareRange = shareRange;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @DatabaseField
    private String pushId;

    @DatabaseField
    private int seq;

    @DatabaseField
    private int shareRange;

    @DatabaseField
    private String sid;

    @DatabaseField
    private String summary;

    @DatabaseField
    private String title;

    /**
     * The pid column stores the id of the linked ServicePushInfo, and foreignAutoRefresh makes
     * ORMLite load that object's fields whenever this row is read, which costs an extra query per
     * row.
     */
    @DatabaseField(columnName = "pid", foreign = true, foreignAutoRefresh = true)
    private ServicePushInfo servicePush;

    /**
     * Also implements Serializable, so collections sorted with it can be serialized together with
     * their comparator.
     */
    public static class ComparatorSort implements Comparator<ServiceMessageInfo>, Serializable {

        @Override
        public int compare(ServiceMessageInfo o1, ServiceMessageInfo o2) {
            // Sorts by ascending seq: for seq 3 and 5, the result is -2, so the message with seq 3
            // comes first, and equal seq values compare as 0.
            return o1.getSeq() - o2.getSeq();
        }
    }
}
