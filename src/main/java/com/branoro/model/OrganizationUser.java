package com.branoro.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A user as the organisation tree shows it (the node methods are BaseOrganizationUser's).
 */
@DatabaseTable(tableName = "OrganizationUserTable")
public class OrganizationUser extends BaseOrganizationUser {
}
