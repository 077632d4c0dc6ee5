/*
 * Carries a login status across processes. The parcel holds the base class's process name and then
 * the status's ordinal, and both are read back in that order.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;

/**
 * The outcome of a login, broadcast to the app's web processes.
 */
public class LoginEvent extends AidlBroadcastEvent {
    private final MdEvent.Status status;

    public LoginEvent(MdEvent.Status status) {
        this.status = status;
    }

    protected LoginEvent(Parcel in) {
        super(in);
        // The ordinal is turned back into a Status through values(), so sender and receiver need
        // the same enum order. An index outside that range throws.
        status = MdEvent.Status.values()[in.readInt()];
    }

    public MdEvent.Status getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status.ordinal());
    }

    public static final Creator<LoginEvent> CREATOR = new Creator<LoginEvent>() {
        @Override
        public LoginEvent createFromParcel(Parcel source) {
            return new LoginEvent(source);
        }

        @Override
        public LoginEvent[] newArray(int size) {
            return new LoginEvent[size];
        }
    };
}
