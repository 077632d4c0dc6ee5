package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Follows sending a net disk file to a chat.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface INetDiskSendCallback extends IInterface {
    void Loading() throws RemoteException;

    void Failed() throws RemoteException;

    void Finally() throws RemoteException;

    void Success() throws RemoteException;

    abstract class Stub extends Binder implements INetDiskSendCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.INetDiskSendCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetDiskSendCallback asInterface(IBinder binder) {
            return binder == null ? null : (INetDiskSendCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
