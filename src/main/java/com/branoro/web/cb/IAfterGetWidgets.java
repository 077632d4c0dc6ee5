package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called once the module list has been fetched.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IAfterGetWidgets extends IInterface {
    void doAfter() throws RemoteException;

    abstract class Stub extends Binder implements IAfterGetWidgets {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IAfterGetWidgets";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAfterGetWidgets asInterface(IBinder binder) {
            return binder == null ? null : (IAfterGetWidgets) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
