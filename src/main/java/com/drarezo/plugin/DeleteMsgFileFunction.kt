/*
 * Parses the "msgs" argument with Gson as an IMMessage array and asks the remote IM interface to
 * delete those messages' remote data. The delete callback's success, or its "code:detail" error,
 * is relayed to the plugin callback.
 */
package com.drarezo.plugin

import com.drarezo.im.api.model.IMMessage
import com.branoro.web.WebAidlManger
import org.json.JSONObject

internal class DeleteMsgFileFunction(private val args: JSONObject, private val pluginCallback: PluginCallbackSender) : Function0<Unit> {

    override fun invoke() {
        val arr = args.optString("msgs")
        val type = IMMessageArrayType().type
        val imMsg: Array<IMMessage>? = IMMessage.getGson().fromJson(arr, type)
        try {
            // When iim is null the call is skipped, and neither callback method is ever reached.
            WebAidlManger.getInterface().iim?.deleteRemoteMsg(imMsg, object : IDeleteRemoteFileCallback.Stub() {
                override fun onError(errorCode: String?, errorDetail: String?) {
                    pluginCallback.sendErrorMessage("$errorCode:$errorDetail")
                }

                override fun onSuccess() {
                    pluginCallback.sendSuccess()
                }
            })
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}
