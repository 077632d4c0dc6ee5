package com.drarezo.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a location listener that LocationManager hands to LocationProcessService.
 * The service runs in the app's process, so the binder is always the local object.
 */
public interface ILocationListener extends IInterface {
    boolean isSingleShot();

    void setSingleShot(boolean value);

    int id();

    void onLocationChanged(ILocation<?> location);

    /**
     * A single-shot listener is dropped after the update it asked for.
     */
    default boolean shouldRemove() {
        return isSingleShot();
    }

    abstract class Stub extends Binder implements ILocationListener {
        private static final String DESCRIPTOR = "com.drarezo.location.ILocationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocationListener asInterface(IBinder binder) {
            return binder == null ? null : (ILocationListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
