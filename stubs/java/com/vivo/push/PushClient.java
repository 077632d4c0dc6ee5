/*
 * Stand-in for the vivo push SDK's PushClient (served by no registry). The phone's vivo push
 * service is played here: it is there on vivo phones only, issues one registration id per app,
 * and keeps topics and aliases on the phone.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class PushClient {
    private static final int OK = 0;
    private static final int NOT_SUPPORTED = 101;
    private final SharedPreferences store;

    private PushClient(Context context) {
        store = context.getApplicationContext().getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        // Each call builds a new client here, whereas the SDK hands back one shared instance; all
        // clients read the same preferences file, so registration and aliases still carry over.
        return new PushClient(context);
    }

    public boolean isSupport() {
        return "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
    }

    public String getRegId() {
        return store.getString("regId", null);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!isSupport()) {
            listener.onStateChanged(NOT_SUPPORTED);
            return;
        }
        if (getRegId() == null) {
            store.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        listener.onStateChanged(OK);
    }

    public void turnOffPush(IPushActionListener listener) {
        store.edit().remove("regId").commit();
        listener.onStateChanged(OK);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        store.edit().putBoolean("topic:" + topic, true).commit();
        listener.onStateChanged(OK);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        store.edit().remove("topic:" + topic).commit();
        listener.onStateChanged(OK);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        store.edit().putString("alias", alias).commit();
        listener.onStateChanged(OK);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        store.edit().remove("alias").commit();
        listener.onStateChanged(OK);
    }
}
