/*
 * Parcelable holder for the two string values of the terms-agreement response, agree and
 * privacyVersion, so it can be put in Intents or Bundles. writeToParcel and the Parcel constructor
 * move the fields in the same order, agree then privacyVersion.
 */
package com.drarezo.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @类描述: 同意条款接口返回model
 */

public class AgreeResult implements Parcelable {

    private String agree;

    private String privacyVersion;

    public AgreeResult() {
    }

    public String getAgree() {
        return agree;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agree);
        dest.writeString(privacyVersion);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a new field must be added at
     * the same position in both methods, or every later read shifts.
     */
    public AgreeResult(Parcel in) {
        agree = in.readString();
        privacyVersion = in.readString();
    }

    /**
     * Lets Parcel and Bundle rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<AgreeResult> CREATOR = new Parcelable.Creator<AgreeResult>() {
        @Override
        public AgreeResult createFromParcel(Parcel source) {
            return new AgreeResult(source);
        }

        @Override
        public AgreeResult[] newArray(int size) {
            return new AgreeResult[size];
        }
    };
}
