package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

import com.branoro.utils.AppUtil;

/**
 * An event that is broadcast to the app's other processes through the web service's AIDL callback.
 * It carries the name of the process that posted it, so a process skips its own events.
 */
public class AidlBroadcastEvent implements Parcelable {
    protected String eventProcess;

    public AidlBroadcastEvent() {
        eventProcess = AppUtil.getProcessName();
    }

    protected AidlBroadcastEvent(Parcel in) {
        eventProcess = in.readString();
    }

    public boolean fromSameProcess() {
        return TextUtils.equals(eventProcess, AppUtil.getProcessName());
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
