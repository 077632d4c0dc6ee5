/*
 * Pairs two language strings with a checked flag, false by default, for selection.
 */
package com.drarezo.start.bean

data class LanguageItemBean(
        val entype: String,
        val type: String,
        var isChecked: Boolean = false
)
