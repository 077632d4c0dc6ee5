package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A user as the organisation tree shows it.
 */
@DatabaseTable(tableName = "OrganizationUserTable")
public class OrganizationUser extends BaseOrganizationUser implements OrganizationNode {
    public transient OrganizationNode parent;

    @Override
    public String getId() {
        return uid;
    }

    @Override
    public String getOrgId() {
        return uid;
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(cn) ? uid : cn;
    }

    @Override
    public OrganizationNode getParent() {
        return parent;
    }

    @Override
    public void setParent(OrganizationNode parent) {
        this.parent = parent;
    }
}
