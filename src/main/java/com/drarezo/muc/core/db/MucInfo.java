package com.drarezo.muc.core.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored value of the user-centre login (last account, password, login info), by key.
 */
@DatabaseTable(tableName = "MucInfo")
public class MucInfo {
    @DatabaseField(id = true, columnName = "key")
    private String key;
    @DatabaseField(columnName = "value")
    private String value;

    MucInfo() {
    }

    public MucInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
