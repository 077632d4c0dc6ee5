package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A configuration value, stored by key in mc_config.db.
 */
@DatabaseTable(tableName = "ConfigInfoTable")
public class ConfigInfo {
    @DatabaseField(id = true)
    public String key;
    @DatabaseField
    public String value;
}
