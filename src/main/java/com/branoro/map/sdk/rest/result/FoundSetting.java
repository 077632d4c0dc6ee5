/*
 * Holds an app's key and name, a style string and a list of FoundMenu entries, and is Parcelable
 * so the whole setting, menus included, travels in one Parcel.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FoundSetting implements Parcelable {

    private String appKey;
    private String appName;
    private String findStyle;
    private List<FoundMenu> findMenuList;

    public FoundSetting() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<FoundMenu> getFindMenuList() {
        return findMenuList;
    }

    public String getFindStyle() {
        return findStyle;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFindMenuList(List<FoundMenu> findMenuList) {
        this.findMenuList = findMenuList;
    }

    public void setFindStyle(String findStyle) {
        this.findStyle = findStyle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appKey);
        dest.writeString(this.appName);
        dest.writeString(this.findStyle);
        // Each FoundMenu is written by its own writeToParcel after a count; a null list is written
        // as -1.
        dest.writeTypedList(this.findMenuList);
    }

    public FoundSetting(Parcel in) {
        this.appKey = in.readString();
        this.appName = in.readString();
        this.findStyle = in.readString();
        // createTypedArrayList reads that count and calls FoundMenu.CREATOR for each entry,
        // returning null for -1 and an empty list for 0, so null and empty lists stay distinct
        // after a round trip.
        this.findMenuList = in.createTypedArrayList(FoundMenu.CREATOR);
    }

    public static final Creator<FoundSetting> CREATOR = new Creator<FoundSetting>() {
        @Override
        public FoundSetting createFromParcel(Parcel source) {
            return new FoundSetting(source);
        }

        @Override
        public FoundSetting[] newArray(int size) {
            return new FoundSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
