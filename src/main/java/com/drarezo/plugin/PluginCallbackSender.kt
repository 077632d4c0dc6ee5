/*
 * Delivers results to either a Cordova CallbackContext or a Weex JSCallback, whichever the chosen
 * constructor supplied, so plugin code can report success or errors without knowing which bridge
 * called it. Every send method calls both channels through safe calls, so only the channel that is
 * set receives anything. The plain methods finish the callback after one result. The keep-alive
 * variants keep it open so the same JS callback can receive further results.
 */
package com.drarezo.plugin

import com.google.gson.Gson
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.WeexResult
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.bridge.SimpleJSCallback
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class PluginCallbackSender {

    constructor(jsCallback: JSCallback) {
        this.jsCallback = jsCallback
    }

    constructor(callbackContext: CallbackContext) {
        this.callbackContext = callbackContext
    }

    /**
     * After construction exactly one of these two is non-null, but both are public vars, so
     * callers can still replace them.
     */
    var jsCallback: JSCallback? = null
    var callbackContext: CallbackContext? = null


    /**
     * Cordova receives only the message text; the numeric code reaches only the Weex result.
     */
    fun sendError(code: Int, message: String?) {
        callbackContext?.error(message)
        jsCallback?.invoke(WXErrorResult(code, message))
    }

    /**
     * A JSONObject goes to Cordova unchanged, and anything else, including null, is serialized
     * with Gson; the Weex side always gets the Gson string.
     */
    fun sendErrorObject(errorObject: Any?) {
        callbackContext?.let {
            if (errorObject is JSONObject) {
                it.error(errorObject)
            } else {
                it.error(Gson().toJson(errorObject))
            }
        }
        jsCallback?.invoke(WXErrorResult(Gson().toJson(errorObject)))
    }

    fun sendErrorMessage(message: String?) {
        callbackContext?.error(message)
        jsCallback?.invoke(WXErrorResult(message))
    }

    fun sendPluginError(code: Int, message: String?) {
        callbackContext?.let {
            val pluginResult = PluginResult(PluginResult.Status.ERROR, message)
            // keepCallback leaves the Cordova callback registered so later results can still reach
            // it; as in sendError, the code is sent only to Weex.
            pluginResult.keepCallback=true
            it.sendPluginResult(pluginResult)
        }
        jsCallback?.invokeAndKeepAlive(WXErrorResult(code, message))
    }

    fun sendKeepAliveError(message: String?) {
        callbackContext?.let {
            val pluginResult = PluginResult(PluginResult.Status.ERROR, message)
            pluginResult.keepCallback=true
            it.sendPluginResult(pluginResult)
        }
        jsCallback?.invokeAndKeepAlive(WXErrorResult(message))
    }

    /**
     * Prefers the Cordova callback id. When that is null or empty and the Weex callback is a
     * SimpleJSCallback, that callback's id is used instead; otherwise the possibly empty Cordova
     * id, or null, is returned.
     */
    val callbackId2: String?
        get() {
            if (callbackContext?.callbackId.isNullOrEmpty()) {
                val callback1 = jsCallback
                if (callback1 is SimpleJSCallback) {
                    return callback1.callbackId
                }
            }
            return callbackContext?.callbackId
        }

    fun sendSuccess() {
        callbackContext?.success()
        jsCallback?.invoke(WXSuccessResult())
    }

    fun sendSuccessResult(result: Any?) {

        callbackContext?.let {
            // Cordova accepts org.json objects and arrays natively, so only other values are
            // turned into a Gson JSON string; Weex always gets the raw value wrapped in
            // WXSuccessResult.
            when (result) {
                is org.json.JSONObject -> {
                    it.success(result)
                }
                is JSONArray -> {
                    it.success(result)
                }
                else -> {
                    it.success(Gson().toJson(result))
                }
            }
        }
        jsCallback?.invoke(WXSuccessResult(result))
    }

    fun sendMessage(message: String) {
        callbackContext?.success(message)
        // Weex receives the message in a WeexResult with code 0 rather than in a WXSuccessResult.
        jsCallback?.invoke(WeexResult(0, message))
    }

    fun sendKeepAliveSuccess() {
        callbackContext?.let {
            val pluginResult = PluginResult(PluginResult.Status.OK)
            pluginResult.keepCallback=true
            it.sendPluginResult(pluginResult)
        }
        jsCallback?.invokeAndKeepAlive(WXSuccessResult())
    }

    fun sendKeepAliveResult(result: Any?) {
        callbackContext?.let {
            when (result) {
                is org.json.JSONObject -> {
                    val pluginResult = PluginResult(PluginResult.Status.OK, result)
                    pluginResult.keepCallback=true
                    it.sendPluginResult(pluginResult)
                }
                is JSONArray -> {
                    val pluginResult = PluginResult(PluginResult.Status.OK, result)
                    pluginResult.keepCallback=true
                    it.sendPluginResult(pluginResult)
                }
                else -> {
                    // Unlike sendSuccessResult, other values are sent as toString() text rather
                    // than Gson JSON, so a null result arrives as the string "null".
                    val pluginResult = PluginResult(PluginResult.Status.OK, result.toString())
                    pluginResult.keepCallback=true
                    it.sendPluginResult(pluginResult)
                }
            }
        }
        jsCallback?.invokeAndKeepAlive(WXSuccessResult(result))
    }

    fun sendKeepAliveMessage(message: String) {
        callbackContext?.let {
            val pluginResult = PluginResult(PluginResult.Status.OK, message)
            pluginResult.keepCallback=true
            it.sendPluginResult(pluginResult)
        }
        jsCallback?.invokeAndKeepAlive(WeexResult(0, message))
    }

}
