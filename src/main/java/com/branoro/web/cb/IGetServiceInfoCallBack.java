package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.serviceno.info.ServiceInfo;

/**
 * Answers with a service account's details.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IGetServiceInfoCallBack extends IInterface {
    void callBack(ServiceInfo serviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IGetServiceInfoCallBack {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IGetServiceInfoCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetServiceInfoCallBack asInterface(IBinder binder) {
            return binder == null ? null : (IGetServiceInfoCallBack) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
