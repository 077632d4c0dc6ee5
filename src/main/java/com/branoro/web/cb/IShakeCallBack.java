package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Tells that the device was shaken.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IShakeCallBack extends IInterface {
    void OnFinish() throws RemoteException;

    abstract class Stub extends Binder implements IShakeCallBack {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IShakeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShakeCallBack asInterface(IBinder binder) {
            return binder == null ? null : (IShakeCallBack) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
