/*
 * Carries location JSON text across processes as a plain string after the process name. The text
 * is parsed only when getJsonObject is called.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location update for the web apps, as the JSON text that the location plugin answers with.
 */
public class UpdatingMapLocationEvent extends AidlBroadcastEvent {
    private final String json;

    public UpdatingMapLocationEvent(String json) {
        this.json = json;
    }

    protected UpdatingMapLocationEvent(Parcel in) {
        super(in);
        json = in.readString();
    }

    public JSONObject getJsonObject() {
        try {
            // Parses on each call, so each call returns a new object and edits to it do not change
            // the event.
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            // Null text, or text that is not a JSON object (an array, say), gives an empty object
            // instead of an error.
            return new JSONObject();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(json);
    }

    public static final Creator<UpdatingMapLocationEvent> CREATOR = new Creator<UpdatingMapLocationEvent>() {
        @Override
        public UpdatingMapLocationEvent createFromParcel(Parcel source) {
            return new UpdatingMapLocationEvent(source);
        }

        @Override
        public UpdatingMapLocationEvent[] newArray(int size) {
            return new UpdatingMapLocationEvent[size];
        }
    };
}
