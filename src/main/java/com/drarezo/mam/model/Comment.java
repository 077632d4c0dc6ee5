/*
 * Holds one comment and moves it between Android components as a Parcelable. writeToParcel writes
 * comment, modifiedUserName and updateTime in that order, and the Parcel constructor must read
 * them back in the same order, or the values shift between fields. CREATOR is how Android rebuilds
 * the object from a Parcel.
 */
package com.drarezo.mam.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One comment on a module: its text, who wrote it last and when (milliseconds). */
public class Comment implements Parcelable {
    private String comment;
    private String modifiedUserName;
    private long updateTime;

    public String getComment() {
        return comment;
    }

    public String getModifiedUserName() {
        return modifiedUserName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    protected Comment(Parcel in) {
        comment = in.readString();
        modifiedUserName = in.readString();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment);
        dest.writeString(modifiedUserName);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Rebuilds a Comment through the Parcel constructor; newArray gives a typed array that starts
     * with nulls.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
