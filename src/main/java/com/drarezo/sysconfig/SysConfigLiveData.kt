/*
 * LiveData holding server config entries keyed by code, each a JSON object. postConfigs rebuilds
 * the whole map and posts it, so readers see the new map only after the main thread applies it.
 */
package com.drarezo.sysconfig

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject

class SysConfigLiveData(value: Map<String, JsonObject>) : LiveData<Map<String, JsonObject>>(value) {
    fun postConfigs(data: List<ServerInfoResult>) {
        val map = HashMap<String, JsonObject>()
        data.forEach {
            // Results whose value is not a JSON object are dropped, and a later duplicate code
            // replaces an earlier one.
            if (it.value.isJsonObject) {
                map[it.code] = it.value.asJsonObject
            }
        }
        postValue(map)
    }

    fun getConfigValue(code: String, key: String): String? {
        // Each missing level (no map yet, no code, no key) returns null.
        val result = value ?: return null
        val obj = result[code] ?: return null
        val element = obj.get(key) ?: return null
        return element.asString
    }

    /** The config of the code as JSON text, or defaultValue when there is none. */
    fun getValue(code: String, defaultValue: String?): String? {
        return value?.get(code)?.toString() ?: defaultValue
    }
}
