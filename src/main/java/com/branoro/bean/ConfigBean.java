/*
 * Key-value settings store backed by McPreferences. Keys starting with user_ go to a store named
 * config_ plus the user id, and all other keys go to the default store. Typed overloads turn ints
 * and booleans into strings, then route each read or write through get(key, def, userCase) or
 * config(key, value, userCase). A global read that finds an empty value falls back to the current
 * user's store. migratedToMcPreferences copies rows from the old configinfo table into these
 * stores once and then sets a flag.
 */
package com.branoro.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.McPreferences;
import com.branoro.database.McConfigDatabaseHelper;

public class ConfigBean {

    public static final String PREFIX = "config_";

    public static final String MIGRATED_KEY = "config_migrated";

    public static ConfigBean instance;

    /**
     * The instance is created lazily, and the lock on the class is taken only while no instance
     * exists yet.
     */
    public static ConfigBean getInstance() {
        if (instance == null) {
            synchronized (ConfigBean.class) {
                if (instance == null) {
                    instance = new ConfigBean();
                }
            }
        }
        return instance;
    }


    @NonNull
    public final McPreferences getPreferences(String uid, boolean userCase) {
        McPreferences preferences;
        if (userCase) {
            // For example, uid 42 gives the store name config_42. When userCase is false, uid is
            // ignored.
            String name = PREFIX + uid;
            preferences = MMKVExtension.Companion.mmkvWithIDcrypt(name, 2);
        } else {
            preferences = MMKVExtension.Companion.defaultMMKV(2);
        }
        return preferences;
    }

    public final boolean isUserKey(String key) {
        // For example, user_theme is a per-user key and sys_last_login_uid is a global one. A null
        // key throws NullPointerException.
        return key.startsWith("user_");
    }

    public void clear(String... keys) {
        for (String key : keys) {
            // Keys are overwritten with an empty string rather than removed. For a global key, get
            // then falls back to the per-user store.
            config(key, "");
        }
    }


    public boolean config(String key, Integer value) {
        // The Integer is unboxed to reach the int overload, so a null value throws
        // NullPointerException.
        return config(key, value, isUserKey(key));
    }

    public String get(String key) {
        return get(key, null, isUserKey(key));
    }

    public boolean getBoolean(String key) {
        // This is true only for the text true in any letter case, so a missing or other value
        // gives false.
        return Boolean.valueOf(get(key));
    }

    public String getCompat(String key, String defValue, boolean userCase) {
        String uid = null;
        if (userCase) {
            // Unlike get, this takes the uid from the stored sys_last_login_uid, not from
            // MucSdk.uid().
            uid = get("sys_last_login_uid");
            if (TextUtils.isEmpty(uid)) {
                return defValue;
            }
        }
        return getPreferences(uid, userCase).getString(key, defValue);
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(get(key, null, isUserKey(key)));
        } catch (Exception e) {
            // Missing or non-numeric values return -1, which a caller cannot tell apart from a
            // stored -1.
            return -1;
        }
    }

    
    @WorkerThread
    public void migratedToMcPreferences() {
        McPreferences preferences = getPreferences(null, false);
        // The flag lives in the default store. Because it is written only after the copy succeeds,
        // an exception leaves it unset and the next call retries, overwriting any keys that were
        // already copied.
        boolean migrated = preferences.getBoolean(MIGRATED_KEY, false);
        if (migrated) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = McConfigDatabaseHelper.getHelper().getReadableDatabase();
            cursor = db.query("configinfo", new String[]{"config_key", "config_value", "uid"}, null, null, null, null, null, null);
            // Rows with a uid go to that user's store and the others to the default store. The
            // table is cleared only when it had rows, but an empty table still gets the flag.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    String uid = cursor.getString(2);
                    (!TextUtils.isEmpty(uid) ? getPreferences(uid, true) : preferences).putString(key, value);
                } while (cursor.moveToNext());
                db.delete("configinfo", null, null);
            }
            preferences.putBoolean(MIGRATED_KEY, true);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public boolean config(String key, boolean value) {
        return config(key, value, isUserKey(key));
    }


    public String get(String key, String def) {
        return get(key, def, isUserKey(key));
    }

    public boolean config(String key, String value) {
        return config(key, value, isUserKey(key));
    }

    public String get(String key, String def, boolean userCase) {
        try {
            if (userCase) {
                // A per-user read returns def when login is not possible or no uid is known.
                if (!MucSdk.canLogin()) {
                    return def;
                }
                if (TextUtils.isEmpty(MucSdk.uid())) {
                    return def;
                }
            }
            String value = getPreferences(userCase ? MucSdk.uid() : null, userCase).getString(key, def);
            // For example, if a global key holds an empty string, the value is read from config_
            // plus the current uid. Any exception returns def.
            if (TextUtils.isEmpty(value) && !userCase) {
                value = getPreferences(MucSdk.uid(), true).getString(key, def);
            }
            return value;
        } catch (Exception e) {
        }
        return def;
    }


    public boolean config(String key, int value, boolean userCast) {
        // The value is stored as text, so 5 becomes 5 and true becomes true.
        return config(key, value + "", userCast);
    }

    public boolean config(String key, boolean value, boolean userCast) {
        return config(key, value + "", userCast);
    }


    public boolean config(String key, String value, boolean userCase) {
        try {
            // Per-user writes use MucSdk.uid() without the canLogin check that get performs. The
            // method returns false only when the write throws, and in that case the exception is
            // logged.
            McPreferences preferences = userCase ? getPreferences(MucSdk.uid(), true) : getPreferences(null, false);
            preferences.putString(key, value);
            return true;
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }
}
