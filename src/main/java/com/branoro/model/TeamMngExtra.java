/*
 * String-to-string map of team management extras, started from a team id and filled through
 * chained calls that store a type code, a type id and an extra text under the fixed keys below.
 */
package com.branoro.model;

import androidx.collection.ArrayMap;

public class TeamMngExtra extends ArrayMap<String, String> {
    public static final String KEY_TEAM_ID = "teamId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_ID = "typeId";
    public static final String KEY_EXTRA = "extra";

    /**
     * Type codes are stored as decimal strings, so task() puts "2" under "type"; calling another
     * type method later overwrites it, since the key is the same.
     */
    public static final int TYPE_TEAM = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_NEW_TASK = 4;
    public static final int TYPE_NEW_SHARE = 5;

    public TeamMngExtra(String teamId) {
        put(KEY_TEAM_ID, teamId);
    }

    public TeamMngExtra team() {
        type(String.valueOf(TYPE_TEAM));
        return this;
    }

    public TeamMngExtra task() {
        type(String.valueOf(TYPE_TASK));
        return this;
    }

    public TeamMngExtra share() {
        type(String.valueOf(TYPE_SHARE));
        return this;
    }

    public TeamMngExtra newTask() {
        type(String.valueOf(TYPE_NEW_TASK));
        return this;
    }

    public TeamMngExtra newShare() {
        type(String.valueOf(TYPE_NEW_SHARE));
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it ends a chain; the named type methods wrap it
     * and return this.
     */
    public void type(String type) {
        put(KEY_TYPE, type);
    }

    public TeamMngExtra typeId(String typeId) {
        put(KEY_TYPE_ID, typeId);
        return this;
    }

    public TeamMngExtra extras(String extra) {
        put(KEY_EXTRA, extra);
        return this;
    }
}
