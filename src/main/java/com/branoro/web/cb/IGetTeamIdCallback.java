package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Answers with the ids of the user's groups.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IGetTeamIdCallback extends IInterface {
    void call(List<String> ids) throws RemoteException;

    abstract class Stub extends Binder implements IGetTeamIdCallback {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IGetTeamIdCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetTeamIdCallback asInterface(IBinder binder) {
            return binder == null ? null : (IGetTeamIdCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
