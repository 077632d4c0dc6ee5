/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import android.text.TextUtils;

public final class JidUtils {
    public static boolean isSameString(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
