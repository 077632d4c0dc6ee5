package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a request for online documents.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IOnlineFileCallBack extends IInterface {

    abstract class Stub extends Binder implements IOnlineFileCallBack {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IOnlineFileCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOnlineFileCallBack asInterface(IBinder binder) {
            return binder == null ? null : (IOnlineFileCallBack) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
