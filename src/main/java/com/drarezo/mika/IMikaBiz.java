/*
 * Binder IPC contract for one call, invokeTemplate, which carries a single JSON string.
 * asInterface turns an IBinder into an IMikaBiz: it returns the local object when that object
 * lives in the same process, and a Proxy otherwise. The Proxy writes the interface token and the
 * string into a Parcel and transacts. On the receiving side, Stub.onTransact reads them back in
 * the same order and calls the concrete invokeTemplate. A static default implementation, set at
 * most once, takes the call when transact returns false.
 */
package com.drarezo.mika;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMikaBiz extends IInterface {
    void invokeTemplate(String templateJsonStr) throws RemoteException;


    public static abstract class Stub extends android.os.Binder implements com.drarezo.mika.IMikaBiz {
        private static final java.lang.String DESCRIPTOR = "com.drarezo.mika.IMikaBiz";

        /**
         * Code that Proxy sends and onTransact switches on, so both sides must use the same value.
         */
        public static final int TRANSACTION_invokeTemplate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.drarezo.mika.IMikaBiz interface,
         * generating a proxy if needed.
         */
        public static com.drarezo.mika.IMikaBiz asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an object only when a Stub registered itself in this
            // process through its constructor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.drarezo.mika.IMikaBiz))) {
                return ((com.drarezo.mika.IMikaBiz) iin);
            }
            return new com.drarezo.mika.IMikaBiz.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers an interface query with the descriptor, so the caller can check which
                // contract the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_invokeTemplate: {
                    // Checks the token that Proxy wrote first, then reads the string, mirroring
                    // the write order in Proxy.invokeTemplate.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.invokeTemplate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements com.drarezo.mika.IMikaBiz {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by every Proxy instance and written only by setDefaultImpl.
             */
            public static com.drarezo.mika.IMikaBiz defaultImpl;

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void invokeTemplate(java.lang.String templateJsonStr) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(templateJsonStr);
                    boolean _status = remote.transact(TRANSACTION_invokeTemplate, _data, _reply, 0);
                    // Falls back to the default implementation only when transact returned false
                    // and one was set. Otherwise readException rethrows any exception the
                    // receiving side wrote into the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().invokeTemplate(templateJsonStr);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain, so they are recycled in finally,
                    // including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Throws IllegalStateException once a non-null implementation is stored. A null argument
         * returns false and leaves the slot open for a later call.
         */
        public static boolean setDefaultImpl(com.drarezo.mika.IMikaBiz impl) {
            if (IMikaBiz.Stub.Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.drarezo.mika.IMikaBiz getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    /**
     * Ignores every call, and asBinder returns null, so no binder stands behind it.
     */
    class EmptyImpl implements IMikaBiz {
        @Override
        public void invokeTemplate(String templateJsonStr) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
