/*
 * Exposes two wallet actions to Weex JavaScript. Each method returns without doing anything when
 * the module has no SDK instance or the argument array is empty, and in those cases the JS
 * callback is never invoked. Otherwise it obtains the wallet plugin for the host activity's
 * fragment manager and forwards the first argument together with a sender that wraps the callback.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.plugin.WalletPluginImpl
import com.drarezo.plugin.toJSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONException

/**
 *
 * @ClassName: WalletModule
 * @Description: weex插件兑换接口定义
 */
class WalletModule : WXModule() {

    @JSMethod
    @Throws(JSONException::class)
    public fun openH5Wallet(params: JSONArray, jsCallback: JSCallback) {
        mWXSDKInstance?.let { sdkInstance ->
            if (params.size <= 0) return@let
            // The host context must be a FragmentActivity; any other context makes this cast throw
            // ClassCastException.
            val fragmentManager = (sdkInstance.context as FragmentActivity).supportFragmentManager
            WalletPluginImpl.obtain(fragmentManager).openH5Wallet(params.getJSONObject(0).toJSONObject(), PluginCallbackSender(jsCallback))
        }
    }

    @JSMethod
    public fun payEcard(params: JSONArray, jsCallback: JSCallback) {
        mWXSDKInstance?.let { sdkInstance ->
            if (params.size <= 0) return@let

            // If the first element can't be read as a long, the id passed on is 0 and the
            // exception is swallowed.
            val eCardId = try { params.getLong(0) } catch (throwable: Throwable) { 0L }
            val fragmentManager = (sdkInstance.context as FragmentActivity).supportFragmentManager
            WalletPluginImpl.obtain(fragmentManager).payEcard(
                    eCardId,
                    PluginCallbackSender(jsCallback),
            )
        }
    }
}
