/*
 * Forwards Weex network calls to NetworkPluginImpl, which is obtained from the host
 * FragmentActivity's fragment manager. Each JSCallback is wrapped in a PluginCallbackSender for
 * replies. When mWXSDKInstance is null every call does nothing, and its callback is never invoked.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import com.drarezo.plugin.NetworkPluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class NetworkModule : WXModule() {
    @JSMethod
    fun getNetworkInfo(jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            // The host context must be a FragmentActivity, or this cast throws.
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            NetworkPluginImpl.obtain(supportFragmentManager).getNetworkInfo(PluginCallbackSender(jsCallback))
        }
    }

    @JSMethod
    fun registerNetworkChangeListener(jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            // The sender wraps this call's JSCallback, which the plugin keeps for change
            // notifications.
            NetworkPluginImpl.obtain(supportFragmentManager).registerNetworkChangeListener(PluginCallbackSender(jsCallback))
        }
    }

    @JSMethod
    fun unregisterNetworkChangeListener(jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            // Receives its own new PluginCallbackSender, distinct from the one passed at
            // registration.
            NetworkPluginImpl.obtain(supportFragmentManager).unregisterNetworkChangeListener(PluginCallbackSender(jsCallback))
        }
    }
}
