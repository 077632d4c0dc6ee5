/*
 * Routes Weex navigation requests by page name. h5 opens a registered module by identifier, the
 * mail entries open the mail list, compose screen or a message, and web opens a URL. Each branch
 * reports to the optional JS callback, and missing input gets a localized error. Any exception not
 * handled inside a branch ends in UNKNOWN_WX_ERROR_RESULT.
 */
package com.drarezo.weex.module

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.mail.MailAuthException
import com.drarezo.weex.UNKNOWN_WX_ERROR_RESULT
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.utils.MailUtil
import com.branoro.web.WebAidlManger
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class RouterModule : WXModule() {

    @JSMethod(uiThread = true)
    fun jump(page: String?, params: JSONObject?, callback: JSCallback?) {
        // Without a context no page can be started, so the call returns without answering the
        // callback.
        if (mWXSDKInstance?.context == null) {
            return
        }
        MLog.i("weex routerModule jump: $page , params:$params")
        try {
            // A page value that matches no branch opens nothing and leaves the callback
            // unanswered.
            when (page) {
                "h5" -> {
                    val id = if (params != null) params.getString("identifier") else null
                    if (TextUtils.isEmpty(id)) {
                        callback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(R.string.tips_module_id_null)))
                        return
                    }
                    // If iModule is null, the exception is caught by the outer catch, which
                    // reports the generic unknown error.
                    val module = WebAidlManger.getInterface().iModule!!.queryForIdentifier(id)
                    if (module == null) {
                        callback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(R.string.tips_module_id_null)))
                        return
                    }
                    // A non-null extra is wrapped as {"showWidgetKey": extra} and stored for this
                    // identifier before the page starts. If iPlugin is null, the extra is skipped.
                    if (params?.get("extra") != null) {
                        val jsonObject = JSONObject()
                        jsonObject.put("showWidgetKey", params["extra"])
                        WebAidlManger.getInterface().iPlugin?.setExtraByIdentifier(id, jsonObject.toString())
                    }

                    WebHelper.intent(mWXSDKInstance.context).identifier(id).from(From.MAIN).start()
                    callback?.invoke(WXSuccessResult())
                }

                "mail.list" -> {
                    MailUtil.openMail(mWXSDKInstance.context)
                    callback?.invoke(WXSuccessResult())
                }

                "mail.send" -> {
                    MailUtil.sendMail(mWXSDKInstance.context, params?.getString("name"), params?.getString("email"))
                    callback?.invoke(WXSuccessResult())
                }
                "mail.detail" -> {
                    // The inner catch maps MailAuthException to its own code and message. It also
                    // catches any other Throwable, including errors that the outer Exception catch
                    // would miss, and reports those as the unknown error.
                    try {
                        val id = if (params != null) params.getString("id") else null
                        val uuid = if (params != null) params.getString("accountUuid") else null
                        val folderName = if (params != null) params.getString("folderName") else null
                        MailUtil.detail(mWXSDKInstance.context, id, uuid, folderName)
                        callback?.invoke(WXSuccessResult())
                    } catch (e: MailAuthException) {
                        e.printStackTrace()
                        callback?.invoke(WXErrorResult(e.code, e.message))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        callback?.invoke(UNKNOWN_WX_ERROR_RESULT)
                    }
                }
                "web" -> {
                    val url = if (params != null) params.getString("url") else null
                    // Both a null url and an empty url give the localized empty-URL error.
                    if (TextUtils.isEmpty(url)) {
                        callback?.invoke(WXErrorResult(mWXSDKInstance.context.getString(R.string.mc_hit_url_empty)))
                        return
                    }
                    WebHelper.intent(mWXSDKInstance.context).from(From.WEB).url(url).start()
                    callback?.invoke(WXSuccessResult())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }
    }
}
