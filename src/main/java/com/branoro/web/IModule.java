/*
 * Defines a Binder IPC contract for ModuleInfo records, widget lookups that answer through a
 * callback binder, two login calls and three String lookups, with a server side and a client side.
 * Stub, subclassed by the service, takes each incoming Parcel in onTransact, checks the interface
 * token for every IModule code, reads the arguments in a fixed order, calls the matching abstract
 * method and writes a status header and any result back. Proxy, returned by asInterface for a
 * binder in another process, mirrors this by writing the token and the arguments in the same order
 * and then reading the reply. Both sides must agree on each transaction code and on the field
 * order of each call. Proxy falls back to a shared default implementation when the remote side
 * does not handle a code, and Default supplies a no-op one.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.cb.IAfterGetWidgets;

/**
 * Every method declares RemoteException because a call through Proxy can fail in transport, for
 * example when the service process has died. Calls on a Stub in the same process run directly
 * without any Parcel.
 */
public interface IModule extends IInterface {
    /**
     * Over IPC a null result is sent as a 0 marker with no ModuleInfo body, so a Proxy caller can
     * receive null.
     */
    ModuleInfo queryForIdentifier(String identifier) throws RemoteException;

    /**
     * Nothing is returned here, so results can reach the caller only through the IAfterGetWidgets
     * object. The boolean travels as an int, 1 or 0.
     */
    void getWidgets(IAfterGetWidgets iAfterGetWidgets, boolean update) throws RemoteException;

    /**
     * Null results travel the same way as in queryForIdentifier.
     */
    ModuleInfo getWidget(String identifier) throws RemoteException;

    void getWidgetsWithoutToken(IAfterGetWidgets iAfterGetWidgets, boolean update) throws RemoteException;

    /**
     * The identifier is sent before the callback binder, and the Stub reads them in that order.
     */
    void getWidgetDetail(String identifier, IAfterGetWidgets iAfterGetWidgets) throws RemoteException;

    /**
     * The boolean result travels as an int, and any nonzero value counts as true.
     */
    boolean isExits(ModuleInfo ModuleInfo) throws RemoteException;

    void add(ModuleInfo ModuleInfo) throws RemoteException;

    void update(ModuleInfo ModuleInfo) throws RemoteException;

    /**
     * The int result is written and read as is, with no marker.
     */
    int increaseCount(ModuleInfo ModuleInfo) throws RemoteException;

    void refreshModule(ModuleInfo ModuleInfo) throws RemoteException;

    void pwdLogin(String account, String password) throws RemoteException;

    /**
     * The String results of this method and the next two may be null, because writeString and
     * readString carry null through.
     */
    String getSDFile(String fileName) throws RemoteException;

    String getSDFile2(String account, String fileName) throws RemoteException;

    String getModulePath(String id) throws RemoteException;

    void login(String account, String token) throws RemoteException;

    public abstract static class Stub extends Binder implements IModule {
        /**
         * Interface token written at the front of every request and checked by enforceInterface.
         * attachInterface also registers the Stub under this value, and queryLocalInterface looks
         * it up there, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.branoro.web.IModule";
        /**
         * Wire identifiers of the methods. They are declared out of numeric order but cover 1 to
         * 15 with no gaps or repeats. Proxy and Stub must use the same number for the same method,
         * so renumbering one side requires the same change in every process that talks to this
         * interface.
         */
        public static final int TRANSACTION_queryForIdentifier = 1;
        public static final int TRANSACTION_getWidgets = 2;
        public static final int TRANSACTION_getWidget = 3;
        public static final int TRANSACTION_getWidgetsWithoutToken = 4;
        public static final int TRANSACTION_getWidgetDetail = 5;
        public static final int TRANSACTION_isExits = 6;
        public static final int TRANSACTION_add = 7;
        public static final int TRANSACTION_update = 8;
        public static final int TRANSACTION_increaseCount = 9;
        public static final int TRANSACTION_refreshModule = 10;
        public static final int TRANSACTION_getSDFile = 12;
        public static final int TRANSACTION_getModulePath = 14;
        /**
         * pwdLogin is 11 and getSDFile2 is 13 even though both are declared after higher codes.
         */
        public static final int TRANSACTION_pwdLogin = 11;
        public static final int TRANSACTION_login = 15;
        public static final int TRANSACTION_getSDFile2 = 13;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in the same
         * process return it, so asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the fallback held in Proxy.sDefaultImpl, or null if none has been stored.
         */
        public static IModule getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once. A null argument returns false and changes nothing, and a
         * non-null one is stored and returns true. Any later call, even one passing null, throws
         * IllegalStateException because the field is already set.
         */
        public static boolean setDefaultImpl(IModule imp) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (imp != null) {
                Proxy.sDefaultImpl = imp;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Turns a binder from a service connection into an IModule. Null gives null. A binder
         * whose local interface is an IModule, which means the service is in this process, is
         * returned as is so calls run directly. Any other binder is wrapped in a new Proxy that
         * marshals every call.
         */
        public static IModule asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps a different local interface registered under the same
                // descriptor from being cast to IModule.
                return iin != null && iin instanceof IModule ? (IModule) iin : new Proxy(binder);
            }
        }

