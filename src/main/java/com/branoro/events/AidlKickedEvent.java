/*
 * A parcelable broadcast event with no data of its own. Writing and reading are left to
 * AidlBroadcastEvent, so the event is told apart only by its type. CREATOR rebuilds it through the
 * Parcel constructor, and readFromParcel refills only eventProcess.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlKickedEvent extends AidlBroadcastEvent implements Parcelable {

    public AidlKickedEvent() {

    }
    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }


    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
    }
    
    public AidlKickedEvent(Parcel in) {
        super(in);
    }
    
    public static final Creator<AidlKickedEvent> CREATOR = new Creator<AidlKickedEvent>(){
        @Override
        public AidlKickedEvent createFromParcel(Parcel source) {
            return new AidlKickedEvent(source);
        }
        
        @Override
        public AidlKickedEvent[] newArray(int size) {
            return new AidlKickedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
