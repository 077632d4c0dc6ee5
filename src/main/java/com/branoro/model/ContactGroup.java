package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the user's own contacts, with the users in it.
 */
@DatabaseTable(tableName = "ContactGroupTable")
public class ContactGroup {
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    /** 1: the special (focused) contacts, else a group the user made. */
    @DatabaseField
    public int type;
    /** How many users the group holds. */
    @DatabaseField
    public int members;
    public List<ContactUserMap> contactUserMaps = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public List<ContactUserMap> getContactUserMaps() {
        return contactUserMaps;
    }

    public void setContactUserMaps(List<ContactUserMap> contactUserMaps) {
        this.contactUserMaps = contactUserMaps;
    }
}
