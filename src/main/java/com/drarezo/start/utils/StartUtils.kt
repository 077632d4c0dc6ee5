/*
 * Remembers which start-ad URL was last shown and on which local calendar day, in the default MMKV
 * store, so each URL is shown once per day. saveUrlAndTime records both keys, and shouldShowToday
 * compares against them. clean blanks both keys, so the next check returns true for any URL
 * because the blank date never equals a formatted date.
 */
package com.drarezo.start.utils

import com.drarezo.util.MMKVExtension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StartUtils {
    const val START_AD_DATE = "start_ad_date"
    const val START_AD_KEY = "start_ad_key"
    fun clean() {
        val preferences = MMKVExtension.defaultMMKV()
        preferences.putString(START_AD_KEY, "")
        preferences.putString(START_AD_DATE, "")
    }

    fun getCurrentTime(): String {
        // The date comes from the device clock in the default time zone, so "today" changes at
        // local midnight.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return df.format(Date(System.currentTimeMillis()))
    }


    fun saveUrlAndTime(url: String) {
        val time = getCurrentTime()
        val preferences = MMKVExtension.defaultMMKV()
        preferences.putString(START_AD_KEY, url)
        preferences.putString(START_AD_DATE, time)
    }

    fun shouldShowToday(url: String): Boolean {
        val preferences = MMKVExtension.defaultMMKV()
        val cacheUrl = preferences.getString(START_AD_KEY, "")
        // A different URL is shown at once, even if another ad was already shown today.
        if (cacheUrl != url) {
            return true
        }
        val cacheTime = preferences.getString(START_AD_DATE, "")
        val currentTime = getCurrentTime()
        // Any difference counts, whether the stored day is earlier or later, so a clock set back
        // also allows a new show.
        if (cacheTime != currentTime) {
            return true
        }
        return false
    }
}
