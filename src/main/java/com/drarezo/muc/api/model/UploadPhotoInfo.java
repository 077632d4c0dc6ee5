/*
 * Pairs an employee id with a new head-photo URL and moves both across Parcels as two strings,
 * empId first, then url. The Parcel constructor must read them in that same order. Either value
 * may be null, because writeString and readString carry null through.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPhotoInfo implements Parcelable {
    /**
     * 人员empid
     */
    private String empId;
    /**
     * 新头像地址
     */
    private String url;

    public UploadPhotoInfo() {
    }

    public String getEmpId() {
        return empId;
    }

    public String getUrl() {
        return url;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.empId);
        dest.writeString(this.url);
    }

    public UploadPhotoInfo(Parcel in) {
        this.empId = in.readString();
        this.url = in.readString();
    }

    /**
     * The entry point the framework looks up to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UploadPhotoInfo> CREATOR = new Parcelable.Creator<UploadPhotoInfo>() {
        @Override
        public UploadPhotoInfo createFromParcel(Parcel source) {
            return new UploadPhotoInfo(source);
        }

        @Override
        public UploadPhotoInfo[] newArray(int size) {
            return new UploadPhotoInfo[size];
        }
    };
}
