/*
 * Wraps a payload in a success result with code 0 and converts it to fastjson form. Fastjson
 * objects and arrays are kept as they are, org.json values are reparsed from their text, and
 * anything else goes through JSON.toJSON.
 */
package com.drarezo.weex

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

@Keep
class WXSuccessResult @JvmOverloads constructor(data: Any? = null) :
    WeexResult(0, "success") {

    var data: Any? = data

    init {
        this.data = if (data is JSONObject || data is JSONArray) {
            data
        } else if (data is org.json.JSONObject || data is org.json.JSONArray) {
            JSON.parse(data.toString())
        } else {
            JSON.toJSON(data)
        }
    }
}
