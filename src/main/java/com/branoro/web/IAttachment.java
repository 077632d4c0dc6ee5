package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Downloads of attachments that web pages offer.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IAttachment extends IInterface {
    void downloadFile(String downloadUrl, String cookie, String contentDisposition) throws RemoteException;

    void downloadFile1(String downloadUrl) throws RemoteException;

    boolean isValidDownloadId(long downloadId) throws RemoteException;

    void queryDownloadStatus(long downloadId) throws RemoteException;

    abstract class Stub extends Binder implements IAttachment {
        private static final String DESCRIPTOR = "com.branoro.web.IAttachment";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAttachment asInterface(IBinder binder) {
            return binder == null ? null : (IAttachment) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
