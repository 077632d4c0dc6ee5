/*
 * Stand-in for HMS Core's push token service (com.huawei.hms:push, served by no registry that this
 * build reaches, and a service of the phone's system). The phone's push service is played by
 * this class: it issues one token per app id and keeps it until it is deleted.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences tokens;

    private HmsInstanceId(Context context) {
        tokens = context.getSharedPreferences("hms_push_tokens", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    /**
     * The push token of this app on this phone; an empty app id is refused as the service does.
     */
    public synchronized String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("client/app_id is not set");
        }
        String token = tokens.getString(appId, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.edit().putString(appId, token).commit();
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("client/app_id is not set");
        }
        tokens.edit().remove(appId).commit();
    }
}
