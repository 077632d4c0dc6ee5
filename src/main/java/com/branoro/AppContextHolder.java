package com.branoro;

import android.content.Context;

import com.branoro.api.SourceIdToAppKeyConverter;

/**
 * The app's context and the organisation settings that code without a context reads; the app's
 * start calls init once the user's session is set up.
 */
public class AppContextHolder {
    public static Context appContext;

    /**
     * When set, the organisation shows every user and department, whatever the user's contact
     * access list says.
     */
    public static boolean ignoreContactAccess;

    /**
     * Maps the source ids of users to app keys; null until init.
     */
    public static SourceIdToAppKeyConverter sourceIdToAppKeyConverter;

    /**
     * The same converter, for refreshing its cache.
     */
    public static SourceIdToAppKeyConverter appKeyCache;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (appKeyCache == null && appContext instanceof IOrgContext) {
            SourceIdToAppKeyConverter converter = new com.branoro.api.SourceIdAppKeyCache(appContext);
            converter.init((IOrgContext) appContext);
            sourceIdToAppKeyConverter = converter;
            appKeyCache = converter;
        }
    }
}
