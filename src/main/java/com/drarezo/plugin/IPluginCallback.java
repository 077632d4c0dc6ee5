package com.drarezo.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a plugin call.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IPluginCallback extends IInterface {
    void onSuccess(String msg) throws RemoteException;

    void onError(String err) throws RemoteException;

    abstract class Stub extends Binder implements IPluginCallback {
        private static final String DESCRIPTOR = "com.drarezo.plugin.IPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginCallback asInterface(IBinder binder) {
            return binder == null ? null : (IPluginCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
