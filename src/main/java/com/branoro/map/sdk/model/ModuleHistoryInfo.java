/*
 * Holds a module's open count and last-open time as a row of ModuleHistoryTable keyed by
 * identifier. A module reference is kept beside it in memory only.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How often and when a module was last opened.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo {
    @DatabaseField(columnName = "identifier", id = true)
    private String identifier;
    @DatabaseField(columnName = "count")
    private int count;
    @DatabaseField(columnName = "lastTime")
    private long lastTime;
    /**
     * Not a column, so a row read from the table has module null until setModule is called.
     */
    private transient ModuleInfo module;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public ModuleInfo getModule() { return module; }
    public void setModule(ModuleInfo module) { this.module = module; }
}
