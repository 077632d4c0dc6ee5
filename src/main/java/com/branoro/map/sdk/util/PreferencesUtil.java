/*
 * Keeps web apps' string values by key in one private SharedPreferences file, map_plugin_values,
 * which each method reopens from the Context it is given.
 */
package com.branoro.map.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that web apps keep on the device by key.
 */
public class PreferencesUtil {
    private static final String PREF_NAME = "map_plugin_values";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getValue right
        // after already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // A key that was never set yields an empty string.
        return preferences(context).getString(key, "");
    }

    public static void removeValue(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
