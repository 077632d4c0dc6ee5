/*
 * Requests the group id list from the remote IM interface and forwards the ids, which may be null,
 * to the plugin callback. Errors thrown while starting the request are reported by message.
 */
package com.drarezo.plugin

import com.branoro.web.WebAidlManger
import com.branoro.web.cb.IGetTeamIdCallback

internal class GetListGroupIdFunction(private val pluginCallback: PluginCallbackSender) : Function0<Unit> {

    override fun invoke() {
       try {
           WebAidlManger.getInterface().iim?.getListGroupId(object : IGetTeamIdCallback.Stub() {
               override fun call(ids: List<String>?) {
                   pluginCallback.sendSuccessResult(ids)
               }
           })
       }catch (e:Throwable){
           pluginCallback.sendErrorMessage(e.message)
       }
    }
}
