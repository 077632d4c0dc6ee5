package com.drarezo.weex.module

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WeexActivity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * The "navigator" module that WeexHelper registers in place of Weex's own: push opens a page's url
 * in a new WeexActivity, pop closes the page's activity.
 */
class McNavigatorModule : WXModule() {

    @JSMethod(uiThread = true)
    fun push(param: String?, callback: JSCallback?) {
        val url = param?.let { JSON.parseObject(it)?.getString("url") }
        if (url.isNullOrEmpty()) {
            callback?.invoke(WXErrorResult("url is empty"))
            return
        }
        WeexActivity.intent(mWXSDKInstance.context).bundleUrl(url).start()
        callback?.invoke(WXSuccessResult())
    }

    @JSMethod(uiThread = true)
    fun pop(param: String?, callback: JSCallback?) {
        (mWXSDKInstance.context as? Activity)?.finish()
        callback?.invoke(WXSuccessResult())
    }
}
