/*
 * Declares the organisation lookups that web apps make: by department id, by user id with app key,
 * by employee number, or by arrays of user ids and app keys. Each lookup returns its result
 * directly rather than through a callback. WebService files a Stub implementation under this
 * interface's name.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import java.util.List;

/**
 * The organisation tree for web apps.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IOrganization extends IInterface {
    OrganizationDepart getDepartment(String deptId) throws RemoteException;

    OrganizationUser getUser(String uid, String appKey) throws RemoteException;

    OrganizationUser getUserByEmpId(String employeeNumber) throws RemoteException;

    List<OrganizationUser> getUserByUidAppkey(String[] uid, String[] appkey) throws RemoteException;

    abstract class Stub extends Binder implements IOrganization {
        private static final String DESCRIPTOR = "com.branoro.web.IOrganization";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it through
            // queryLocalInterface; without it, asInterface yields null.
            attachInterface(this, DESCRIPTOR);
        }

        public static IOrganization asInterface(IBinder binder) {
            return binder == null ? null : (IOrganization) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
