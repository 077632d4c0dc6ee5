package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Usage reports of web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IMop extends IInterface {
    void h5Action(String appKey, String moduleKey, String moduleName, String moduleVer, boolean isFirstPage) throws RemoteException;

    void h5ExtraAction(String action) throws RemoteException;

    abstract class Stub extends Binder implements IMop {
        private static final String DESCRIPTOR = "com.branoro.web.IMop";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMop asInterface(IBinder binder) {
            return binder == null ? null : (IMop) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
