/*
 * Sends results to a Weex JS callback as a fastjson object holding a code plus either a message or
 * data. Each overload builds a new response and passes it to the callback, if one was given.
 */
package com.drarezo.weex.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.bridge.JSCallback

class ResponseHelper {
    private var response: JSONObject = JSONObject()
    private var callback: JSCallback? = null

    constructor(callback: JSCallback?) {
        this.callback = callback
    }

    fun cleanResponse() {
        response = JSONObject()
    }

    fun invoke(code: String?, message: String?) {
        // Starting from an empty object keeps keys from an earlier call, such as message, out of
        // this response.
        cleanResponse()
        response["code"] = code
        response["message"] = message
        callback?.invoke(response)
    }

    fun invoke(code: String?) {
        cleanResponse()
        response["code"] = code
        callback?.invoke(response)
    }

    fun invoke(code: String?, data: JSONObject?) {
        cleanResponse()
        response["code"] = code
        response["data"] = data
        callback?.invoke(response)
    }

    fun invoke(code: String?, data: JSONArray?) {
        cleanResponse()
        response["code"] = code
        response["data"] = data
        callback?.invoke(response)
    }
}
