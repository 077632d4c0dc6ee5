/*
 * Neither Stub nor asInterface builds a proxy: the constructor registers the object under the
 * descriptor, and asInterface only casts what queryLocalInterface returns, so a binder that has no
 * local ILocationService gives null.
 */
package com.drarezo.location;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of LocationProcessService, which LocationManager binds. The service runs in the
 * app's process, so the binder is always the local object.
 */
public interface ILocationService extends IInterface {
    void startForeground(int id, Notification notification) throws RemoteException;

    void stopForeground() throws RemoteException;

    void requestLocationUpdates(LocationRequest request, ILocationListener locationListener) throws RemoteException;

    void removeLocationListener(ILocationListener locationListener) throws RemoteException;

    ILocation<?> getLastKnownLocation() throws RemoteException;

    void onDestroy();

    abstract class Stub extends Binder implements ILocationService {
        private static final String DESCRIPTOR = "com.drarezo.location.ILocationService";

        /**
         * attachInterface here is what lets asInterface find this object through
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocationService asInterface(IBinder binder) {
            // A null binder gives null before any lookup.
            return binder == null ? null : (ILocationService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
