/*
 * Serves mail queries to Weex scripts through MailUtil, and uiThread = false keeps the work off
 * the UI thread. Each query wraps its data in WXSuccessResult. A MailAuthException maps to
 * WXErrorResult with its code and message, and any other Throwable maps to
 * UNKNOWN_WX_ERROR_RESULT. Callbacks are nullable, so with a null callback the work still runs but
 * nothing is reported.
 */
package com.drarezo.weex.module

import com.alibaba.fastjson.JSONObject
import com.drarezo.mail.MailAuthException
import com.drarezo.weex.UNKNOWN_WX_ERROR_RESULT
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.utils.MailUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class MailModule : WXModule() {

    @JSMethod(uiThread = false)
    fun getTopMails(args: JSONObject?, callback: JSCallback?) {
        // 20 stays only when args is null or getIntValue throws; fastjson's getIntValue returns 0
        // for a missing "top", so {} sets top to 0.
        var top = 20
        try {
            args?.let {
                top = it.getIntValue("top")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val list = MailUtil.getMailList(top)
            callback?.invoke(WXSuccessResult(list))
        } catch (e: MailAuthException) {
            e.printStackTrace()
            callback?.invoke(WXErrorResult(e.code, e.message))
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }
    }

    @JSMethod(uiThread = false)
    fun sync(callback: JSCallback?) {
        // The callback only ever receives success, and only when MailUtil calls onSuccess.
        val runnable = object : MailUtil.MailSyncListener {
            override fun onSuccess() {
                callback?.invoke(WXSuccessResult())
            }

            override fun onFail() {}
        }
        MailUtil.sync(runnable)
    }

    @JSMethod(uiThread = false)
    fun unreadCount(callback: JSCallback?) {
        try {
            val mailCount: Int = MailUtil.getUnreadCount()
            val jsonObject = JSONObject()
            // The reply payload has the shape {"count": n}, for example {"count": 3}.
            jsonObject["count"] = mailCount
            callback?.invoke(WXSuccessResult(jsonObject))
        } catch (e: MailAuthException) {
            e.printStackTrace()
            callback?.invoke(WXErrorResult(e.code, e.message))
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }
    }
}
