/*
 * Models one service account as both an ORMLite row and an Android Parcelable, so the same object
 * can be stored locally and passed between components. titleAll and summaryAll hold per-locale
 * ServiceText entries that getServiceTitle and getServiceSubTitle search, falling back to en_US,
 * then zh_CN, then the plain title or summary. writeToParcel, readFromParcel and the Parcel
 * constructor all move the same seventeen fields in one fixed order. isD folds the block and
 * delete flags into one check.
 */
package com.branoro.serviceno.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * With no tableName given, ORMLite derives the table name from the class name, so renaming the
 * class changes the table it maps to.
 */
@DatabaseTable
public class ServiceInfo implements Parcelable {

    public static final int FLAG_OUT_OF_AID = 1;

    /**
     * ORMLite needs this no-argument constructor to build an instance for each row it reads.
     */
    public ServiceInfo() {
    }

    /**
     * 服务号所属租户标识
     */
    @DatabaseField
    private String uid;

    /**
     * 服务号所属应用标识
     */
    @DatabaseField
    private String appKey;

    /**
     * 服务号创建时间
     */
    @DatabaseField
    private String createTime;

    /**
     * 是否默认订阅状态
     */
    @DatabaseField
    private boolean defaultSub;

    /**
     * 服务号头像
     */
    @DatabaseField
    private String icon;

    /**
     * 服务号ID
     */
    @DatabaseField(id = true)
    private String sid;

    /**
     * 服务号简介
     */
    @DatabaseField
    private String summary;

    /**
     * 服务号名称
     */
    @DatabaseField
    private String title;

    /**
     * 服务号名称首字母
     */
    @DatabaseField
    private String letter;

    /**
     * 老服务号的消息最后一条消息id
     */
    @DatabaseField
    private int oldLastId;

    /**
     * 是否被屏蔽
     */
    @DatabaseField
    private int isBlock;

    /**
     * 0正常， 1已删除
     */
    @DatabaseField
    private int isDeleted;

    /**
     * 服务号分类
     */
    @DatabaseField
    private Integer businessType;

    /**
     * Stored as serialized Java bytes in a single column, so every ServiceText in the list must be
     * Serializable or the write fails; the list is never queried by content.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<ServiceText> titleAll;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<ServiceText> summaryAll;

    /**
     * 标记当前用户是否订阅这个服务号
     */
    @DatabaseField
    private boolean hasSubed;

    /**
     * Defaults to 0, is stored like the other columns, and is written last in the parcel.
     */
    @DatabaseField
    private int clientFlag;

    public String getAppKey() {
        return appKey;
    }

    /**
     * May return null, because the field is a boxed Integer; unboxing the result straight into an
     * int would throw.
     */
    public Integer getBusinessType() {
        return businessType;
    }

