/*
 * Parcels the logged-in user's four strings, uid, empId, name and email, in that order. The Parcel
 * constructor reads them in the same order, so a field added to one side must go at the same place
 * on the other.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user that the app centre knows as logged in.
 */
public class MapUserInfo implements Parcelable {
    private String uid;
    private String empId;
    private String name;
    private String email;

    public MapUserInfo() {
    }

    /**
     * Any of the four may be null; writeString and readString carry null through unchanged.
     */
    protected MapUserInfo(Parcel in) {
        uid = in.readString();
        empId = in.readString();
        name = in.readString();
        email = in.readString();
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getEmpId() { return empId; }
    public void setEmpId(String empId) { this.empId = empId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(empId);
        dest.writeString(name);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the user from a parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MapUserInfo> CREATOR = new Creator<MapUserInfo>() {
        @Override
        public MapUserInfo createFromParcel(Parcel in) {
            return new MapUserInfo(in);
        }

        @Override
        public MapUserInfo[] newArray(int size) {
            return new MapUserInfo[size];
        }
    };
}
