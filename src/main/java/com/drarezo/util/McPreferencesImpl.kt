/*
 * Implements McPreferences on top of one MMKV instance and forwards each read and write straight
 * to it. Writes return this so calls can be chained in the SharedPreferences style, and edit()
 * hands back the same object rather than a separate editor. A one-time migration copies an
 * existing SharedPreferences file into the store and then empties the file, using a flag kept in
 * the same store.
 */
package com.drarezo.util

import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV

class McPreferencesImpl (mmapID: String?, val mode: Int, cryptKey: String? = "crypt-key-placeholder"): McPreferences {

    companion object {
        private const val IMPORT_FLAG = "importFlag"
    }

    /**
     * A null or empty mmapID opens the default MMKV instance, and any other value opens the
     * instance with that ID. Both use the given mode and key, and the non-null assertion throws if
     * MMKV returns null.
     */
    private val mmkv: MMKV = if (mmapID.isNullOrEmpty()) MMKV.defaultMMKV(mode, cryptKey)!! else MMKV.mmkvWithID(mmapID, mode, cryptKey)!!

    override fun cryptKey(): String? {
        return mmkv.cryptKey()
    }

    override fun allKeys(): Array<String>? {
        return mmkv.allKeys()
    }

    override fun commit(): Boolean {
        return mmkv.commit()
    }

    override fun contains(key: String?): Boolean {
        return mmkv.contains(key)
    }

    override fun getAll(): MutableMap<String, *> {
        return mmkv.all
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? {
        return mmkv.decodeParcelable(key, tClass)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return mmkv.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return mmkv.getStringSet(key, defValues)
    }

    /**
     * Runs only while IMPORT_FLAG is absent or false. The flag is written last, so if copying or
     * clearing fails partway, the import runs again on the next call; clear() on this store also
     * removes the flag.
     */
    override fun importFromSharedPreferences(preferences: SharedPreferences) {
        if (!mmkv.getBoolean(IMPORT_FLAG, false)) {
            mmkv.importFromSharedPreferences(preferences)
            // The source is emptied after copying, so its old values remain only in this store.
            preferences.edit().clear().commit()
            mmkv.putBoolean(IMPORT_FLAG, true)
        }
    }

    override fun putParcelable(key: String, value: Parcelable): McPreferences {
        mmkv.encode(key, value)
        return this
    }

    override fun resetCryptKeyToDefault() {
        // Passes the same literal that the constructor uses as its default cryptKey.
        mmkv.checkReSetCryptKey("crypt-key-placeholder")
    }

    override fun size(): Long {
        return mmkv.count()
    }

    override fun clear(): McPreferences {
        mmkv.clear()
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): McPreferences {
        mmkv.putBoolean(key, value)
        return this
    }

    override fun putFloat(key: String?, value: Float): McPreferences {
        mmkv.putFloat(key, value)
        return this
    }

    override fun putInt(key: String?, value: Int): McPreferences {
        mmkv.putInt(key, value)
        return this
    }

    override fun putLong(key: String?, value: Long): McPreferences {
        mmkv.putLong(key, value)
        return this
    }

    override fun putString(key: String?, value: String?): McPreferences {
        mmkv.putString(key, value)
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences {
        mmkv.putStringSet(key, values)
        return this
    }

    override fun remove(key: String?): McPreferences {
        mmkv.remove(key)
        return this
    }

    /**
     * There is no separate editor, because the put calls already write to mmkv, so edit() returns
     * this.
     */
    override fun edit(): McPreferences {
        return this
    }
}
