/*
 * Walks the permissions that the app's own package requests and asks the system for each one's
 * protection level. It returns false at the first dangerous permission that is not granted.
 * Permissions of other levels are skipped, and so are names the system cannot resolve. A package
 * with no requested permissions counts as fully granted.
 */
package com.branoro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;

/**
 * Whether the user has granted the runtime (dangerous) permissions that the app's manifest asks
 * for; the others are granted at install.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean granted(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String[] requested = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // PackageInfo leaves requestedPermissions null when the manifest requests none, so
            // there is nothing to check.
            if (requested == null) {
                return true;
            }
            for (String permission : requested) {
                PermissionInfo info;
                try {
                    info = packageManager.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A permission name the system does not know is skipped rather than counted as
                    // missing.
                    continue;
                }
                // Masking removes the flag bits, so a dangerous permission that also carries flags
                // still matches PROTECTION_DANGEROUS.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the permissions are reported as not
            // granted.
            return false;
        }
    }
}
