/*
 * A parcelable broadcast event that adds no fields. writeToParcel and the Parcel constructor defer
 * to AidlBroadcastEvent, and readFromParcel refills only eventProcess, so the type alone signals
 * the refresh.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class RefreshWebEvent extends AidlBroadcastEvent  implements Parcelable {

    public RefreshWebEvent() {

    }

    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }


    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
    }

    public RefreshWebEvent(Parcel in) {
        super(in);
    }

    public static final Creator<RefreshWebEvent> CREATOR = new Creator<RefreshWebEvent>(){
        @Override
        public RefreshWebEvent createFromParcel(Parcel source) {
            return new RefreshWebEvent(source);
        }

        @Override
        public RefreshWebEvent[] newArray(int size) {
            return new RefreshWebEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
