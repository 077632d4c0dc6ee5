/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.core.helper;

import android.util.Log;

/** The SDK log, written to logcat. */
public final class ZMLog {
    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, args.length == 0 ? msg : String.format(msg, args), t);
    }
}
