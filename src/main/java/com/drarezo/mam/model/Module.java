package com.drarezo.mam.model;

import com.branoro.map.sdk.model.ModuleInfo;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A module of the app centre as the module table holds it: the map SDK's ModuleInfo, whose
 * modifiedTime the module dao reads as its update time.
 */
@DatabaseTable(tableName = "ModuleTable")
public class Module extends ModuleInfo {

    public void setUpdateTime(String updateTime) {
        setModifiedTime(updateTime);
    }
}
