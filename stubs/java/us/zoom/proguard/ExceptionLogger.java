/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import android.util.Log;

public final class ExceptionLogger {
    public static void reportError(String message) {
        Log.e("ExceptionLogger", message);
    }
}