        /**
         * On the service side the Stub is itself the Binder, so it hands out itself.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call on a binder thread of the service process, so the abstract
         * methods can be entered concurrently. Returning true marks the code as handled. Unknown
         * codes go to Binder.onTransact, and a false result there is what makes a Proxy try its
         * default implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR alone and no interface
                // token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_queryForIdentifier:
                    // enforceInterface reads the token that the Proxy wrote first and throws
                    // SecurityException on a mismatch. It also moves the read position to the
                    // first argument.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_0 = data.readString();
                    ModuleInfo _result = this.queryForIdentifier(_arg0_0);
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before it reads anything else. A ModuleInfo is then prefixed
                    // with 1, and null with 0.
                    reply.writeNoException();
                    if(_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
                        // value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getWidgets:
                    data.enforceInterface(DESCRIPTOR);
                    // Converts the caller's callback binder back into an IAfterGetWidgets so the
                    // implementation can call into the caller's process.
                    IAfterGetWidgets _arg0_1 = IAfterGetWidgets.Stub.asInterface(data.readStrongBinder());
                    // The Proxy writes 1 or 0, and any nonzero value is read as true.
                    boolean _arg1_0 = data.readInt() != 0;
                    this.getWidgets(_arg0_1, _arg1_0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getWidget:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_2 = data.readString();
                    // Same reply layout as queryForIdentifier: the header, then a 1 with the
                    // object or a 0.
                    ModuleInfo _result1 = this.getWidget(_arg0_2);
                    reply.writeNoException();
                    if(_result1 != null) {
                        reply.writeInt(1);
                        _result1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getWidgetsWithoutToken:
                    data.enforceInterface(DESCRIPTOR);
                    IAfterGetWidgets _arg0_3 = IAfterGetWidgets.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1_1 = data.readInt() != 0;
                    this.getWidgetsWithoutToken(_arg0_3, _arg1_1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getWidgetDetail:
                    data.enforceInterface(DESCRIPTOR);
                    // The identifier is read before the callback binder, matching the write order
                    // in Proxy.getWidgetDetail. Swapping either side would misread both arguments.
                    String _arg0_4 = data.readString();
                    IAfterGetWidgets _arg1_2 = IAfterGetWidgets.Stub.asInterface(data.readStrongBinder());
                    this.getWidgetDetail(_arg0_4, _arg1_2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isExits:
                    data.enforceInterface(DESCRIPTOR);
                    ModuleInfo _arg0_5;
                    // A 0 marker means the caller passed null, so the implementation must accept a
                    // null ModuleInfo. With a 1 marker, CREATOR builds a new object from the
                    // fields that follow, and this case writes nothing back, so changes the
                    // implementation makes to it do not reach a remote caller.
                    if(data.readInt() != 0) {
                        _arg0_5 = ModuleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0_5 = null;
                    }

                    boolean _result2 = this.isExits(_arg0_5);
                    reply.writeNoException();
                    // Encodes true as 1 and false as 0 for Proxy.isExits.
                    reply.writeInt(_result2?1:0);
                    return true;
                case TRANSACTION_add:
                    data.enforceInterface(DESCRIPTOR);
                    ModuleInfo _arg0_6;
                    // The same marker-then-object layout is used by add, update, increaseCount and
                    // refreshModule.
                    if(data.readInt() != 0) {
                        _arg0_6 = ModuleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0_6 = null;
                    }

                    this.add(_arg0_6);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_update:
                    data.enforceInterface(DESCRIPTOR);
                    ModuleInfo _arg0_7;
                    if(data.readInt() != 0) {
                        _arg0_7 = ModuleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0_7 = null;
                    }

                    this.update(_arg0_7);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_increaseCount:
                    data.enforceInterface(DESCRIPTOR);
                    ModuleInfo _arg0_8;
                    if(data.readInt() != 0) {
                        _arg0_8 = ModuleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0_8 = null;
                    }

                    // The int count goes back raw after the header, for example 3 is written as
                    // the single int 3.
                    int _result3 = this.increaseCount(_arg0_8);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_refreshModule:
                    data.enforceInterface(DESCRIPTOR);
                    ModuleInfo _arg0_9;
                    if(data.readInt() != 0) {
                        _arg0_9 = ModuleInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0_9 = null;
                    }

                    this.refreshModule(_arg0_9);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pwdLogin:
                    data.enforceInterface(DESCRIPTOR);
                    // Account is read before password, in the order Proxy.pwdLogin writes them.
                    String _arg0_10 = data.readString();
                    String p1 = data.readString();
                    this.pwdLogin(_arg0_10, p1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSDFile:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_11 = data.readString();
                    String _result4 = this.getSDFile(_arg0_11);
                    reply.writeNoException();
                    // writeString carries a null result through, so Proxy.getSDFile can return
                    // null.
                    reply.writeString(_result4);
                    return true;
                case TRANSACTION_getSDFile2:
                    data.enforceInterface(DESCRIPTOR);
                    // The account string comes first and the file name second, matching
                    // Proxy.getSDFile2.
                    String _arg0_12 = data.readString();
                    String p2 = data.readString();
                    String _result5 = this.getSDFile2(_arg0_12, p2);
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                case TRANSACTION_getModulePath:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_13 = data.readString();
                    String _result6 = this.getModulePath(_arg0_13);
                    reply.writeNoException();
                    reply.writeString(_result6);
                    return true;
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    // The two strings are read in the order Proxy.login writes them.
                    String _arg0_14 = data.readString();
                    String _arg1_3 = data.readString();
                    this.login(_arg0_14, _arg1_3);
                    reply.writeNoException();
                    return true;
                default:
                    // Binder.onTransact handles the framework's own codes and reports any other
                    // code as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side used when the service lives in another process. Each method obtains two
         * Parcels, writes the token and arguments, and calls transact with flags 0, so the caller
         * blocks until the service replies. It then reads the reply and recycles both Parcels in a
         * finally block.
         */
        public static class Proxy implements IModule {
            private IBinder mRemote;
            /**
             * Shared by every Proxy instance; Stub.getDefaultImpl and Stub.setDefaultImpl read and
             * write it.
             */
            public static IModule sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder this Proxy wraps, not the Proxy itself.
                return this.mRemote;
            }

