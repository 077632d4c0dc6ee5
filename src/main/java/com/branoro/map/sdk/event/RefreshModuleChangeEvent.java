/*
 * Carries a changed module across processes. The base class writes the process name, then the
 * module follows as a nested Parcelable. The Parcel constructor reads them back in the order
 * writeToParcel wrote them.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * A module was installed, updated or removed.
 */
public class RefreshModuleChangeEvent extends AidlBroadcastEvent {
    private final ModuleInfo module;

    public RefreshModuleChangeEvent(ModuleInfo module) {
        this.module = module;
    }

    protected RefreshModuleChangeEvent(Parcel in) {
        super(in);
        // Passing ModuleInfo's class loader lets the nested Parcelable's class be found when it is
        // read. A module written as null reads back as null.
        module = in.readParcelable(ModuleInfo.class.getClassLoader());
    }

    public ModuleInfo getModule() {
        return module;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(module, flags);
    }

    public static final Creator<RefreshModuleChangeEvent> CREATOR = new Creator<RefreshModuleChangeEvent>() {
        @Override
        public RefreshModuleChangeEvent createFromParcel(Parcel source) {
            return new RefreshModuleChangeEvent(source);
        }

        @Override
        public RefreshModuleChangeEvent[] newArray(int size) {
            return new RefreshModuleChangeEvent[size];
        }
    };
}
