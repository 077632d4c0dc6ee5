/*
 * Declares the upload, cancel and query calls of web apps' file transfers, whose results come back
 * through IPluginCallback, and a Stub base that registers itself so that asInterface can return
 * it.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.drarezo.plugin.IPluginCallback;
import java.util.Map;

/**
 * File uploads of web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IFileTransfer extends IInterface {
    void upload(String url, Map params, IPluginCallback callback) throws RemoteException;

    void cancel(String[] filePathArray, IPluginCallback pluginCallback) throws RemoteException;

    void query(IPluginCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IFileTransfer {
        private static final String DESCRIPTOR = "com.branoro.web.IFileTransfer";

        /**
         * Attaching under DESCRIPTOR is what lets queryLocalInterface find this object again.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFileTransfer asInterface(IBinder binder) {
            // A null binder gives null, and so does a binder that holds no local interface under
            // DESCRIPTOR.
            return binder == null ? null : (IFileTransfer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
