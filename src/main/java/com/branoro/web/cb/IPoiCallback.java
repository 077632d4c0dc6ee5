package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a place search with the places as JSON.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IPoiCallback extends IInterface {
    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IPoiCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IPoiCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPoiCallback asInterface(IBinder binder) {
            return binder == null ? null : (IPoiCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
