package com.branoro.commonui.widget.floatwindow;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw floating windows over other apps.
 */
public class PermissionUtil {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
