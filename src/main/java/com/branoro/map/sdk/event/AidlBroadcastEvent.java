package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

/**
 * An event that is broadcast to the app's other processes through the web service's AIDL callback.
 * It carries the id of the process that posted it, so a process skips its own events.
 */
public class AidlBroadcastEvent implements Parcelable {
    /** The id of the posting process, as the one string that subclasses read back from a parcel. */
    protected String eventProcess;

    public AidlBroadcastEvent() {
        eventProcess = String.valueOf(Process.myPid());
    }

    protected AidlBroadcastEvent(Parcel in) {
        eventProcess = in.readString();
    }

    public boolean fromSameProcess() {
        return String.valueOf(Process.myPid()).equals(eventProcess);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AidlBroadcastEvent> CREATOR = new Creator<AidlBroadcastEvent>() {
        @Override
        public AidlBroadcastEvent createFromParcel(Parcel source) {
            return new AidlBroadcastEvent(source);
        }

        @Override
        public AidlBroadcastEvent[] newArray(int size) {
            return new AidlBroadcastEvent[size];
        }
    };
}
