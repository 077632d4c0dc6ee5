/*
 * Declares callbacks for group changes (members added or removed, a member leaving, the group
 * dismissed) plus an id, and a Binder Stub that implementations extend; the Stub registers itself
 * under its descriptor so that asInterface can find it.
 */
package com.drarezo.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Group changes, passed on to a web process.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IpcImListener extends IInterface {
    long id() throws RemoteException;

    void add(String teamId, String from, String[] uids, String[] appkeys, String[] nickNames) throws RemoteException;

    void dismissed(String teamId, String from, String appkey, String nickName) throws RemoteException;

    void memberLeaved(String teamId, String from, String uid, String appkey, String nickName) throws RemoteException;

    void remove(String teamId, String from, String[] uids, String[] appkeys, String[] nickNames) throws RemoteException;

    abstract class Stub extends Binder implements IpcImListener {
        private static final String DESCRIPTOR = "com.drarezo.plugin.IpcImListener";

        public Stub() {
            // Pairing this object with DESCRIPTOR is what lets queryLocalInterface in asInterface
            // return it; without this call, asInterface yields null.
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcImListener asInterface(IBinder binder) {
            // A null binder yields null; the cast holds because only a Stub attaches itself under
            // DESCRIPTOR.
            return binder == null ? null : (IpcImListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
