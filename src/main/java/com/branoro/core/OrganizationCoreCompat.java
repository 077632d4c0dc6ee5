package com.branoro.core;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * The organisation's older calls, read from the local store: the tree of departments and users,
 * the sync of the whole organisation with its progress dialog, and its settings.
 */
public interface OrganizationCoreCompat {

    OrganizationNode getRoot();

    List<OrganizationNode> getDeptParents(String departmentId);

    List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException;

    List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException;

    List<OrganizationNode> getCurUserDeptList(String uid, String appKey);

    List<OrganizationUser> getUsersByIds(String... ids);

    SharedPreferences config();

    Set<String> getParentIds();

    /** Whether the organisation has not been synced today. */
    boolean orgHasNew();

    void showProgressDialog(FragmentActivity activity);

    void showProgressDialog(FragmentActivity activity, boolean cancelable);

    void syncOrganization(boolean force);

    /** Unpacks the organisation shipped in the app's assets and syncs it. */
    void unzipLocalOrgPackage();

    /** Forgets the user's access filters, to be read again. */
    void reset();

    String getConfigContactAccess();
}
