/*
 * Declares the plugin calls that web apps make: storing and reading extra strings keyed by
 * identifier or URL, scanning, shake detection, opening files, joining a meeting, returning an
 * Intent for a Bundle of arguments, and setting a tab's unread count. Shake detection and file
 * opening report back through callbacks, and the other calls return directly. WebService files a
 * Stub implementation under this interface's name.
 */
package com.branoro.web;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;
import java.util.Map;

/**
 * Plugin services for web apps: extras, scanning, shaking, files, meetings.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IPlugin extends IInterface {
    void setScanExtras(String value) throws RemoteException;

    void setExtraNull() throws RemoteException;

    boolean hasExtra(String identifier) throws RemoteException;

    String getExtra() throws RemoteException;

    String getExtra1(String identifier, Map params) throws RemoteException;

    void setExtra(String identifier) throws RemoteException;

    String getExtra2(String identifier) throws RemoteException;

    String getUrlExtras(String url) throws RemoteException;

    void setExtraByIdentifier(String url, String identifier) throws RemoteException;

    void clearExtra(String identifier) throws RemoteException;

    void joinMeeting(String address, String id, String pwd, String uid, String uname) throws RemoteException;

    String getOpenIdentifier() throws RemoteException;

    String getScanExtras() throws RemoteException;

    /**
     * Shakes are reported through callBack's OnFinish rather than through a return value.
     */
    void shakeStart(IShakeCallBack callBack) throws RemoteException;

    void shakeStop() throws RemoteException;

    void initScan(String identifier) throws RemoteException;

    /**
     * Results reach icb instead of a return value; its callBack method carries fileType, filePath,
     * fileName and url.
     */
    void openFile(String url, IOpenFileCallBack icb) throws RemoteException;

    Intent getMatisseIntent(Bundle args) throws RemoteException;

    void updateTabUnread(int count, String name) throws RemoteException;

    abstract class Stub extends Binder implements IPlugin {
        /**
         * Equals the interface's fully qualified name. WebService keys its map by
         * IPlugin.class.getName(), so renaming the interface must be mirrored in this literal.
         */
        private static final String DESCRIPTOR = "com.branoro.web.IPlugin";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlugin asInterface(IBinder binder) {
            return binder == null ? null : (IPlugin) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
