/*
 * Exposes native operations to Weex scripts. Each JS method takes script arguments and resolves
 * the hosting Activity from mWXSDKInstance.context. It then either acts directly or hands the work
 * to a plugin object obtained from the Activity's FragmentManager, and replies through the
 * JSCallback. openUrl, onActivityResult and openUrlResult share the openUrlCallBack field: openUrl
 * stores it and starts a web page with request code 1001. The final result arrives through
 * onActivityResult in the launching module, or through openUrlResult, which also sets the Activity
 * result and finishes the page.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.drarezo.base.BaseApplication
import com.drarezo.log.MLog
import com.drarezo.plugin.CommonPluginImpl
import com.drarezo.plugin.ImagePluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.plugin.WifiPluginFragment
import com.drarezo.plugin.toJSONArray
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.impl.MideaCommon
import com.branoro.ConnectApplication
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.utils.AppUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import org.json.JSONException
import org.json.JSONObject

class CommonModule : WXModule() {
    /**
     * Set by openUrl and answered by onActivityResult or openUrlResult; openUrl keeps it alive
     * after its first reply so a later result can still reach it.
     */
    private var openUrlCallBack: JSCallback? = null

    @JSMethod(uiThread = true)
    fun appList(jsCallback: JSCallback) {
        val instance = mWXSDKInstance
        if (instance != null) {
            val context = instance.context
            if (context != null) {
                // The hosting context must be a FragmentActivity, because the plugin is looked up
                // through its fragment manager; with no instance or context the method returns
                // without replying.
                val activity = context as FragmentActivity
                val impl = CommonPluginImpl.obtain(activity.supportFragmentManager)
                impl.appList(activity.packageManager, PluginCallbackSender(jsCallback))
            }
        }
    }

    @JSMethod(uiThread = true)
    fun exit() {
        val activity = activity
        activity?.finish()
    }

    /**
     * Null when there is no instance or its context is not an Activity, so callers use safe calls
     * or pass the null along.
     */
    val activity: Activity?
        get() = mWXSDKInstance?.context as? Activity

    @JSMethod(uiThread = false)
    fun getBase64s(args: JSONArray, jsCallback: JSCallback) {
        val `object` = JSONObject()
        try {
            // Any exception from encoding is caught below and sent back as an error result
            // carrying its message.
            `object`.put("base64", MideaCommon.getBase64s(activity, args))
            jsCallback.invoke(WXSuccessResult(`object`))
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun getDeviceInfo(jsCallback: JSCallback) {
        // Returns without invoking jsCallback when no context is available.
        if (mWXSDKInstance?.context == null) return
        CommonPluginImpl.obtain((mWXSDKInstance.context as FragmentActivity).supportFragmentManager)
            .getDeviceInfo(PluginCallbackSender(jsCallback), false)
    }

    @JSMethod
    fun getExtra(array: JSONArray?, callback: JSCallback?) {
        try {
            val results = PluginBean.getInstance(activity)
                .getExtra(BaseApplication.getInstance(), org.json.JSONArray(array?.toString()))
            callback?.invoke(WXSuccessResult(results.toString()))
        } catch (e: Exception) {
            callback?.invoke(WXErrorResult(e.message))
        }
    }

    @Throws(JSONException::class)
    @JSMethod(uiThread = true,)
    fun getPicture(args: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) return
        val activity = mWXSDKInstance.context as FragmentActivity
        ImagePluginImpl.obtain(activity.supportFragmentManager)
            .selectImage(args.toJSONArray(), PluginCallbackSender(jsCallback))
    }

    @JSMethod(uiThread = true)
    fun gotoSystemSetting(setting: String, jsCallback: JSCallback) {
        // An empty setting sends no reply; any non-empty value, even an unrecognized one, gets a
        // success reply after the matching screen, if any, is started.
        if (!TextUtils.isEmpty(setting)) {
            if ("WIFI".equals(setting, ignoreCase = true)) {
                activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } else if ("CellularNetWork".equals(setting, ignoreCase = true)) {
                activity?.startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
            } else if ("GPS".equals(setting, ignoreCase = true)) {
                activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } else if ("Development".equals(setting, ignoreCase = true)) {
                activity?.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            } else if ("appSetting".equals(setting, ignoreCase = true)) {
                AppUtil.startInstalledAppDetailsActivity(activity)
            }
            PluginCallbackSender(jsCallback).sendSuccess()
        }
    }

    @Throws(JSONException::class)
    @JSMethod(uiThread = false)
    fun language(param: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) return
        CommonPluginImpl.obtain((mWXSDKInstance.context as FragmentActivity).supportFragmentManager)
            .language(param.toJSONArray(), PluginCallbackSender(jsCallback))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 is the request code openUrl uses; only an OK result is forwarded, so a cancelled
        // page never answers openUrlCallBack here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            kotlin.runCatching {
                // The extra holds the array string written by openUrlResult; its first object is
                // sent on, and a malformed extra reports the parse error instead.
                org.json.JSONArray(data?.getStringExtra("data")).optJSONObject(0)
            }.onSuccess { openUrlCallBack?.invoke(WXSuccessResult(it)) }.onFailure {
                openUrlCallBack?.invoke(WXErrorResult(it.message))
            }
        }
    }

    @JSMethod(uiThread = true)
    fun openMimeType(array: JSONArray?, jsCallback: JSCallback) {
        try {
            if (array != null) {
                // An empty array sends no reply at all; only a null array gets the error message.
                if (array.size > 0) {
                    val path = array.getJSONObject(0).getString("url")
                    MideaCommon.openMimeType(activity, path)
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

    @JSMethod(uiThread = true)
    fun openUrl(params: JSONArray, openUrlCallBack: JSCallback?) {
        this.openUrlCallBack = openUrlCallBack
        // Element 0 is the URL and element 1 an options object; a null options object falls back
        // to title 1 and share range 2.
        val url = params.getString(0)
        val object1 = params.getJSONObject(1)
        val title = if (object1 != null) {
            // With an options object that lacks the title key, getIntValue yields 0, so the page
            // opens untitled.
            object1.getIntValue("title")
        } else 1
        val shareRange = if (object1 != null) object1.getIntValue("shareRange") else 2
        val mtitle = if (object1 != null) object1.getString("mtitle") else null

        val builder = WebHelper.intent(mWXSDKInstance.context).url(url)
        // Only title 0 selects the untitled web page; any other value, such as 1 or 5, uses the
        // titled one.
        if (title == 0) {
            builder.from(From.WEB_NO_TITLE)
        } else {
            builder.from(From.WEB)
        }
        if (mtitle != null) {
            builder.sharePageTitle(mtitle)
        }
        builder.shareRange(shareRange)
        // Request code 1001 routes the eventual result back to onActivityResult.
        builder.startDirectlyForResult(activity, 1001)
        // This immediate success only acknowledges the launch, and keeping the callback alive lets
        // the final result be delivered through it later.
        openUrlCallBack?.invokeAndKeepAlive(WXSuccessResult())
    }

    @JSMethod
    fun openUrlResult(args: JSONArray, jSCallback: JSCallback) {
        try {
            // Replies to any stored openUrlCallBack and also writes the whole array as the
            // Activity result, which a launcher using request code 1001 reads in onActivityResult.
            if (args.size > 0) {
                openUrlCallBack?.invoke(WXSuccessResult(args.getJSONObject(0)))
                val intent = Intent()
                intent.putExtra("data", args.toString())
                activity?.setResult(Activity.RESULT_OK, intent)
            } else {
                openUrlCallBack?.invoke(WXErrorResult(""))
            }
            jSCallback.invoke(WXSuccessResult())
            // Cleared so the stored callback is not answered a second time.
            openUrlCallBack = null
        } catch (e: Exception) {
            MLog.e(e)
            jSCallback.invoke(WXErrorResult(e.message))
        } finally {
            // The page is finished whether the reply succeeded or failed.
            exit()
        }
    }

    @JSMethod(uiThread = true)
    fun showShare(array: JSONArray?, callback: JSCallback?) {
        try {
            val json = org.json.JSONArray(array?.toString())
            // A null activity or one that is not a FragmentActivity makes this cast throw, which
            // is reported as an error result.
            MideaCommon.showShare(json, activity as FragmentActivity)
            callback?.invoke(WXSuccessResult())
        } catch (e: Exception) {
            MLog.e(e)
            callback?.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun showWidget(param: JSONArray, jsCallback: JSCallback) {
        MideaCommon.showWidget(mWXSDKInstance.context, param, jsCallback)
    }

    @JSMethod(uiThread = true)
    fun wifiList(jsCallback: JSCallback) {
        // Unlike the other context checks, this one answers the callback with an error instead of
        // returning silently.
        if (mWXSDKInstance?.context == null) {
            PluginCallbackSender(jsCallback).sendErrorMessage("mWXSDKInstance?.context == null")
            return
        }

        val activity = mWXSDKInstance.context as FragmentActivity
        val appForeground = ConnectApplication.getInstance().appForeground.get()
        val homeItemPosition = ConnectApplication.getInstance().homeItemPosition.get()
        val fragment =
            activity.supportFragmentManager.fragments.firstOrNull { it is PermissionSettingDialog }
        val s =
            "LocationModule location appForeground:$appForeground homeItemPosition:$homeItemPosition settingDialog exists:${fragment != null} "
        MLog.i(s)
        // The scan starts only when the app is in the foreground, the home item position is 2 and
        // no PermissionSettingDialog is present; otherwise the logged diagnostic string is
        // returned as the error message.
        if (appForeground && homeItemPosition == 2 && fragment == null) {
            WifiPluginFragment.start(object : WifiPluginFragment.ScanCallback2 {
                override fun onResult(data: org.json.JSONArray) {
                    PluginCallbackSender(jsCallback).sendSuccessResult(data)
                    MLog.i("Weex CommonModule wifiList: " + Gson().toJson(data))
                }
            })
        } else {
            PluginCallbackSender(jsCallback).sendErrorMessage(s)
        }
    }
}
