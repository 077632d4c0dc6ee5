package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app version that the user last logged in with, as the server keeps it.
 */
public class AppVersionInfo implements Parcelable {

    public AppVersionInfo() {
    }

    protected AppVersionInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersionInfo> CREATOR = new Creator<AppVersionInfo>() {
        @Override
        public AppVersionInfo createFromParcel(Parcel in) {
            return new AppVersionInfo(in);
        }

        @Override
        public AppVersionInfo[] newArray(int size) {
            return new AppVersionInfo[size];
        }
    };
}
