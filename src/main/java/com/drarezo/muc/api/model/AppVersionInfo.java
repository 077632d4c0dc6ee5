/*
 * Holds an app key, an app version string and an integer platform code, and moves them across
 * Android Parcels. writeToParcel and the Parcel constructor must use the same field order (key,
 * version, platform). If they differ, a read puts values into the wrong fields.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionInfo implements Parcelable {
    private String appKey;
    private String appVersion;
    private int platform;

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appKey);
        dest.writeString(this.appVersion);
        dest.writeInt(this.platform);
    }

    public AppVersionInfo() {
    }

    public AppVersionInfo(Parcel in) {
        this.appKey = in.readString();
        this.appVersion = in.readString();
        this.platform = in.readInt();
    }

    /**
     * Parcelable.Creator that readParcelable finds by reflection. UserDetail uses it when it
     * rebuilds its nested appVersionInfo with this class's loader.
     */
    public static final Parcelable.Creator<AppVersionInfo> CREATOR = new Parcelable.Creator<AppVersionInfo>() {
        @Override
        public AppVersionInfo createFromParcel(Parcel source) {
            return new AppVersionInfo(source);
        }

        @Override
        public AppVersionInfo[] newArray(int size) {
            return new AppVersionInfo[size];
        }
    };
}
