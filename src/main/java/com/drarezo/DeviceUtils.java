package com.drarezo;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Which camera a photo is taken with: the system's camera app where one is installed, else the
 * app's own camera.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Whether the app's own camera is to be used even where a system camera exists: no device is
     * known to need it, so the system camera goes first.
     */
    public static boolean preferCustomCamera() {
        return false;
    }

    public static boolean canUseSystemCamera(Context context) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.getPackageManager()) != null;
    }
}
