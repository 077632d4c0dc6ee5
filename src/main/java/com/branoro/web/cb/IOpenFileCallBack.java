package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Follows opening a file: its type and path once downloaded, then the end.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IOpenFileCallBack extends IInterface {
    void callBack(String fileType, String filePath, String fileName, String url) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements IOpenFileCallBack {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IOpenFileCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenFileCallBack asInterface(IBinder binder) {
            return binder == null ? null : (IOpenFileCallBack) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
