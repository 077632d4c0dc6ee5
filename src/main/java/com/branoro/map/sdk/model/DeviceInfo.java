/*
 * Has no fields, so it writes nothing to a parcel and reads nothing back. The Creator hands out a
 * fresh empty instance for each parcel entry.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device that the user last logged in on, as the server keeps it.
 */
public class DeviceInfo implements Parcelable {

    public DeviceInfo() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected DeviceInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
