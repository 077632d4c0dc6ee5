/*
 * Bridges Weex location calls to LocationPluginImpl, which is obtained from the host
 * FragmentActivity's fragment manager. Each JSCallback is wrapped in a PluginCallbackSender, so
 * results and errors go back to the script. A one-shot location request is gated: it proceeds only
 * when the app is in the foreground, homeItemPosition is 2 and no PermissionSettingDialog is
 * attached. Otherwise, or if anything throws, the callback gets an error message instead. Starting
 * and stopping continuous updates skip that gate and reach the plugin whenever mWXSDKInstance is
 * non-null.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.drarezo.log.MLog
import com.drarezo.plugin.LocationPluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.plugin.toJSONArray
import com.branoro.ConnectApplication
import com.branoro.fragment.PermissionSettingDialog
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONException

/**
 *description：
 * - 插件方法必须加上 @JSMethod 注解
 * - 插件方法返回值必须是void
 * - 插件方法如果有返回值都通过callback方式返回
 * - 插件方法的参数类型及个数有以下几种情况：
 *   1.无参数
 *   2.一个callback
 *   3.params+callback
 */
class LocationModule : WXModule() {

    /**
     * The host context must be a FragmentActivity; a failed cast is caught by the outer catch and
     * sent back as an error.
     */
    @JSMethod
    fun location(params: JSONArray, jsCallback: JSCallback) {
        try {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            val appForeground = ConnectApplication.getInstance().appForeground.get()
            val homeItemPosition = ConnectApplication.getInstance().homeItemPosition.get()
            // find returns the first attached PermissionSettingDialog or null, so any single
            // instance blocks the request.
            val settingDialog = supportFragmentManager.fragments.find { it is PermissionSettingDialog }
            // This string is both logged and used as the error text on rejection; for example,
            // "appForeground:true homeItemPosition:1 settingDialog exists:false" is rejected only
            // because the position is not 2.
            val msg = "LocationModule location appForeground:$appForeground homeItemPosition:$homeItemPosition settingDialog exists:${settingDialog != null} "
            MLog.i(msg)
            if (appForeground && homeItemPosition == 2 && settingDialog == null) {
                if (mWXSDKInstance != null) {
                    LocationPluginImpl.obtain(supportFragmentManager).location(params.toJSONArray(), PluginCallbackSender(jsCallback))
                }
            } else {
                //不在前台首页，或权限设置弹窗正在显示时，直接返回错误
                PluginCallbackSender(jsCallback).sendErrorMessage(msg)
            }
        } catch (e: Throwable) {
            // Catching Throwable also covers cast and plugin failures; toString is used when the
            // exception has no message.
            MLog.i("LocationModule location error:$e")
            PluginCallbackSender(jsCallback).sendErrorMessage(e.message ?: e.toString())
        }
    }

    /**
     * Has no foreground or dialog check; when mWXSDKInstance is null the call does nothing and the
     * callback is never invoked.
     */
    @JSMethod
    @Throws(JSONException::class)
    fun startUpdatingLocation(params: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            LocationPluginImpl.obtain(supportFragmentManager).startUpdatingLocation(params.toJSONArray(), PluginCallbackSender(jsCallback))
        }
    }

    @JSMethod
    fun stopUpdatingLocation(jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            LocationPluginImpl.obtain(supportFragmentManager).stopUpdatingLocation(PluginCallbackSender(jsCallback))
        }
    }
}
