/*
 * A parcelable broadcast event that carries a tab index and an identifier string. writeToParcel
 * appends index and then identifier after the superclass data, and the Parcel constructor reads
 * them back in that same order. Reordering either side would misread the parcel.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class UpdateTabUnreadEvent extends AidlBroadcastEvent implements Parcelable {
    public int index;
    public String identifier;
    public UpdateTabUnreadEvent(int index, String identifier) {
        this.index = index;
        this.identifier = identifier;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeInt(this.index);
        out.writeString(this.identifier);
    }
    
    /**
     * The superclass reads its fields first, which moves the read position on to index.
     */
    public UpdateTabUnreadEvent(Parcel in) {
        super(in);
        this.index = in.readInt();
        this.identifier = in.readString();
    }
    
    public static final Creator<UpdateTabUnreadEvent> CREATOR = new Creator<UpdateTabUnreadEvent>(){
        @Override
        public UpdateTabUnreadEvent createFromParcel(Parcel source) {
            return new UpdateTabUnreadEvent(source);
        }
        
        @Override
        public UpdateTabUnreadEvent[] newArray(int size) {
            return new UpdateTabUnreadEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
