/*
 * Stand-in for an obfuscated class of the Xiaomi MiPush SDK (served by no registry): q0 gives the
 * registered id an alias with the phone's MiPush service, which is not rebuilt; the alias is only
 * kept on the phone.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class r_2 {

    public static void q0(Context context, String alias, String category) {
        context.getSharedPreferences("mipush_alias", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
