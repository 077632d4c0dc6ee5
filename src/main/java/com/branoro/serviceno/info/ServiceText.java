/*
 * Carries one language's text of a service account and its locale value, and moves it between
 * components either by Java serialization or as a Parcel.
 */
package com.branoro.serviceno.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A service account's title or summary in one language: the text and its locale ("en_US").
 */
public class ServiceText implements Serializable, Parcelable {
    private String text;
    private String value;

    public ServiceText() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, text then value. Changing the
     * order on one side alone would swap the fields.
     */
    protected ServiceText(Parcel in) {
        text = in.readString();
        value = in.readString();
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a ServiceText, or an array of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ServiceText> CREATOR = new Creator<ServiceText>() {
        @Override
        public ServiceText createFromParcel(Parcel in) {
            return new ServiceText(in);
        }

        @Override
        public ServiceText[] newArray(int size) {
            return new ServiceText[size];
        }
    };
}
