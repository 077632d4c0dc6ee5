/*
 * Carries one module's install state and download progress across processes. The identifier is
 * copied out of the module when the event is built. The parcel holds the process name, identifier,
 * state, progress and module in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * A module's install state and download progress (percent) changed.
 */
public class RefreshModuleProgressEvent extends AidlBroadcastEvent {
    private final String moduleId;
    private final int state;
    private final int progress;
    private final ModuleInfo moduleInfo;

    public RefreshModuleProgressEvent(ModuleInfo moduleInfo, int state, int progress) {
        // moduleInfo must not be null, since its identifier is read here. The copied string keeps
        // the identifier even if setIdentifier is later called on the module.
        this.moduleId = moduleInfo.getIdentifier();
        this.moduleInfo = moduleInfo;
        this.state = state;
        this.progress = progress;
    }

    protected RefreshModuleProgressEvent(Parcel in) {
        super(in);
        moduleId = in.readString();
        state = in.readInt();
        progress = in.readInt();
        // Read last because writeToParcel writes it last; a read moved out of step with the writes
        // shifts every later field.
        moduleInfo = in.readParcelable(ModuleInfo.class.getClassLoader());
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(moduleId);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeParcelable(moduleInfo, flags);
    }

    public static final Creator<RefreshModuleProgressEvent> CREATOR = new Creator<RefreshModuleProgressEvent>() {
        @Override
        public RefreshModuleProgressEvent createFromParcel(Parcel source) {
            return new RefreshModuleProgressEvent(source);
        }

        @Override
        public RefreshModuleProgressEvent[] newArray(int size) {
            return new RefreshModuleProgressEvent[size];
        }
    };
}
