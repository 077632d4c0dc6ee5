/*
 * Serializes the IM interface's imAppAccess to JSON with Gson, wraps it under "data" and sends it
 * as a success result. Any thrown error is reported by its message.
 */
package com.drarezo.plugin

import com.google.gson.Gson
import com.branoro.web.WebAidlManger
import org.json.JSONObject

internal class GetImAppAccessFunction(private val pluginCallback: PluginCallbackSender) : Function0<Unit> {

    override fun invoke() {
        try {
            val result = JSONObject()
            val gson = Gson()
            //获取im对应的开放平台信息
            result.put("data", JSONObject(gson.toJson(WebAidlManger.getInterface().iim?.imAppAccess)))
            pluginCallback.sendSuccessResult(result)
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}
