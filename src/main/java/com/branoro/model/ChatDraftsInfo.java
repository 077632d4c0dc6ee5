/*
 * Holds a chat draft's quoted message, text and mention data, and carries all of them across a
 * Parcel. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR calls that constructor to rebuild each instance on the receiving side.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarezo.im.api.model.IMMessage;

/**
 * A chat's unsent draft: its text, the quoted message and the users it mentions.
 */
public class ChatDraftsInfo implements Parcelable {
    private IMMessage quoteMsg;
    private String drafts;
    private String[] atIds;
    private String[] atAppkeys;
    private String[] atNicknames;
    private String atAllDisplayName;
    private String atAllUserInfoJson;

    /**
     * Sets only the quote and the text; the three mention arrays and the two mention-all strings
     * stay null until their setters run.
     */
    public ChatDraftsInfo(IMMessage quoteMsg, String drafts) {
        this.quoteMsg = quoteMsg;
        this.drafts = drafts;
    }

    /**
     * Must read in exactly the order writeToParcel writes: quote, text, the three arrays, then the
     * two mention-all strings. Moving or adding a field on one side only shifts every later read.
     */
    protected ChatDraftsInfo(Parcel in) {
        quoteMsg = in.readParcelable(IMMessage.class.getClassLoader());
        drafts = in.readString();
        // An array that was null when writeStringArray wrote it comes back as null here, not as an
        // empty array.
        atIds = in.createStringArray();
        atAppkeys = in.createStringArray();
        atNicknames = in.createStringArray();
        atAllDisplayName = in.readString();
        atAllUserInfoJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(quoteMsg, flags);
        dest.writeString(drafts);
        dest.writeStringArray(atIds);
        dest.writeStringArray(atAppkeys);
        dest.writeStringArray(atNicknames);
        dest.writeString(atAllDisplayName);
        dest.writeString(atAllUserInfoJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatDraftsInfo> CREATOR = new Creator<ChatDraftsInfo>() {
        @Override
        public ChatDraftsInfo createFromParcel(Parcel in) {
            return new ChatDraftsInfo(in);
        }

        @Override
        public ChatDraftsInfo[] newArray(int size) {
            return new ChatDraftsInfo[size];
        }
    };

    public IMMessage getQuoteMsg() {
        return quoteMsg;
    }

    public String getDrafts() {
        return drafts;
    }

    /**
     * Returns the stored array itself, so a caller's change to its items changes this draft too.
     */
    public String[] getAtIds() {
        return atIds;
    }

    public void setAtIds(String[] atIds) {
        this.atIds = atIds;
    }

    public String[] getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String[] atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String[] getAtNicknames() {
        return atNicknames;
    }

    public void setAtNicknames(String[] atNicknames) {
        this.atNicknames = atNicknames;
    }

    public String getAtAllDisplayName() {
        return atAllDisplayName;
    }

    public void setAtAllDisplayName(String atAllDisplayName) {
        this.atAllDisplayName = atAllDisplayName;
    }

    public String getAtAllUserInfoJson() {
        return atAllUserInfoJson;
    }

    public void setAtAllUserInfoJson(String atAllUserInfoJson) {
        this.atAllUserInfoJson = atAllUserInfoJson;
    }
}
