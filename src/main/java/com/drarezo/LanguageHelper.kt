/*
 * Maps short language codes to underscore locale tags and finds the display name of the current
 * locale. It looks up the normalized tag in languages_value and uses that position to index the
 * languages array, so both arrays must list their entries in the same order.
 */
package com.drarezo

import android.content.Context
import android.text.TextUtils
import com.goertek.im.R
import com.drarezo.util.LocaleHelper

object LanguageHelper {

    @JvmStatic
    fun normalizeLanguage(language: String?): String {
        var lang = language
        if (TextUtils.equals(language, "en") || TextUtils.equals(language, "en-US")) {
            lang = "en_US"
        } else if (TextUtils.equals(language, "zh") || TextUtils.equals(language, "zh-CN")) {
            lang = "zh_CN"
        } else if (TextUtils.equals(language, "ja") || TextUtils.equals(language, "ja-JP")) {
            lang = "ja_JP"
        }
        // Codes not listed above pass through unchanged, so "fr" stays "fr". Only null or empty
        // input falls back to en_US.
        if (lang.isNullOrEmpty()) {
            lang = "en_US"
        }
        return lang
    }

    @JvmStatic
    fun getCurrentLanguageName(c: Context): String {
        val languageNames = getLanguageNames(c)
        val languageValues = getLanguageValues(c)
        val currentLanguage = normalizeLanguage(LocaleHelper.getLanguage(c))
        var index = 0
        // If several entries match, the last one wins. If none match, index stays 0 and the first
        // name is returned.
        for ((i, value) in languageValues.withIndex()) {
            if (TextUtils.equals(value, currentLanguage)) {
                index = i
            }
        }
        return languageNames[index]
    }

    @JvmStatic
    fun getLanguageNames(c: Context): Array<String> {
        return c.resources.getStringArray(R.array.languages)
    }

    @JvmStatic
    fun getLanguageValues(c: Context): Array<String> {
        return c.resources.getStringArray(R.array.languages_value)
    }
}
