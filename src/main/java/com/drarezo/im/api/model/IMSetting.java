/*
 * ORMLite row of the Setting table keyed by its key string, so each key has one row holding a
 * value and an extra string, both free text.
 */
package com.drarezo.im.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Setting")
public class IMSetting {
    @DatabaseField(id = true)
    private String key;
    @DatabaseField()
    private String value;
    @DatabaseField()
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
