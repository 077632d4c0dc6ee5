/*
 * Describes one menu entry with a group, names, link content, an icon, a sequence number, a
 * task-count URL and a task count, and is Parcelable so FoundSetting can carry a list of these
 * through writeTypedList. Fields are set and read through accessors with no checks, and
 * writeToParcel and the Parcel constructor must keep one shared field order.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

public class FoundMenu implements Parcelable {

    private String findMenuGroup;
    private String findMenuName;
    private String findMenuNameEn;
    private String hrefContent;
    private String icon;
    /**
     * seq is only stored and parcelled here; this class does no sorting of menus by it.
     */
    private int seq;
    private String taskCountUrl;
    /**
     * Held and parcelled as an int, so 0 is both the default and a possible real count.
     */
    private int tastCount;

    public FoundMenu() {
    }

    public String getFindMenuGroup() {
        return findMenuGroup;
    }

    public String getFindMenuName() {
        return findMenuName;
    }

    public String getFindMenuNameEn() {
        return findMenuNameEn;
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public String getIcon() {
        return icon;
    }

    public int getSeq() {
        return seq;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public int getTastCount() {
        return tastCount;
    }

    public void setFindMenuGroup(String findMenuGroup) {
        this.findMenuGroup = findMenuGroup;
    }

    public void setFindMenuName(String findMenuName) {
        this.findMenuName = findMenuName;
    }

    public void setFindMenuNameEn(String findMenuNameEn) {
        this.findMenuNameEn = findMenuNameEn;
    }

    public void setHrefContent(String hrefContent) {
        this.hrefContent = hrefContent;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTaskCountUrl(String taskCountUrl) {
        this.taskCountUrl = taskCountUrl;
    }

    public void setTastCount(int tastCount) {
        this.tastCount = tastCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings and two ints go out interleaved, seq after icon and tastCount last; the
        // constructor must read them in exactly this interleaving, because a Parcel records no
        // field names and reading an int where a string was written misaligns everything after it.
        dest.writeString(this.findMenuGroup);
        dest.writeString(this.findMenuName);
        dest.writeString(this.findMenuNameEn);
        dest.writeString(this.hrefContent);
        dest.writeString(this.icon);
        dest.writeInt(this.seq);
        dest.writeString(this.taskCountUrl);
        dest.writeInt(this.tastCount);
    }

    public FoundMenu(Parcel in) {
        this.findMenuGroup = in.readString();
        this.findMenuName = in.readString();
        this.findMenuNameEn = in.readString();
        this.hrefContent = in.readString();
        this.icon = in.readString();
        this.seq = in.readInt();
        this.taskCountUrl = in.readString();
        this.tastCount = in.readInt();
    }

    /**
     * FoundSetting passes this to createTypedArrayList, which calls createFromParcel once per
     * stored element.
     */
    public static final Creator<FoundMenu> CREATOR = new Creator<FoundMenu>() {
        @Override
        public FoundMenu createFromParcel(Parcel source) {
            return new FoundMenu(source);
        }

        @Override
        public FoundMenu[] newArray(int size) {
            return new FoundMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
