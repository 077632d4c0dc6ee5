package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a group creation with the group as JSON, or null.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface ITeamCreateCallback extends IInterface {
    void call(String teamInfo) throws RemoteException;

    abstract class Stub extends Binder implements ITeamCreateCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.ITeamCreateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITeamCreateCallback asInterface(IBinder binder) {
            return binder == null ? null : (ITeamCreateCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
