/*
 * Opens MMKV-backed encrypted preference stores and moves data into them from same-named Android
 * SharedPreferences files. getInstance() builds a new object on each call, bound to the
 * application context.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.util.MMKVExtension;
import com.drarezo.util.McPreferences;
import com.branoro.commonui.CommonApplication;

public class PreferencesBean {

    public Context context;

    public PreferencesBean(Context context) {
        this.context = context;
    }

    public static PreferencesBean getInstance() {
        return new PreferencesBean(CommonApplication.getAppContext());
    }

    public SharedPreferences getDefaultPreferences() {
        // The app-wide store, opened under this fixed name through the same migration path.
        return getPreferences("com.branoro.connect_preferences");
    }

    public SharedPreferences getPreferences(String name) {
        // The legacy SharedPreferences file of the same name is imported into the encrypted
        // store only while the store is empty. The legacy file is cleared afterwards.
        McPreferences preferences = MMKVExtension.Companion.mmkvWithIDcrypt(name, 2);
        if (preferences.size() == 0) {
            final SharedPreferences oldPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (oldPreferences.getAll().size() > 0) {
                preferences.importFromSharedPreferences(oldPreferences);
                // The legacy file is emptied with apply(), which writes asynchronously. Migration
                // is keyed only on the new store being empty, so it runs again if that store is
                // ever cleared.
                oldPreferences.edit().clear().apply();
            }
        }
        return preferences;
    }

    /**
     * Per-user store named from the uid. For uid "42" it is "42_preferences". Migration is the
     * same as in getPreferences.
     */
    public SharedPreferences getUserPreferences(String uid) {
        final String name = String.format("%s_preferences", uid);
        McPreferences preferences = MMKVExtension.Companion.mmkvWithIDcrypt(name, 2);
        if (preferences.size() == 0) {
            final SharedPreferences oldPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (oldPreferences.getAll().size() > 0) {
                preferences.importFromSharedPreferences(oldPreferences);
                oldPreferences.edit().clear().apply();
            }
        }
        return preferences;
    }
}
