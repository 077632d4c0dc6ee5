/*
 * Declares the location calls that web apps make, answered through callbacks or by starting and
 * stopping updates. Implementations extend Stub, and WebService files one under this interface's
 * name.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

/**
 * Location services for web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IMap extends IInterface {
    /**
     * The result comes back through cb rather than as a return value: onResult with the
     * coordinates and the address parts, or onFail.
     */
    void location(IMapOnceCallback cb) throws RemoteException;

    void poiSearch(String coordinate, int pageSize, int pageIndex, double radius, double limit, String keyword, IPoiCallback callback) throws RemoteException;

    void startUpdatingLocation(long interval) throws RemoteException;

    void stopUpdatingLocation() throws RemoteException;

    abstract class Stub extends Binder implements IMap {
        private static final String DESCRIPTOR = "com.branoro.web.IMap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMap asInterface(IBinder binder) {
            return binder == null ? null : (IMap) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
