/*
 * Opens the organization selector for Weex pages. The first argument object is converted to
 * org.json and passed to the plugin from the page's support fragment manager, with
 * PluginCallbackSender wrapping the callback.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.OrganizationPluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.plugin.toJSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class OrgModule : WXModule() {

    @JSMethod(uiThread = true)
    fun orgSelector(params: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            OrganizationPluginImpl.obtain((mWXSDKInstance.context as FragmentActivity).supportFragmentManager).orgSelector(params.getJSONObject(0).toJSONObject(), PluginCallbackSender(jsCallback))
        }
    }
}
