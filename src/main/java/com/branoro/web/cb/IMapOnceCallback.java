package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a single location request.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IMapOnceCallback extends IInterface {
    void onFail() throws RemoteException;

    void onResult(double longitude, double latitude, String address, String country, String province, String city, String cityCode, String district, String street) throws RemoteException;

    abstract class Stub extends Binder implements IMapOnceCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IMapOnceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMapOnceCallback asInterface(IBinder binder) {
            return binder == null ? null : (IMapOnceCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
