package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A department as the organisation tree shows it.
 */
@DatabaseTable(tableName = "OrganizationDepartTable")
public class OrganizationDepart extends BaseOrganizationDepart implements OrganizationNode {
    public transient OrganizationNode parent;

    @Override
    public String getId() {
        return deptId;
    }

    @Override
    public String getOrgId() {
        return deptId;
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(displayName) ? departmentName : displayName;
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
