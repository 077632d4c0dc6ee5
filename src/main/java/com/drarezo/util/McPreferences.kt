/*
 * Declares one type that is both SharedPreferences and its Editor, narrowing the editor methods to
 * return McPreferences so calls chain on the same object, and adds Parcelable storage plus
 * MMKV-style operations. By default apply() just calls commit(), and the listener methods do
 * nothing. The companion holds the mode constants and factories that build McPreferencesImpl or
 * AshmemPreferences. init must run before any factory so that MMKV has a root directory.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.mmkv.MMKV

/**
 * 重载Android的SharedPreferences()接口
 * 大多方法都是用于兼容SharedPreferences，基于Tencent MMKV做了封装
 */
interface McPreferences : SharedPreferences, SharedPreferences.Editor {

    /**
     * Covariant returns let callers chain puts, removes and clear without casting back from
     * SharedPreferences.Editor.
     */
    override fun clear(): McPreferences

    override fun putBoolean(key: String?, value: Boolean): McPreferences
    override fun putFloat(key: String?, value: Float): McPreferences
    override fun putInt(key: String?, value: Int): McPreferences
    override fun putLong(key: String?, value: Long): McPreferences
    override fun putString(key: String?, value: String?): McPreferences
    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences
    fun putParcelable(key: String, value: Parcelable): McPreferences
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T?
    override fun remove(key: String?): McPreferences

    override fun apply() {
        // Synchronous; the Boolean from commit is dropped because apply returns nothing.
        commit()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    /**
     * compatible to MMKV
     */
    fun allKeys(): Array<String>?

    /**
     * compatible to MMKV
     */
    fun importFromSharedPreferences(preferences: SharedPreferences)

    /**
     * compatible to MMKV
     */
    fun cryptKey(): String?

    /**
     * 获取kv存储的数量
     */
    fun size(): Long


    /**
     * reset cryptKey to default
     */
    fun resetCryptKeyToDefault()

    companion object {
        // Default crypt key parameter of AshmemPreferences; ashmem() passes null and so overrides
        // it.
        const val MMKV_CRYPT_KEY = "drarezo"
        // Mode numbers also form the prefix of MMKVExtension cache keys, so "1" and "2" keep the
        // two modes apart.
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        /**
         * Call `McPreferences.init(context)` first.
         */
        @JvmStatic
        fun newInstance(mmapID: String?, mode: Int = SINGLE_PROCESS_MODE): McPreferences {
            // Builds a new instance on every call; nothing is cached here, unlike MMKVExtension.
            return McPreferencesImpl(mmapID, mode)
        }

        /**
         * Call `McPreferences.init(context)` first.
         */
        @JvmStatic
        @Deprecated(
            message = "Custom cryptKey is deprecated",
            replaceWith = ReplaceWith(
                expression = "McPreferences.newInstance(mmapID, mode)",
                "com.drarezo.util.McPreferences.Companion"
            )
        )
        fun newInstance(
            mmapID: String?,
            mode: Int = SINGLE_PROCESS_MODE,
            cryptKey: String? = null
        ): McPreferences {
            // Passes the caller's cryptKey through, and it defaults to null when omitted.
            return McPreferencesImpl(mmapID, mode, cryptKey)
        }

        /**
         * Call `McPreferences.init(context)` first.
         */
        @JvmStatic
        @JvmOverloads
        fun ashmem(context: Context, mmapID: String = "default"): McPreferences {
            // Passes a null crypt key, replacing the constructor's MMKV_CRYPT_KEY default.
            return AshmemPreferences(context, mmapID, null)
        }

        /**
         * Call `McPreferences.init(context)` first.
         */
        /** getDefault(), as Kotlin callers read it: `McPreferences.default`. */
        val default: McPreferences
            // Java sees this getter as defaultPreferences(); each read builds a new instance
            // through getDefault.
            @JvmName("defaultPreferences") get() = getDefault()

        @JvmStatic
        fun getDefault(): McPreferences {
            return McPreferencesImpl(null, SINGLE_PROCESS_MODE)
        }

        @JvmStatic
        fun init(context: Context) {
            // Initializes only while MMKV has no root directory, so repeated init calls leave an
            // already initialized MMKV alone.
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context)
            }
        }

        @JvmStatic
        fun getRootDir(): String? {
            return MMKV.getRootDir()
        }
    }
}
