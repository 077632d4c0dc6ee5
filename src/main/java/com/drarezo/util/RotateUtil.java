package com.drarezo.util;

import android.view.View;

/**
 * Turns a view, such as an expand arrow, from one angle to another.
 */
public final class RotateUtil {

    private static final long DEFAULT_DURATION = 300L;

    private RotateUtil() {
    }

    public static void rotate(View view, float fromDegrees, float toDegrees) {
        rotate(view, fromDegrees, toDegrees, DEFAULT_DURATION);
    }

    public static void rotate(View view, float fromDegrees, float toDegrees, long duration) {
        if (view == null) return;
        view.animate().cancel();
        view.setRotation(fromDegrees);
        view.animate().rotation(toDegrees).setDuration(duration).start();
    }
}
