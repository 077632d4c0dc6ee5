/*
 * Every overload goes through show, which drops a null context or empty text, shows with the
 * application context, and moves the call to the main thread when it comes from another thread.
 */
package com.drarezo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short and long toasts from any thread; text and string resources both work.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) return;
        // The application context lives as long as the process, so a toast shown after a passed
        // activity ends still has a live context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Off the main thread the toast is built in a task posted to the main looper, since Toast
        // needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, duration).show());
        }
    }
}
