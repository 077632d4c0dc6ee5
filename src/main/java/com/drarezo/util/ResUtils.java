/*
 * Looks up the app's resources by name through getIdentifier, where 0 means not found, and reads
 * theme attributes. Most attr helpers read a one-entry styled attribute array and recycle it.
 * getAttrResId instead resolves the attribute against the theme to a resource id.
 */
package com.drarezo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Resources looked up by name and theme attributes resolved against a context's theme.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /**
     * Searches only the app's own package, so framework resources are not found by name.
     */
    public static int getResIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The integer resource of that name, or defaultValue when the app has none. */
    public static int getIntegerByName(Context context, String name, int defaultValue) {
        int id = getResIdentifier(context, name, "integer");
        return id == 0 ? defaultValue : context.getResources().getInteger(id);
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getResIdentifier(context, name, "drawable");
    }

    public static int getAttrColor(Context context, int attr) {
        // The array holds just attr, so its value sits at index 0. The finally block recycles it
        // even when the read throws, and the boolean and dimension reads use the same pattern.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        int resId = getAttrResId(context, attr);
        // An attribute missing from the theme resolves to id 0 and so gives null.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static int getAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static boolean getAttrBoolValue(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public static int getAttrDimen(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }
}
