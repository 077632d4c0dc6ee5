/*
 * Adds a per-element callback loop to JSONArray; JSONObject is the only target class handled, so
 * any other class never reaches the callback.
 */
package com.branoro.serviceno.util

import org.json.JSONArray
import org.json.JSONObject

fun <T> JSONArray.forEachJsonObject(clazz: Class<T>, each: (T) -> Unit) {
    val size = this.length()
    for (index in 0..size) {
        try {
            val obj = when (clazz) {
                JSONObject::class.java -> {
                    this.optJSONObject(index)
                }
                else -> null
            }
            if (obj != null)
                each(obj as T)
        } catch (e: Exception) {
        }
    }
}
