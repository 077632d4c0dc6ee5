/*
 * A deprecated OrganizationCoreCompat. Its static getInstance() returns the Organization
 * implementation for the application context, not an instance of this class. The instance methods
 * are empty stubs.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.branoro.AppContextHolder;
import com.branoro.IOrgContext;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

@Deprecated
public final class OrganizationBean implements OrganizationCoreCompat {

    /**
     * Requires the context held by AppContextHolder to implement IOrgContext, otherwise it throws
     * IllegalArgumentException. The returned object comes from Organization.getInstance(context).
     */
    public static OrganizationCoreCompat getInstance() {
        final Context context = AppContextHolder.appContext;
        if (!(context instanceof IOrgContext)) {
            throw new IllegalArgumentException("AppContext must implements IOrgContext");
        }
        return Organization.getInstance(context);
    }

    /**
     * Every query method here returns null, and orgHasNew returns false. The void methods do
     * nothing, so a caller holding this class directly gets no data and no side effects.
     */
    @Override
    public OrganizationNode getRoot() {
        return null;
    }

    @Override
    public List<OrganizationNode> getDeptParents(String departmentId) {
        return null;
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode rootNode) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> getCurUserDeptList(String appkey, String mobile) {
        return null;
    }

    @Override
    public List<OrganizationUser> getUsersByIds(String... ids) {
        return null;
    }

    @Override
    public SharedPreferences config() {
        return null;
    }

    @Override
    public Set<String> getParentIds() {
        return null;
    }

    @Override
    public boolean orgHasNew() {
        return false;
    }

    @Override
    public void showProgressDialog(FragmentActivity context) {

    }

    @Override
    public void showProgressDialog(FragmentActivity context, boolean isShow) {

    }

    @Override
    public void syncOrganization(boolean force) {

    }

    @Override
    public void unzipLocalOrgPackage() {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getConfigContactAccess() {
        return null;
    }

}
