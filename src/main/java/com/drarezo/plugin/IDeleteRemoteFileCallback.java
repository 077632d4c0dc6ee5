package com.drarezo.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers deleting messages' files on the server.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IDeleteRemoteFileCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(String errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IDeleteRemoteFileCallback {
        private static final String DESCRIPTOR = "com.drarezo.plugin.IDeleteRemoteFileCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeleteRemoteFileCallback asInterface(IBinder binder) {
            return binder == null ? null : (IDeleteRemoteFileCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