            /**
             * Reports the same token that the Stub checks. It is not part of IModule.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ModuleInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(identifier);
                    // transact returns false when the service did not handle the code. In that
                    // case the call is repeated on the default implementation if one is set.
                    boolean _status = this.mRemote.transact(TRANSACTION_queryForIdentifier, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        // Returning from inside try still runs finally, so both Parcels are
                        // recycled on the fallback path too.
                        return Stub.getDefaultImpl().queryForIdentifier(identifier);
                    }

                    // readException rethrows an exception recorded in the reply by the service
                    // side. Otherwise it moves past the header written by writeNoException, which
                    // leaves the marker int next.
                    reply.readException();
                    // A 1 marker means a ModuleInfo body follows, and a 0 means the service
                    // returned null.
                    if(reply.readInt() != 0) {
                        _result = ModuleInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycling returns the Parcels to the shared pool, so neither may be used
                    // after this point. That is why the result is copied into a local variable
                    // first.
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            public void getWidgets(IAfterGetWidgets lister, boolean sdmModule) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise its binder is sent so
                    // the service can call back into this process.
                    data.writeStrongBinder(lister != null ?lister.asBinder():null);
                    // The boolean is sent as 1 or 0, and the Stub treats any nonzero value as
                    // true.
                    data.writeInt(sdmModule ?1:0);
                    boolean e = this.mRemote.transact(TRANSACTION_getWidgets, data, reply, 0);
                    if(!e && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getWidgets(lister, sdmModule);
                        return;
                    }

                    // There is no result to read, but readException still surfaces a failure
                    // raised on the service side.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Sends its argument under code 3 as the single string that Stub passes to getWidget.
             */
            public ModuleInfo getWidget(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ModuleInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    boolean _status = this.mRemote.transact(TRANSACTION_getWidget, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWidget(path);
                    }

                    reply.readException();
                    if(reply.readInt() != 0) {
                        _result = ModuleInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;

            }

            public void getWidgetsWithoutToken(IAfterGetWidgets lister, boolean sdmModule) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as getWidgets, but sent under code 4.
                    data.writeStrongBinder(lister != null ?lister.asBinder():null);
                    data.writeInt(sdmModule?1:0);
                    boolean _status = this.mRemote.transact(TRANSACTION_getWidgetsWithoutToken, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getWidgetsWithoutToken(lister, sdmModule);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void getWidgetDetail(String id, IAfterGetWidgets back) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    // The identifier is written before the callback binder, which is the order the
                    // Stub reads them in.
                    data.writeStrongBinder(back != null ?back.asBinder():null);
                    boolean _status = this.mRemote.transact(TRANSACTION_getWidgetDetail, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getWidgetDetail(id, back);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean isExits(ModuleInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the fields, or 0 for null, which the Stub reads back in
                    // the same order. Flag 0 marks a plain argument rather than a return value.
                    if(info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_isExits, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isExits(info);
                    }

                    reply.readException();
                    // Any nonzero int becomes true, matching the 1 or 0 the Stub writes.
                    _result1 = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result1;
            }

            public void add(ModuleInfo data1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same null marker as isExits. add only waits for the status header in the
                    // reply.
                    if(data1 != null) {
                        data.writeInt(1);
                        data1.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_add, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().add(data1);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void update(ModuleInfo data1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Marshalled exactly like add, but under code 8.
                    if(data1 != null) {
                        data.writeInt(1);
                        data1.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_update, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().update(data1);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int increaseCount(ModuleInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int _result1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_increaseCount, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().increaseCount(info);
                    }

                    reply.readException();
                    // Returns the raw int the Stub wrote after the header.
                    _result1 = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result1;
            }

            public void refreshModule(ModuleInfo data1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Marshalled like add, but under code 10.
                    if(data1 != null) {
                        data.writeInt(1);
                        data1.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_refreshModule, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().refreshModule(data1);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void pwdLogin(String account, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    // Account is written before password, the order the Stub reads them in.
                    data.writeString(password);
                    boolean _status = this.mRemote.transact(TRANSACTION_pwdLogin, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().pwdLogin(account, password);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String getSDFile(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSDFile, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSDFile(path);
                    }

                    reply.readException();
                    // May return null, because the Stub writes the implementation's String as is.
                    _result1 = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result1;
            }

            @Override
            public String getSDFile2(String id, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String _result1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // id is written first and path second, matching the two reads in the Stub case
                    // for getSDFile2.
                    data.writeString(id);
                    data.writeString(path);
                    boolean _status = this.mRemote.transact(TRANSACTION_getSDFile2, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSDFile2(id, path);
                    }

                    reply.readException();
                    _result1 = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result1;
            }

            @Override
            public String getModulePath(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String _result1;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    boolean _status = this.mRemote.transact(TRANSACTION_getModulePath, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getModulePath(id);
                    }

                    reply.readException();
                    // May be null for the same reason as getSDFile.
                    _result1 = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result1;

            }

            @Override
            public void login(String id, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(id);
                    // id is written before token, matching the Stub's read order for code 15.
                    data.writeString(token);
                    boolean _status = this.mRemote.transact(TRANSACTION_login, data, reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().login(id, token);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * No-op IModule: each query returns null, false or 0, and each void method does nothing.
     * Passing it to Stub.setDefaultImpl makes every unhandled Proxy call return these empty values
     * instead of reading an unfilled reply.
     */
    public static class Default implements IModule {
        @Override
        public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
            return null;
        }

        @Override
        public void getWidgets(IAfterGetWidgets iAfterGetWidgets, boolean update) throws RemoteException {
        }

        @Override
        public ModuleInfo getWidget(String identifier) throws RemoteException {
            return null;
        }

        @Override
        public void getWidgetsWithoutToken(IAfterGetWidgets iAfterGetWidgets, boolean update) throws RemoteException {
        }

        @Override
        public void getWidgetDetail(String identifier, IAfterGetWidgets iAfterGetWidgets) throws RemoteException {
        }

        @Override
        public boolean isExits(ModuleInfo info) throws RemoteException {
            // Reports that no ModuleInfo exists, whatever the argument is, including null.
            return false;
        }

        @Override
        public void add(ModuleInfo info) throws RemoteException {
        }

        @Override
        public void update(ModuleInfo info) throws RemoteException {
        }

        @Override
        public int increaseCount(ModuleInfo info) throws RemoteException {
            // Always reports a count of 0.
            return 0;
        }

        @Override
        public void refreshModule(ModuleInfo info) throws RemoteException {
        }

        @Override
        public void pwdLogin(String account, String password) throws RemoteException {
        }

        @Override
        public String getSDFile(String fileName) throws RemoteException {
            return null;
        }

        @Override
        public String getSDFile2(String account, String fileName) throws RemoteException {
            return null;
        }

        @Override
        public String getModulePath(String id) throws RemoteException {
            return null;
        }

        @Override
        public void login(String account, String token) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it is meant for use inside one process only.
            return null;
        }
    }
}
