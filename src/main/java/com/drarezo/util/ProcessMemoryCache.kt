/*
 * Keeps one process-wide instance that lazily wraps a single McPreferences store from
 * McPreferences.ashmem and exposes typed get and put calls that each take a Context. Every call
 * goes through getPreferences, so only the first Context passed is used to create the store and
 * later contexts are ignored.
 */
package com.drarezo.util

import android.content.Context
import android.os.Parcelable
import kotlin.LazyThreadSafetyMode
import kotlin.ReplaceWith

/**
 * 进程缓存。
 */
@Deprecated(message = "ProcessMemoryCache is deprecated", replaceWith = ReplaceWith(expression = "McPreferences"))
class ProcessMemoryCache private constructor() {

    private var preferences: McPreferences? = null

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean = getPreferences(context).getBoolean(key, defValue)

    fun getFloat(context: Context, key: String, defValue: Float): Float = getPreferences(context).getFloat(key, defValue)

    fun getInt(context: Context, key: String, defValue: Int): Int = getPreferences(context).getInt(key, defValue)

    fun getLong(context: Context, key: String, defValue: Long): Long = getPreferences(context).getLong(key, defValue)

    /**
     * Inline and reified, so the class token comes from T; a null result from the store falls back
     * to defValue.
     */
    inline fun <reified T : Parcelable> getParcelable(context: Context, key: String, defValue: T?): T? = getPreferences(context).getParcelable(key, T::class.java) ?: defValue

    fun getString(context: Context, key: String, defValue: String?): String? = getPreferences(context).getString(key, defValue)

    /**
     * The McPreferences returned by the put is dropped, so each put helper returns Unit.
     */
    fun putBoolean(context: Context, key: String, value: Boolean) = getPreferences(context).putBoolean(key, value).let { Unit }

    fun putFloat(context: Context, key: String, value: Float) = getPreferences(context).putFloat(key, value).let { Unit }

    fun putInt(context: Context, key: String, value: Int) = getPreferences(context).putInt(key, value).let { Unit }

    fun putLong(context: Context, key: String, value: Long) = getPreferences(context).putLong(key, value).let { Unit }

    fun putParcelable(context: Context, key: String, value: Parcelable) = getPreferences(context).putParcelable(key, value).let { Unit }

    fun putString(context: Context, key: String, value: String?) = getPreferences(context).putString(key, value).let { Unit }

    /**
     * Creates the store on the first call and caches it in preferences; every later call returns
     * the cached store.
     */
    fun getPreferences(context: Context): McPreferences {
        if (preferences == null) {
            preferences = McPreferences.ashmem(context)
        }
        return preferences!!
    }

    companion object {
        @JvmStatic
        val instance: ProcessMemoryCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProcessMemoryCache()
        }
    }
}
