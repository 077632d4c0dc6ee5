/*
 * Defines a cross-process wallet contract and the Binder plumbing that carries it: Stub receives
 * transactions in the serving process and dispatches them to its own abstract methods. Proxy is
 * what asInterface returns when the binder lives in another process; it packs each call into a
 * Parcel and sends it with a matching transaction code. Both sides must agree on the DESCRIPTOR
 * token and on the order in which each argument is written and read. A process-wide fallback can
 * be registered once through setDefaultImpl, and Proxy uses it when transact reports that the
 * remote side did not handle a call.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.branoro.type.PayChannelType;

/**
 * Every method can throw RemoteException because a call may cross a process boundary and fail
 * there.
 */
public interface IWallet extends IInterface {
    /**
     * The channel travels as a Parcelable, and the serving side writes it back after the call, so
     * across processes the caller's object is refreshed from the reply.
     */
    void setPayChannel(PayChannelType types) throws RemoteException;

    PayChannelType getPayChannel() throws RemoteException;

    String getPayEcardUrl() throws RemoteException;

    void postPayEvent(String event) throws RemoteException;

    void wxpay(String mwebUrl, String appId, String partnerId,
               String prepayId, String nonceStr, String timeStamp, String packageStr) throws RemoteException;

    /**
     * Sent as a string followed by a long, and the stub reads them back in that same order.
     */
    void doWalletCharge(String orderNo, long amount) throws RemoteException;
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IWallet {
        /**
         * Written at the head of every request by Proxy and checked by enforceInterface in
         * onTransact; it is also the key queryLocalInterface matches, so both processes must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.branoro.web.IWallet";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching this object under DESCRIPTOR lets asInterface in the same process return
            // it directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IWallet interface,
         * generating a proxy if needed.
         */
        public static IWallet asInterface(IBinder obj) {
            // A null binder, for example when the pool had nothing under the requested name,
            // yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder belongs to this
            // process; otherwise it gives null and calls go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWallet))) {
                return ((IWallet) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read arguments in exactly the order Proxy writes them; a code not
            // listed here falls through to Binder.onTransact.
            switch (code) {
                // Lets a client ask which interface this binder implements; unlike the other cases
                // it does no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setPayChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    com.branoro.type.PayChannelType _arg0;
                    // A leading int flags whether a parcelable follows: 0 means null, any other
                    // value means a PayChannelType is read from the stream.
                    if ((0 != data.readInt())) {
                        _arg0 = com.branoro.type.PayChannelType.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setPayChannel(_arg0);
                    reply.writeNoException();
                    // The argument is written back after the call so that changes made by
                    // setPayChannel reach the caller, guarded by the same 0/1 flag as the request.
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPayChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    com.branoro.type.PayChannelType _result = this.getPayChannel();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPayEcardUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPayEcardUrl();
                    reply.writeNoException();
                    // A null URL is written as a null string and read back as null by the proxy.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_postPayEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // readString gives null if the sender wrote null, and that null is passed on
                    // to postPayEvent.
                    _arg0 = data.readString();
                    this.postPayEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_wxpay: {
                    data.enforceInterface(DESCRIPTOR);
                    // The seven strings arrive in the parameter order of wxpay; swapping any two
                    // writes in Proxy would silently shift the values between parameters.
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    this.wxpay(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doWalletCharge: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    // The long must be read after the string, matching the write order in
                    // Proxy.doWalletCharge.
                    _arg1 = data.readLong();
                    this.doWalletCharge(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IWallet {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setPayChannel(PayChannelType types) throws android.os.RemoteException {
                // Both parcels come from the system pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((types != null)) {
                        _data.writeInt(1);
                        types.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPayChannel, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; then,
                    // if a default implementation is registered, the call is served locally and
                    // the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setPayChannel(types);
                        return;
                    }
                    // Rethrows here any exception the serving side reported in place of
                    // writeNoException.
                    _reply.readException();
                    // A nonzero flag means the stub wrote the possibly changed channel back, and
                    // it is read into the caller's object; for a null argument the stub writes 0,
                    // so readFromParcel is not reached.
                    if ((0 != _reply.readInt())) {
                        types.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PayChannelType getPayChannel() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                com.branoro.type.PayChannelType _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPayChannel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPayChannel();
                    }
                    _reply.readException();
                    // Same null flag as in setPayChannel: 0 yields a null result instead of a
                    // parcel read.
                    if ((0 != _reply.readInt())) {
                        _result = com.branoro.type.PayChannelType.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPayEcardUrl() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPayEcardUrl, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPayEcardUrl();
                    }
                    _reply.readException();
                    // Returns null when the serving side's getPayEcardUrl returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void postPayEvent(String event) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_postPayEvent, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().postPayEvent(event);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void wxpay(java.lang.String mwebUrl, java.lang.String appId, String partnerId,
                              String prepayId, String nonceStr, String timeStamp, String packageStr) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The order of these writes defines the wire format read by the
                    // TRANSACTION_wxpay case of onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mwebUrl);
                    _data.writeString(appId);
                    _data.writeString(partnerId);
                    _data.writeString(prepayId);
                    _data.writeString(nonceStr);
                    _data.writeString(timeStamp);
                    _data.writeString(packageStr);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_wxpay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().wxpay(mwebUrl, appId, partnerId, prepayId, nonceStr, timeStamp, packageStr);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doWalletCharge(String orderNo, long amount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(orderNo);
                    // Written after the order number, as the stub expects.
                    _data.writeLong(amount);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_doWalletCharge, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().doWalletCharge(orderNo, amount);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * Shared by every Proxy; set through Stub.setDefaultImpl and consulted only when
             * transact returns false.
             */
            public static IWallet sDefaultImpl;
        }

        /**
         * Accepts at most one registration: a second call after a default was set throws
         * IllegalStateException, and a null impl sets nothing and returns false, so a later
         * non-null call still succeeds.
         */
        public static boolean setDefaultImpl(IWallet impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWallet getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order; Proxy and onTransact
         * both use these constants, so both processes must hold the same numbering.
         */
        public static final int TRANSACTION_setPayChannel = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getPayChannel = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_getPayEcardUrl = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_postPayEvent = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_wxpay = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_doWalletCharge = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    /**
     * No-op implementation whose void methods do nothing and whose getters and asBinder return
     * null; it fits as the fallback passed to setDefaultImpl.
     */
    public static class Default implements IWallet {

        @Override
        public void setPayChannel(PayChannelType types) throws RemoteException {

        }

        @Override
        public PayChannelType getPayChannel() throws RemoteException {
            return null;
        }

        @Override
        public String getPayEcardUrl() throws RemoteException {
            return null;
        }

        @Override
        public void postPayEvent(String event) throws RemoteException {

        }

        @Override
        public void wxpay(String mwebUrl, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageStr) throws RemoteException {

        }

        @Override
        public void doWalletCharge(String orderNo, long amount) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
