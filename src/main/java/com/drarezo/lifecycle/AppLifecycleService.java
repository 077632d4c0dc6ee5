/*
 * Proxy writes the interface token, method, arg, a 1 or 0 flag and then the Bundle if present,
 * sends them under TRANSACTION_call and waits for the reply; onTransact in Stub reads them back in
 * the same order and calls the implementation. Writes and reads must stay in step, or values shift
 * into the wrong parameters.
 */
package com.drarezo.lifecycle;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface through which the app's other processes hand their activity lifecycle
 * events to the main process: call(method, arg, extras). Stub is the main process's side and
 * asInterface gives the others a proxy, as AIDL would make them.
 */
public interface AppLifecycleService extends IInterface {

    void call(String method, String arg, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements AppLifecycleService {

        private static final String DESCRIPTOR = "com.drarezo.lifecycle.AppLifecycleService";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the Stub's own process queryLocalInterface finds the object attached in the
         * constructor, so calls go straight to it without parceling; other binders are wrapped in
         * a Proxy, and a null binder gives null.
         */
        public static AppLifecycleService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AppLifecycleService) return (AppLifecycleService) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_call) {
                // Throws SecurityException when the token written by writeInterfaceToken names
                // another interface.
                data.enforceInterface(DESCRIPTOR);
                String method = data.readString();
                String arg = data.readString();
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                call(method, arg, extras);
                // Reply is null for one-way transactions, which expect no answer.
                if (reply != null) reply.writeNoException();
                return true;
            }
            // Answers a caller that asks which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                if (reply != null) reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements AppLifecycleService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void call(String method, String arg, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(arg);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the other side; readException rethrows an
                    // exception that side wrote into the reply.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
