package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

/**
 * An event that is broadcast to the app's other processes through the web service's AIDL callback.
 * It carries the id of the process that posted it, so a process skips its own events.
 */
public class AidlBroadcastEvent implements Parcelable {
    private final int pid;

    public AidlBroadcastEvent() {
        pid = Process.myPid();
    }

    protected AidlBroadcastEvent(Parcel in) {
        pid = in.readInt();
    }

    public boolean fromSameProcess() {
        return pid == Process.myPid();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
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
