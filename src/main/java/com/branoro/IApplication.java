/*
 * Declares the calls that the app's web apps make into it: the current user, password and tokens,
 * app name, version and build, cookies, config values, avatars, and actions such as logout or
 * ending a web page. Stub registers itself under a fixed descriptor when it is built, and
 * asInterface finds it again through queryLocalInterface. No transact proxy is defined, so
 * asInterface returns the registered local object or null. Every call declares RemoteException, as
 * binder interfaces do.
 */
package com.branoro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.map.sdk.model.VersionInfo;
import com.drarezo.muc.api.model.LoginInfo;
import java.util.Map;

/**
 * What web apps in other processes ask of the app: user, tokens, versions, settings.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IApplication extends IInterface {
    LoginInfo getCurrentUser5() throws RemoteException;

    String getUserPassword() throws RemoteException;

    String getAppkey() throws RemoteException;

    void logout() throws RemoteException;

    String getAppVersion() throws RemoteException;

    int getAppBuild() throws RemoteException;

    String getLanguage() throws RemoteException;

    String getDownloadUrl(String key) throws RemoteException;

    void doWebFinish() throws RemoteException;

    void postUpdateAppEvent() throws RemoteException;

    String getLastUid() throws RemoteException;

    Map getCookies() throws RemoteException;

    VersionInfo getVersionInfo() throws RemoteException;

    String getAppName() throws RemoteException;

    String getSysConfigValue(String key, String defaultValue) throws RemoteException;

    String getExtraToken() throws RemoteException;

    String getMapUid() throws RemoteException;

    String getAccessToken() throws RemoteException;

    String getAvatar(String uid, String appKey) throws RemoteException;

    String getOrgUserExtras5(String empId) throws RemoteException;

    String getLastName() throws RemoteException;

    boolean isMapLogin() throws RemoteException;

    void restartMainProgressWebService() throws RemoteException;

    abstract class Stub extends Binder implements IApplication {
        /**
         * asInterface looks up the same string that the constructor attaches, so both must stay
         * equal.
         */
        private static final String DESCRIPTOR = "com.branoro.IApplication";

        public Stub() {
            // Registers this object so that queryLocalInterface on this binder returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IApplication asInterface(IBinder binder) {
            // A null binder gives null. Otherwise the result is whatever was attached under
            // DESCRIPTOR, cast to IApplication.
            return binder == null ? null : (IApplication) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it hands back itself.
            return this;
        }
    }
}
