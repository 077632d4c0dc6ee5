package com.drarezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The device's and the app's identity.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Android ID, or the app's installation id where the device has none. */
    public static String getDeviceId(Context context) {
        String id = getAndroidID(context);
        return id.isEmpty() || "9774d56d682e549c".equals(id) ? Installation.id(context) : id;
    }

    /** The app's label, or null when it can't be read. */
    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
