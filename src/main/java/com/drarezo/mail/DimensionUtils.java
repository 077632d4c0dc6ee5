/*
 * Static helpers that read a dimension resource through the given Context's Resources, either as a
 * float value or as a whole pixel size.
 */
package com.drarezo.mail;

import android.content.Context;

import androidx.annotation.DimenRes;

public final class DimensionUtils {
    /**
     * Always throws, so no instance of this class can be created.
     */
    public DimensionUtils() throws InstantiationException {
        throw new InstantiationException("This utility class is created for instantiation");
    }

    public static float getDimension2(Context context, @DimenRes int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize2(Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
