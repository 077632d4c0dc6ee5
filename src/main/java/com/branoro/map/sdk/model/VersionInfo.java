package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class VersionInfo implements Parcelable {

    public VersionInfo() {
    }

    public VersionInfo(Parcel in) {
        identifier = in.readString();
        version = in.readString();
        buildNo = in.readInt();
        modifiedTime = in.readString();
        // forceUpdate travels as one byte. writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        forceUpdate = in.readByte() != 0;
        bundle = in.readString();
        releaseNote = in.readString();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    private int buildNo;
    private String modifiedTime;
    private boolean forceUpdate;
    private String bundle;
    private String identifier;
    private String version;
    private String releaseNote;


    public int getBuildNo() {
        return buildNo;
    }

    public String getBundle() {
        return bundle;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getVersion() {
        return version;
    }


    public boolean hasNewVersion() {
        // The comparison is strictly greater. If APP_BUILD were 41, a buildNo of 42 would return
        // true while 41 would return false, so an equal build number does not count as new.
        return buildNo > com.branoro.common.sdk.util.URL.APP_BUILD;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call. Gson skips static fields such as CREATOR and, by
        // default, leaves out null Strings, so the JSON holds only the instance fields that are
        // set.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in VersionInfo(Parcel). Changing one side alone
        // shifts every later field.
        dest.writeString(identifier);
        dest.writeString(version);
        dest.writeInt(buildNo);
        dest.writeString(modifiedTime);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeString(bundle);
        dest.writeString(releaseNote);
    }
}
