/*
 * Reads the online edit URL from the IM interface, puts it under "url" in a JSON object and sends
 * that object as success. Thrown errors are reported by message.
 */
package com.drarezo.plugin

import com.branoro.web.WebAidlManger
import org.json.JSONObject

/*
 *    获取在线编辑的地址
 */
internal class GetOnlineEditUrlFunction(private val pluginCallback: PluginCallbackSender) : Function0<Unit> {

    override fun invoke() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("url", WebAidlManger.getInterface().iim?.onLineEditUrl)
            pluginCallback.sendSuccessResult(jsonObject)
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}
