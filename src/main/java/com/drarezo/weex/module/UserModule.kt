/*
 * Gives Weex pages the current user's information through MideaCommon.getUserInfo with the page
 * context and callback. Without a context it returns without answering.
 */
package com.drarezo.weex.module

import com.drarezo.weex.impl.MideaCommon
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class UserModule : WXModule() {
    /**
     * 获取当前用户信息
     *
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    fun getUser(jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) {
            return
        }
        MideaCommon.getUserInfo(this.mWXSDKInstance.context, jsCallback)
    }
}
