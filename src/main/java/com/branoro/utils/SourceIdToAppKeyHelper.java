/*
 * Fills in a missing appkey on an OrganizationUser. It first converts the user's source id through
 * the converter held by AppContextHolder. If that gives nothing, it uses the base app key of the
 * application context.
 */
package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.branoro.IOrgContext;
import com.branoro.AppContextHolder;
import com.branoro.api.SourceIdToAppKeyConverter;
import com.branoro.model.OrganizationUser;

public class SourceIdToAppKeyHelper {

    @Nullable
    public static String toAppkey(@Nullable String sourceId) {
        SourceIdToAppKeyConverter mc = AppContextHolder.sourceIdToAppKeyConverter;
        // Returns null when no converter is set or sourceId is null, and does not call the
        // converter in those cases.
        return mc != null && sourceId != null ? mc.toAppKey(sourceId) : null;
    }

    public static void wrap(Context example, OrganizationUser data) {
        // A user that already has an appkey is left unchanged.
        if (TextUtils.isEmpty(data.getAppkey())){
            String sourceId = data.getSourceId();
            String appKey = toAppkey(sourceId);
            if (TextUtils.isEmpty(appKey)) {
                // The application context must implement IOrgContext, or this cast throws
                // ClassCastException.
                appKey = ((IOrgContext) example.getApplicationContext()).getBaseAppKey();
            }
            data.setAppkey(appKey);
        }
    }

    public static void updateDB(){
    }
}
