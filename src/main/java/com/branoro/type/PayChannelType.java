package com.branoro.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The channel a wallet payment goes through, passed to the wallet service over AIDL.
 */
public enum PayChannelType implements Parcelable {
    Ecard, LM, OTHER;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    /**
     * Reads the channel that the wallet service sent back for an in-out argument. A constant can't
     * change, so the value is read past and the caller's channel stays.
     */
    public void readFromParcel(Parcel in) {
        in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayChannelType> CREATOR = new Creator<PayChannelType>() {
        @Override
        public PayChannelType createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public PayChannelType[] newArray(int size) {
            return new PayChannelType[size];
        }
    };
}
