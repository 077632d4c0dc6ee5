/*
 * Keeps an in-memory map from source id to app key. refreshSourceIdToAppKeyCache rebuilds it from
 * the organisation database, and toAppKey reads only that map, so lookups give null until the
 * first refresh. init must run before getDefaultAppKey, or before getAppKey falls back to it,
 * because both read orgContext.
 */
package com.branoro.api;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branoro.IOrgContext;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.model.OrganizationUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps users' source ids to app keys from the organisation database: the app key that the users
 * of each source id were saved with.
 */
public class SourceIdAppKeyCache implements SourceIdToAppKeyConverter {
    private final Context context;
    private IOrgContext orgContext;
    /**
     * The map is built in full and then swapped in through this volatile field, so a reader sees
     * either the old map or the new one, never a half-filled one.
     */
    private volatile Map<String, String> appKeys = new HashMap<>();

    public SourceIdAppKeyCache(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init(@NonNull IOrgContext orgContext) {
        this.orgContext = orgContext;
    }

    @Override
    public String getDefaultAppKey() {
        return orgContext.getBaseAppKey();
    }

    @Override
    public String getAppKey(@NonNull OrganizationUser user) {
        // The user's own app key wins. The source id is used only when that key is empty.
        if (!TextUtils.isEmpty(user.getAppkey())) {
            return user.getAppkey();
        }
        String appKey = toAppKey(user.getSourceId());
        // Example: a user with an empty app key, whose source id is not in the map, gets the base
        // app key from orgContext.
        return TextUtils.isEmpty(appKey) ? getDefaultAppKey() : appKey;
    }

    @Override
    public String toAppKey(String sourceId) {
        return appKeys.get(sourceId);
    }

    @Override
    public void refreshSourceIdToAppKeyCache() {
        Map<String, String> map = new HashMap<>();
        // DISTINCT works on the pair. If one source id was saved with two app keys, the row read
        // last overwrites the other in the map.
        Cursor cursor = OrgDatabaseHelper.getHelper(context).getReadableDatabase().rawQuery(
                "SELECT DISTINCT sourceId, appkey FROM OrganizationUserTable WHERE sourceId IS NOT NULL AND appkey IS NOT NULL", null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        appKeys = map;
    }
}
