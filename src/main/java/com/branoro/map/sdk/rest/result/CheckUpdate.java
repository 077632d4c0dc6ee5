/*
 * Carries an update-check answer, a latest flag plus the newest VersionInfo, as a Parcelable so it
 * can cross Intent or process boundaries; writeToParcel and the Parcel constructor must handle the
 * two fields in the same order.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.VersionInfo;

public class CheckUpdate implements Parcelable {

    private boolean isLatest;
    private VersionInfo latestVersion;

    public CheckUpdate() {
    }

    public VersionInfo getLatestVersion() {
        return latestVersion;
    }

    public boolean isIsLatest() {
        return isLatest;
    }

    public void setIsLatest(boolean isLatest) {
        this.isLatest = isLatest;
    }

    public void setLatestVersion(VersionInfo latestVersion) {
        this.latestVersion = latestVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isLatest ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.latestVersion, flags);
    }

    public CheckUpdate(Parcel in) {
        this.isLatest = in.readByte() != 0;
        // VersionInfo's class loader resolves the class name stored by writeParcelable; a null
        // latestVersion comes back as null.
        this.latestVersion = in.readParcelable(VersionInfo.class.getClassLoader());
    }

    public static final Creator<CheckUpdate> CREATOR = new Creator<CheckUpdate>() {
        @Override
        public CheckUpdate createFromParcel(Parcel source) {
            return new CheckUpdate(source);
        }

        @Override
        public CheckUpdate[] newArray(int size) {
            return new CheckUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
