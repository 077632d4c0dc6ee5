/*
 * Bundles a creation-time string with four nested Parcelable parts so the whole set can cross an
 * Android Parcel in one step. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor reads them back in the same order. Android reaches that constructor through
 * CREATOR.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoData implements Parcelable {

    private String createTime;
    /**
     * Fully qualified even though it is in this class's own package. It names the same class as
     * the unqualified MapUserInfo in the Parcel constructor.
     */
    private com.branoro.map.sdk.model.MapUserInfo userInfo;
    private com.branoro.map.sdk.model.Privileges privileges;
    private AppVersionInfo appVersionInfo;
    private DeviceInfo deviceInfo;

    public UserInfoData() {
    }

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public com.branoro.map.sdk.model.Privileges getPrivileges() {
        return privileges;
    }

    public com.branoro.map.sdk.model.MapUserInfo getUserInfo() {
        return userInfo;
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPrivileges(com.branoro.map.sdk.model.Privileges privileges) {
        this.privileges = privileges;
    }

    public void setUserInfo(com.branoro.map.sdk.model.MapUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with the read at the same position in UserInfoData(Parcel).
        // Otherwise every later field is read from the wrong data.
        dest.writeString(this.createTime);
        // writeParcelable writes the class name ahead of the contents and accepts null, so any
        // nested part left unset comes back as null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.privileges, flags);
        dest.writeParcelable(this.appVersionInfo, flags);
        dest.writeParcelable(this.deviceInfo, flags);
    }

    public UserInfoData(Parcel in) {
        this.createTime = in.readString();
        // Each nested read passes the loader of its own class so the framework can find the class
        // named in the Parcel.
        this.userInfo = in.readParcelable(MapUserInfo.class.getClassLoader());
        this.privileges = in.readParcelable(Privileges.class.getClassLoader());
        this.appVersionInfo = in.readParcelable(AppVersionInfo.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserInfoData> CREATOR = new Parcelable.Creator<UserInfoData>() {
        @Override
        public UserInfoData createFromParcel(Parcel source) {
            return new UserInfoData(source);
        }

        @Override
        public UserInfoData[] newArray(int size) {
            return new UserInfoData[size];
        }
    };
}