    public int getClientFlag() {
        return clientFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getLetter() {
        return letter;
    }

    public int getOldLastId() {
        return oldLastId;
    }

    /**
     * Picks the summary for lang from summaryAll; with a null or empty list it returns the plain
     * summary without searching.
     */
    public String getServiceSubTitle(@NonNull String lang){
        if(summaryAll !=null && !summaryAll.isEmpty()) {
            String enText = null;
            String zhText = null;
            for (ServiceText text : summaryAll) {
                // An entry with empty text is skipped even when its value equals lang, so it can
                // neither win nor count as a fallback.
                if (TextUtils.isEmpty(text.getText())) {
                    continue;
                }
                // The first non-empty entry whose value equals lang is returned at once; later
                // entries are not checked.
                if (TextUtils.equals(lang, text.getValue())) {
                    return text.getText();
                }else if(TextUtils.equals(text.getValue(), Locale.US.toString())){
                    enText =text.getText();
                }else if(TextUtils.equals(text.getValue(),Locale.SIMPLIFIED_CHINESE.toString())){
                    zhText = text.getText();
                }
            }
            // Fallback order is English, then Chinese, then the plain summary, which can itself be
            // null.
            String result = null;
            if (TextUtils.isEmpty(enText)) {
                if (TextUtils.isEmpty(zhText)) {
                    result = getSummary();
                } else {
                    result = zhText;
                }
            } else {
                result = enText;
            }
            return result;
        }
        return getSummary();
    }

    /**
     * Same search as getServiceSubTitle, run over titleAll with title as the last fallback.
     * Example: lang "ja_JP" with entries zh_CN "A" and en_US "B" matches nothing exactly, so
     * enText is "B" and "B" is returned; with only zh_CN "A" the result is "A".
     */
    public String getServiceTitle(@NonNull String lang){
        if(titleAll !=null && !titleAll.isEmpty()) {
            String enText = null;
            String zhText = null;
            for (ServiceText text : titleAll) {
                if (TextUtils.isEmpty(text.getText())) {
                    continue;
                }
                if (TextUtils.equals(lang, text.getValue())) {
                    return text.getText();
                }else if(TextUtils.equals(text.getValue(), Locale.US.toString())){
                    enText =text.getText();
                }else if(TextUtils.equals(text.getValue(),Locale.SIMPLIFIED_CHINESE.toString())){
                    zhText = text.getText();
                }
            }
            String result = null;
            if (TextUtils.isEmpty(enText)) {
                if (TextUtils.isEmpty(zhText)) {
                    result = getTitle();
                } else {
                    result = zhText;
                }
            } else {
                result = enText;
            }
            return result;
        }
        return getTitle();
    }

    public String getSid() {
        return sid;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<ServiceText> getSummaryAll() {
        return summaryAll;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ServiceText> getTitleAll() {
        return titleAll;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only when isBlock or isDeleted equals exactly 1; any other value, such as 2, counts as
     * neither.
     */
    public boolean isD() {
        return isBlock == 1 || isDeleted == 1;
    }

    public boolean isDefaultSub() {
        return defaultSub;
    }

    public boolean isHasSubed() {
        return hasSubed;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public void setClientFlag(int clientFlag) {
        this.clientFlag = clientFlag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDefaultSub(boolean defaultSub) {
        this.defaultSub = defaultSub;
    }

    public void setHasSubed(boolean hasSubed) {
        this.hasSubed = hasSubed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setOldLastId(int oldLastId) {
        this.oldLastId = oldLastId;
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

    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.appKey);
        dest.writeString(this.createTime);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte(this.defaultSub ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        dest.writeString(this.sid);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeString(this.letter);
        dest.writeInt(this.oldLastId);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isDeleted);
        // writeValue records the type along with the value, so a null businessType survives the
        // round trip as null instead of failing.
        dest.writeValue(this.businessType);
        // Typed lists need ServiceText to be Parcelable; they are rebuilt on the reading side
        // through ServiceText.CREATOR.
        dest.writeTypedList(this.titleAll);
        dest.writeTypedList(this.summaryAll);
        dest.writeByte(this.hasSubed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.clientFlag);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor, overwriting every
     * field.
     */
    public void readFromParcel(Parcel source) {
        this.uid = source.readString();
        this.appKey = source.readString();
        this.createTime = source.readString();
        this.defaultSub = source.readByte() != 0;
        this.icon = source.readString();
        this.sid = source.readString();
        this.summary = source.readString();
        this.title = source.readString();
        this.letter = source.readString();
        this.oldLastId = source.readInt();
        this.isBlock = source.readInt();
        this.isDeleted = source.readInt();
        this.businessType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.titleAll = source.createTypedArrayList(ServiceText.CREATOR);
        this.summaryAll = source.createTypedArrayList(ServiceText.CREATOR);
        this.hasSubed = source.readByte() != 0;
        this.clientFlag = source.readInt();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public ServiceInfo(Parcel in) {
        this.uid = in.readString();
        this.appKey = in.readString();
        this.createTime = in.readString();
        this.defaultSub = in.readByte() != 0;
        this.icon = in.readString();
        this.sid = in.readString();
        this.summary = in.readString();
        this.title = in.readString();
        this.letter = in.readString();
        this.oldLastId = in.readInt();
        this.isBlock = in.readInt();
        this.isDeleted = in.readInt();
        this.businessType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.titleAll = in.createTypedArrayList(ServiceText.CREATOR);
        this.summaryAll = in.createTypedArrayList(ServiceText.CREATOR);
        this.hasSubed = in.readByte() != 0;
        this.clientFlag = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, when unparcelling.
     */
    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
