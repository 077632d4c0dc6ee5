package com.drarezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The phone's maker and ROM, and the permission to draw over other apps.
 */
public final class RomUtils {

    /** The request code of the settings screen that applyPermission opens. */
    public static final int ALERT_WINDOW_REQUEST_CODE = 0x1A01;

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    /** True on Xiaomi's MIUI, which names its version in a system property. */
    public static boolean isMIUI() {
        String version = systemProperty("ro.miui.ui.version.name");
        return version != null && !version.isEmpty();
    }

    static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void applyPermission(Activity activity) {
        applyPermission(activity, null);
    }

    /** Opens the settings screen that grants drawing over other apps; from names the caller. */
    public static void applyPermission(Activity activity, String from) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (from != null) intent.putExtra("from", from);
        activity.startActivityForResult(intent, ALERT_WINDOW_REQUEST_CODE);
    }
}
