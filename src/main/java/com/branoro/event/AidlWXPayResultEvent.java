/*
 * Carries one result string as a parcelable broadcast event, so it can be written to a Parcel and
 * rebuilt elsewhere. The superclass writes and reads its own fields first and result comes after
 * them, so writeToParcel and the Parcel constructor must keep that order.
 */
package com.branoro.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlWXPayResultEvent extends AidlBroadcastEvent  implements Parcelable {
    private String result;

    public String getResult() {
        return result;
    }

    /**
     * Refills an existing instance, reading eventProcess and then result in sequence.
     */
    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeString(this.result);
    }

    public AidlWXPayResultEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AidlWXPayResultEvent(Parcel in) {
        super(in);
        this.result = in.readString();
    }

    /**
     * The Parcelable framework uses this to rebuild events through the Parcel constructor.
     */
    public static final Creator<AidlWXPayResultEvent> CREATOR = new Creator<AidlWXPayResultEvent>() {
        @Override
        public AidlWXPayResultEvent createFromParcel(Parcel source) {
            return new AidlWXPayResultEvent(source);
        }

        @Override
        public AidlWXPayResultEvent[] newArray(int size) {
            return new AidlWXPayResultEvent[size];
        }
    };

}
