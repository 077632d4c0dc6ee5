/*
 * Declares the app settings that web apps can read and write: message vibration, sound and
 * notification, a lock pattern with flags for whether it is set, enabled or skipped, and a flag
 * about password pattern verification. Each value has a getter paired with a setter, and every
 * call is answered directly. WebService files a Stub implementation under this interface's name.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The app's settings for web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface ISetting extends IInterface {
    boolean isVerifyPwdPattern5Times() throws RemoteException;

    void setVerifyPwdPattern(boolean verifyPwdPattern) throws RemoteException;

    boolean isMessageVibrateEnable() throws RemoteException;

    void setMessageVibrate(boolean enable) throws RemoteException;

    boolean isMessageVoiceEnable() throws RemoteException;

    void setMessageVoice(boolean enable) throws RemoteException;

    boolean isNotifyMessageEnable() throws RemoteException;

    void setMessageNotify(boolean enable) throws RemoteException;

    boolean isLockPatternSet() throws RemoteException;

    void setLockPatternSet(boolean set) throws RemoteException;

    boolean isSkipLockPattern() throws RemoteException;

    void setSkipLockPattern(boolean skip) throws RemoteException;

    void setLockPattern(String value) throws RemoteException;

    String getLockPattern() throws RemoteException;

    boolean isLockPatternEnable() throws RemoteException;

    void setLockPatternEnable(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements ISetting {
        private static final String DESCRIPTOR = "com.branoro.web.ISetting";

        public Stub() {
            // attachInterface ties this object to DESCRIPTOR, so that asInterface can return it
            // from queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISetting asInterface(IBinder binder) {
            return binder == null ? null : (ISetting) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it needs no separate object.
            return this;
        }
    }
}
