/*
 * Declares the listener that a web process hands to WebService's pool: nine methods each take one
 * kind of app event, and getProcessName reports the listener's own process. WebService calls the
 * event methods one listener at a time from its broadcast loop. A RemoteException thrown from any
 * of them there is logged and skipped.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.events.WXPayEvent;

/**
 * Events that the web service broadcasts to the app's web processes.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface ICallback extends IInterface {
    void kickedEvent(AidlKickedEvent event) throws RemoteException;

    void loginEvent(LoginEvent event) throws RemoteException;

    void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException;

    void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException;

    void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException;

    void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException;

    void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException;

    void wxpayEvent(WXPayEvent event) throws RemoteException;

    void refreshWebEvent(RefreshWebEvent event) throws RemoteException;

    /**
     * WebService's broadcast does not call this method. It is the one method here that returns a
     * value rather than receiving an event.
     */
    String getProcessName() throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        /**
         * Must equal the string that asInterface passes to queryLocalInterface; both read this
         * constant.
         */
        private static final String DESCRIPTOR = "com.branoro.web.cb.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder binder) {
            return binder == null ? null : (ICallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
