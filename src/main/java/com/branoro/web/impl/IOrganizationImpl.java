/*
 * Answers organization lookups for binder clients, reading the local database first. The two
 * single-user lookups fall back to a request through Organization when the database has no match,
 * and wait at most 2000 ms for it. The department and single-user lookups log any failure and
 * return null, so callers cannot tell a missing record from an error. The batch lookup skips the
 * database, waits without a time limit and reports failure as a RemoteException.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.web.IOrganization;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IOrganizationImpl extends IOrganization.Stub {

    private final Context mContext;

    public IOrganizationImpl(@NonNull Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public OrganizationDepart getDepartment(String deptId) throws RemoteException {
        try {
            return OrgDaoFactory.getDepartmentDao(mContext).queryForId(deptId);
        } catch (SQLException e) {
            MLog.e("IOrganizationImpl get department error:" + e.getMessage());
            // A SQLException is reduced to null, the same result as an unknown deptId.
            return null;
        }
    }

    @Nullable
    @Override
    public OrganizationUser getUser(String uid, String appKey) throws RemoteException {
        OrganizationUser user = null;
        try {
            user = OrgDaoFactory.getUserDao(mContext).searchUserByUid(uid, appKey);
            // Only a database miss triggers the remote request. A database exception jumps
            // straight to the catch, so no fallback is tried.
            if (user == null) {
                // If the request takes longer than 2000 ms, get throws a TimeoutException. The
                // catch below handles it and null is returned.
                user = Organization.getInstance(mContext).getUser(OrgRequestHeaderBuilder.max().setExpireTime(21600000L), uid, appKey).toFuture().get(2000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            MLog.e("IOrganizationImpl get user error:" + e.getMessage());
        }
        return user;
    }

    /**
     * 根据员工编号查询
     */
    @Nullable
    @Override
    public OrganizationUser getUserByEmpId(String employeeNumber) throws RemoteException {
        OrganizationUser user = null;
        try {
            // The two null arguments are handed to the user DAO unchanged, and the remote fallback
            // below passes them the same way.
            user = OrgDaoFactory.getUserDao(mContext).searchUserByEmpId(employeeNumber, null, null, OrgRequestHeaderBuilder.max());
            if (user == null) {
                user = Organization.getInstance(mContext).getUser5(OrgRequestHeaderBuilder.max().setExpireTime(21600000L), employeeNumber, null, null).toFuture().get(2000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            MLog.e("IOrganizationImpl get user by emp error:" + e.getMessage());
        }
        return user;
    }

    @Override
    public List<OrganizationUser> getUserByUidAppkey(String[] uid, String[] appkey) throws RemoteException {
        try {
            // The parallel uid and appkey arrays go to the request as given, and get() blocks
            // until the request completes.
            return Organization.getInstance(mContext).getUsers(uid, appkey, null).toFuture().get();
        } catch (Throwable e) {
            MLog.e(e);
            // Only the message crosses the binder, because RemoteException carries no cause here.
            throw new RemoteException(e.getMessage());
        }
    }

}
