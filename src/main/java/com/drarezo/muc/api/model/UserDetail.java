/*
 * Bundles an access token, app version info, creation time, device info and user info, the object
 * handed to MucUserInfoCallback.success. It moves these across Parcels. The three nested objects
 * go through writeParcelable, so each may be null and is rebuilt through its own CREATOR, found
 * via its class loader. writeToParcel and the Parcel constructor share one field order, and that
 * order must stay aligned.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetail implements Parcelable {
    /**
     * token信息
     */
    private String accessToken;
    /**
     * app版本信息
     */
    private AppVersionInfo appVersionInfo;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 机器码设备信息
     */
    private DeviceInfo deviceInfo;
    /**
     * 用户信息
     */
    private UserInfo userInfo;

    public UserDetail() {
    }

    public String getAccessToken() {
        return accessToken;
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

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is String, Parcelable, String, Parcelable, Parcelable. Because kinds
        // alternate, a misordered read would take a value of the wrong kind, not just swap two
        // strings.
        dest.writeString(this.accessToken);
        dest.writeParcelable(this.appVersionInfo, flags);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.deviceInfo, flags);
        dest.writeParcelable(this.userInfo, flags);
    }

    public UserDetail(Parcel in) {
        this.accessToken = in.readString();
        // On the read side createTime sits between the two nested objects, as it does on the write
        // side.
        this.appVersionInfo = in.readParcelable(AppVersionInfo.class.getClassLoader());
        this.createTime = in.readString();
        this.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
