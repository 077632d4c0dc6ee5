/*
 * Carries a module whose install or update failed across processes. The base class writes the
 * process name, then the module follows as a nested Parcelable, and reading mirrors that order.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * Installing or updating a module failed.
 */
public class RefreshModuleFailEvent extends AidlBroadcastEvent {
    private final ModuleInfo module;

    public RefreshModuleFailEvent(ModuleInfo module) {
        this.module = module;
    }

    protected RefreshModuleFailEvent(Parcel in) {
        super(in);
        // Reads the module with ModuleInfo's class loader, matching the writeParcelable call
        // below. A null module stays null across the parcel.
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

    public static final Creator<RefreshModuleFailEvent> CREATOR = new Creator<RefreshModuleFailEvent>() {
        @Override
        public RefreshModuleFailEvent createFromParcel(Parcel source) {
            return new RefreshModuleFailEvent(source);
        }

        @Override
        public RefreshModuleFailEvent[] newArray(int size) {
            return new RefreshModuleFailEvent[size];
        }
    };
}
