/*
 * Loads the three native libraries when a subclass instance is first built, logging instead of
 * throwing if loading fails, and gives subclasses one private preferences file.
 */
package com.drarezo.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

open class BaseNative {
    init {
        try {
            System.loadLibrary("DrarezoCrypto")
            System.loadLibrary("DrarezoSsl")
            System.loadLibrary("DrarezoCore")
        } catch (e: Throwable) {
            Log.e("MxLog", e.message ?: "")
        }
    }

    internal fun getPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences("DrarezoSecurityManager", Context.MODE_PRIVATE)
    }
}
