/*
 * Holds four string identifiers for a data-erase record, id, deviceId, appKey and uid, and makes
 * them Parcelable; all four are written and read as strings in the same order, and any of them may
 * be null.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DataEraseInfo implements Parcelable {

    private String id;
    private String deviceId;
    private String appKey;
    private String uid;

    public DataEraseInfo() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings back by position, so this order must
        // match it; swapping two writes would silently swap the values, for example deviceId and
        // appKey.
        dest.writeString(this.id);
        dest.writeString(this.deviceId);
        dest.writeString(this.appKey);
        dest.writeString(this.uid);
    }

    public DataEraseInfo(Parcel in) {
        this.id = in.readString();
        this.deviceId = in.readString();
        this.appKey = in.readString();
        this.uid = in.readString();
    }

    /**
     * Builds instances through the Parcel constructor and arrays of the requested size.
     */
    public static final Creator<DataEraseInfo> CREATOR = new Creator<DataEraseInfo>() {
        @Override
        public DataEraseInfo createFromParcel(Parcel source) {
            return new DataEraseInfo(source);
        }

        @Override
        public DataEraseInfo[] newArray(int size) {
            return new DataEraseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
