package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.web.cb.IGetServiceInfoCallBack;

/**
 * Service accounts for web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IServiceNo extends IInterface {
    void fetchSubscribe(String serviceNoId, IGetServiceInfoCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IServiceNo {
        private static final String DESCRIPTOR = "com.branoro.web.IServiceNo";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceNo asInterface(IBinder binder) {
            return binder == null ? null : (IServiceNo) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
