/*
 * A parcelable broadcast event that carries a result string. Unlike the sibling events, it does
 * its own parceling. writeToParcel writes eventProcess and then result, and both the Parcel
 * constructor and readFromParcel read those two strings back in the same order.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class VPNResultEvent extends AidlBroadcastEvent implements Parcelable {
    private String result;

    public String getResult() {
        return result;
    }

    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(eventProcess);
        out.writeString(this.result);
    }

    public VPNResultEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The no-argument superclass constructor is called implicitly, so the superclass reads nothing
     * from the parcel here.
     */
    public VPNResultEvent(Parcel in) {
        eventProcess = in.readString();
        this.result = in.readString();
    }

    public static final Creator<VPNResultEvent> CREATOR = new Creator<VPNResultEvent>() {
        @Override
        public VPNResultEvent createFromParcel(Parcel in) {
            return new VPNResultEvent(in);
        }

        @Override
        public VPNResultEvent[] newArray(int size) {
            return new VPNResultEvent[size];
        }
    };

}
