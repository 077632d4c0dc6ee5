/*
 * Parcelable system-configuration record holding a code, an id, a name, an update time kept both
 * as a long and as a string, and a list of SysConfigParam entries. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order. The parameter list is written with
 * writeTypedList and rebuilt through SysConfigParam.CREATOR, so each nested entry is flattened by
 * its own writeToParcel. An instance is fully rebuilt from a Parcel without using the setters.
 */
package com.drarezo.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @类描述: 系统配置信息
 */

public class SysConfig implements Parcelable {

    private String code;
    private String id;
    private String name;
    private long updateTime;
    /**
     * Kept separately from updateTime; neither value is computed from the other here.
     */
    private String updateTimeStr;
    /**
     * 额外参数
     */
    private List<SysConfigParam> paramList;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public List<SysConfigParam> getParamList() {
        return paramList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public void setParamList(List<SysConfigParam> paramList) {
        this.paramList = paramList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.updateTime);
        dest.writeString(this.updateTimeStr);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList reads that
        // back as null, so a null list survives the round trip.
        dest.writeTypedList(this.paramList);
    }

    public SysConfig() {
    }

    /**
     * The read order must match writeToParcel field for field; the long is read between name and
     * updateTimeStr exactly as it was written.
     */
    public SysConfig(Parcel in) {
        this.code = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.updateTime = in.readLong();
        this.updateTimeStr = in.readString();
        this.paramList = in.createTypedArrayList(SysConfigParam.CREATOR);
    }

    public static final Parcelable.Creator<SysConfig> CREATOR = new Parcelable.Creator<SysConfig>() {
        @Override
        public SysConfig createFromParcel(Parcel source) {
            return new SysConfig(source);
        }

        @Override
        public SysConfig[] newArray(int size) {
            return new SysConfig[size];
        }
    };
}
