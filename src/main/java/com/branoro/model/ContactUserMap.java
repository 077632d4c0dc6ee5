/*
 * Stores one user of a contact group as a table row keyed by a generated id, with the user's uid,
 * app key, group id and extras as columns; the OrganizationUser is held in memory only.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user in one of the user's contact groups.
 */
@DatabaseTable(tableName = "ContactUserMapTable")
public class ContactUserMap {
    /**
     * ORMLite fills this in on insert; transient keeps it out of Java serialization.
     */
    @DatabaseField(generatedId = true)
    public transient long id;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String appKey;
    @DatabaseField
    public String groupId;
    @DatabaseField
    public String extras;
    /**
     * Not a database field, so it is null after a load until a caller sets it.
     */
    public transient OrganizationUser user;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }
}
