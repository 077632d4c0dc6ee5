package com.branoro.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The channel a wallet payment goes through, passed to the wallet service over AIDL.
 */
public enum PayChannelType implements Parcelable {
    Ecard;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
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
