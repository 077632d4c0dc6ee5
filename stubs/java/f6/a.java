/*
 * Stand-in for the Huawei AppGallery Connect settings reader that the HMS push SDK carries (an
 * obfuscated class, served by no registry). The settings come from the app's manifest
 * meta-data instead of agconnect-services.json.
 */
package f6;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class a {
    private final Bundle metaData;

    private a(Bundle metaData) {
        this.metaData = metaData;
    }

    /** The settings of the app that context belongs to. */
    public static a e(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new a(metaData == null ? new Bundle() : metaData);
    }

    /** The setting under a path such as "client/app_id"; "" when unset. */
    public String b(String path) {
        Object value = metaData.get(path);
        return value == null ? "" : String.valueOf(value);
    }
}
