/*
 * Exposes legacy common functions to Weex pages, such as closing the page, base64 conversion,
 * device info, image picking, opening files, sharing and widgets. Each method hands off to
 * MideaCommon, a plugin helper or PluginBean and answers the JS callback with WXSuccessResult or
 * WXErrorResult. Opening a URL is a round trip: openUrl stores the callback and starts the page
 * with request code 1001. The opened page calls openUrlResult, which sets the activity result and
 * finishes. The opener's onActivityResult then parses that result and completes the stored
 * callback.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.drarezo.base.BaseApplication
import com.drarezo.log.MLog
import com.drarezo.plugin.CommonPluginImpl
import com.drarezo.plugin.ImagePluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.plugin.toJSONArray
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.impl.MideaCommon
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONObject

@Deprecated("不再维护", replaceWith = ReplaceWith("com.taobao.weex.module.CommonModule"))
class OldCommonModule : WXModule() {
    /**
     * Holds the callback from the latest openUrl call so a later result can answer it. Each new
     * openUrl call replaces it, and openUrlResult clears it after use.
     */
    private var openUrlCallBack: JSCallback? = null

    @JSMethod(uiThread = true)
    fun exit() {
        getActivity()?.finish()
    }

    fun getActivity(): Activity? {
        return this.mWXSDKInstance.getContext() as Activity
    }

    /**
     * 获取base64
     *
     * @param args
     */
    @JSMethod(uiThread = false)
    fun getBase64s(args: JSONArray, jsCallback: JSCallback) {
        val result = JSONObject()
        try {
            val resultUrl = MideaCommon.getBase64s(getActivity(), args)
            result.put("base64", resultUrl)
            jsCallback.invoke(WXSuccessResult(result))
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun getDeviceInfo(jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) {
            return
        }
        mWXSDKInstance?.apply {
            // The context is cast to FragmentActivity because the plugin is obtained from its
            // support fragment manager. Results reach JS through PluginCallbackSender.
            val manager = (context as FragmentActivity).supportFragmentManager
            CommonPluginImpl.obtain(manager).getDeviceInfo(PluginCallbackSender(jsCallback), false)
        }
    }

    @JSMethod
    fun getExtra(array: JSONArray?, callback: JSCallback?) {
        try {
            val bean = PluginBean.getInstance(getActivity())
            // The fastjson array is serialised to a string and parsed again as org.json. Any
            // failure on the way is reported as an error result.
            val json = bean.getExtra(BaseApplication.getInstance(), org.json.JSONArray(array?.toString())).toString()
            callback?.invoke(WXSuccessResult(json))
        } catch (e: Exception) {
            callback?.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun getPicture(array: JSONArray?, jsCallback: JSCallback) {
        mWXSDKInstance?.apply {
            val manager = (context as FragmentActivity).supportFragmentManager
            ImagePluginImpl.obtain(manager).selectImage(array?.toJSONArray(), PluginCallbackSender(jsCallback))
        }
    }

    @JSMethod(uiThread = false)
    fun language(param: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance != null) {
            val supportFragmentManager = (mWXSDKInstance.context as FragmentActivity).supportFragmentManager
            CommonPluginImpl.obtain(supportFragmentManager).language(param.toJSONArray(), PluginCallbackSender(jsCallback))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //openUrl打开的h5返回的结果处理
        if (1001 == requestCode && resultCode == Activity.RESULT_OK) {
            // The "data" extra holds the array string written by openUrlResult, and only its first
            // object is returned. For example, [{"a":1}] yields {"a":1} and [] yields success with
            // null. A missing extra makes parsing fail, which gives an error result.
            val resultJson = kotlin.runCatching {
                org.json.JSONArray(data?.getStringExtra("data")).optJSONObject(0)
            }
            if (resultJson.isSuccess) {
                openUrlCallBack?.invoke(WXSuccessResult(resultJson.getOrNull()))
            }
            resultJson.exceptionOrNull()?.let { openUrlCallBack?.invoke(WXErrorResult(it.message)) }
        }
    }

    /**
     * 对用用系统能力打开其他类型文件
     *
     * @param array
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    fun openMimeType(array: JSONArray?, jsCallback: JSCallback) {
        try {
            // A null array is an error. The URL comes from the first element's url field, and any
            // failure while reading it or opening the file is logged and reported.
            if (array != null) {
                if (array.size > 0) {
                    val url = array.getJSONObject(0).getString("url")
                    MideaCommon.openMimeType(getActivity(), url)
                    jsCallback.invoke(WXSuccessResult())
                }
            } else {
                jsCallback.invoke(WXErrorResult("args can not be null"))
            }
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }
    }

    /**
     *
     * @param url title 0：不展示title 1：展示title shareRange 1：只展示转发  2：全部展示，默认
     */
    @JSMethod(uiThread = true)
    fun openUrl(url: String, options: com.alibaba.fastjson.JSONObject?, openUrlCallBack: JSCallback?) {
        this.openUrlCallBack = openUrlCallBack
        // fastjson's getIntValue returns 0 for a missing key, so the defaults 1 and 2 apply only
        // when options itself is null. Options without a title key therefore open the page without
        // a title bar.
        val title: Int = options?.getIntValue("title") ?: 1
        val shareRange: Int = options?.getIntValue("shareRange") ?: 2
        val mtitle: String? = options?.getString("mtitle")
        val intenter = WebHelper.intent(mWXSDKInstance.context).url(url)
        if (title == 0) {
            intenter.from(From.WEB_NO_TITLE)
        } else {
            intenter.from(From.WEB)
        }
        mtitle?.let {
            intenter.sharePageTitle(it)
        }
        intenter.shareRange(shareRange)
        // invokeAndKeepAlive sends an immediate success but keeps the callback alive, so
        // onActivityResult can still use it for the later result.
        intenter.startDirectlyForResult(getActivity(), 1001)
        openUrlCallBack?.invokeAndKeepAlive(WXSuccessResult())
    }

    @JSMethod
    fun openUrlResult(args: JSONArray, jSCallback: JSCallback) {
        try {
            // This runs in the opened page. The first object goes to any callback held here, and
            // the whole array becomes the "data" extra with RESULT_OK for the opener to parse.
            if (args.size > 0) {
                openUrlCallBack?.invoke(WXSuccessResult(args.getJSONObject(0)))
                val intent = Intent()
                intent.putExtra("data", args.toString())
                getActivity()?.setResult(Activity.RESULT_OK, intent)
            } else {
                openUrlCallBack?.invoke(WXErrorResult(""))
            }
            jSCallback.invoke(WXSuccessResult())
            openUrlCallBack = null
        } catch (e: Exception) {
            MLog.e(e)
            jSCallback.invoke(WXErrorResult(e.message))
        } finally {
            // The page is finished in every case, and this happens after setResult, so the result
            // is delivered.
            exit()
        }
    }

    @JSMethod(uiThread = true)
    fun showShare(array: JSONArray?, callback: JSCallback?) {
        try {
            MideaCommon.showShare(org.json.JSONArray(array?.toString()), getActivity() as FragmentActivity)

            callback?.invoke(WXSuccessResult())
        } catch (e: Exception) {
            MLog.e(e)
            callback?.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun showWidget(param: JSONArray, jsCallback: JSCallback) {
        MideaCommon.showWidget(this.mWXSDKInstance.context, param, jsCallback)
    }

    @JSMethod(uiThread = true)
    fun wifiList(jsCallback: JSCallback) {
        MLog.i("Weex CommonModule common wifi list")
    }

}
