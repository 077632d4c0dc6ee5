/*
 * A parcelable broadcast event that adds no fields. writeToParcel and the Parcel constructor both
 * defer to AidlBroadcastEvent, so only the superclass data travels. readFromParcel sets just
 * eventProcess on an existing instance.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlLoginFailedEvent extends AidlBroadcastEvent implements Parcelable {
    
    public AidlLoginFailedEvent() {

    }
    
    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }
    
    
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
    }
    
    public AidlLoginFailedEvent(Parcel in) {
        super(in);
    }
    
    public static final Creator<AidlLoginFailedEvent> CREATOR = new Creator<AidlLoginFailedEvent>(){
        @Override
        public AidlLoginFailedEvent createFromParcel(Parcel source) {
            return new AidlLoginFailedEvent(source);
        }
        
        @Override
        public AidlLoginFailedEvent[] newArray(int size) {
            return new AidlLoginFailedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
