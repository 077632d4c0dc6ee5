/*
 * Implements McPreferences over one MMKV instance backed by anonymous shared memory, opened at
 * construction with the given ID, MMKV's page size, multi-process mode and an optional crypt key.
 * Every getter and put forwards straight to that instance. edit() hands back this same object, so
 * chained puts act on the store directly. apply() and commit() both end in mmkv.commit(). Listener
 * registration and resetCryptKeyToDefault do nothing here.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * Ashmem 是 Android 新引入的一种跨进程内存共享机制(C/C++)，也叫匿名共享内存( Anonymous Shared Memory )。
 */
class AshmemPreferences(
    context: Context,
    mmapID: String,
    cryptKey: String? = McPreferences.MMKV_CRYPT_KEY
) : McPreferences {
    /**
     * mmkvWithAshmemID may return null; the !! makes construction throw NullPointerException in
     * that case instead of leaving a null store.
     */
    private val mmkv: MMKV = MMKV.mmkvWithAshmemID(
        context, mmapID, MMKV.pageSize(),
        McPreferences.MULTI_PROCESS_MODE, cryptKey
    )!!

    override fun getAll(): MutableMap<String, *> = mmkv.all

    override fun getString(key: String?, defValue: String?): String? {
        return mmkv.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return mmkv.getStringSet(key, defValues)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun contains(key: String?): Boolean {
        return mmkv.contains(key)
    }

    /**
     * There is no separate editor: each put is written to MMKV when it is called, not held back
     * until commit.
     */
    override fun edit(): McPreferences {
        return this
    }

    /**
     * Listeners are discarded, so no change callbacks are ever delivered from this store.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    override fun putString(key: String?, value: String?): McPreferences {
        mmkv.putString(key, value)
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences {
        mmkv.putStringSet(key, values)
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

    override fun putFloat(key: String?, value: Float): McPreferences {
        mmkv.putFloat(key, value)
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): McPreferences {
        mmkv.putBoolean(key, value)
        return this
    }

    override fun putParcelable(
        key: String,
        value: Parcelable
    ): McPreferences {
        // Stored through MMKV's Parcelable encoding; read it back with getParcelable using the
        // same class.
        mmkv.encode(key, value)
        return this
    }

    override fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? {
        // Returns null when the key is absent or cannot be decoded as tClass.
        return mmkv.decodeParcelable(key, tClass)
    }

    override fun remove(key: String?): McPreferences {
        mmkv.remove(key)
        return this
    }

    override fun clear(): McPreferences {
        mmkv.clear()
        return this
    }

    override fun commit(): Boolean {
        return mmkv.commit()
    }

    override fun apply() {
        // apply is synchronous here, identical to commit apart from dropping its Boolean.
        commit()
    }

    /**
     * compatible to MMKV
     */
    override fun allKeys(): Array<String>? {
        return mmkv.allKeys()
    }

    /**
     * 获取kv存储的数量
     */
    override fun size(): Long {
        // Counts stored keys, the same keys that allKeys lists.
        return mmkv.count()
    }

    /**
     * compatible to MMKV
     */
    override fun importFromSharedPreferences(preferences: SharedPreferences) {
        mmkv.importFromSharedPreferences(preferences)
    }

    /**
     * compatible to MMKV
     */
    override fun cryptKey(): String? {
        return mmkv.cryptKey()
    }

    /**
     * Does nothing; the store keeps the crypt key it was opened with.
     */
    override fun resetCryptKeyToDefault() {
    }
}
