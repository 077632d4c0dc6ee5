package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.web.cb.ICallback;

/**
 * The web service's binders, each under its interface's class name, and the callbacks of web processes.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IBinderPool extends IInterface {
    IBinder queryBinder(String name) throws RemoteException;

    void registerCallback(ICallback callback) throws RemoteException;

    void unregisterCallback(ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.branoro.web.IBinderPool";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder binder) {
            return binder == null ? null : (IBinderPool) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
