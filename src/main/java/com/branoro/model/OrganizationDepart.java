package com.branoro.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A department as the organisation tree shows it (the node methods are
 * BaseOrganizationDepart's).
 */
@DatabaseTable(tableName = "OrganizationDepartTable")
public class OrganizationDepart extends BaseOrganizationDepart {

    /**
     * The department's key among chosen items and avatars: its id.
     */
    public String getUniqueKey() {
        return getDeptId();
    }
}
