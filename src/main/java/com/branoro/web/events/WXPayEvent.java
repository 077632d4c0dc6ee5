/*
 * Adds no fields of its own and travels as a Parcelable whose content the parent class reads and
 * writes. WebService relays it through ICallback.wxpayEvent.
 */
package com.branoro.web.events;

import android.os.Parcel;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * A WeChat payment ended, broadcast to the app's web processes.
 */
public class WXPayEvent extends AidlBroadcastEvent {

    public WXPayEvent() {
    }

    protected WXPayEvent(Parcel in) {
        super(in);
    }

    /**
     * Parcel readers find this field by its exact name, CREATOR, so renaming it breaks
     * unparcelling.
     */
    public static final Creator<WXPayEvent> CREATOR = new Creator<WXPayEvent>() {
        @Override
        public WXPayEvent createFromParcel(Parcel source) {
            return new WXPayEvent(source);
        }

        @Override
        public WXPayEvent[] newArray(int size) {
            return new WXPayEvent[size];
        }
    };
}
