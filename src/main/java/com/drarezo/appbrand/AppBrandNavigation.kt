/*
 * Handles the close and overflow-menu actions of an app-brand web page. The overflow path asks the
 * page's JavaScript for share data and turns the returned JSON into a bundle. It then opens the
 * "<package>.share" activity for a result, so the reply comes back to the calling activity's
 * onActivityResult with request code 2020.
 */
package com.drarezo.appbrand

import android.app.Activity
import com.branoro.model.MenuInfo
import android.content.Intent
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.log.MLog
import com.drarezo.util.WebViewJsBridge
import com.branoro.model.ShareInfo

object AppBrandNavigation {

    fun actionClose(activity: Activity) {
        activity.finish()
    }

    fun actionOverflow(activity: Activity, webView: WebView, wxUrl: String?, isModule: Boolean, minimize: Boolean) {
        WebViewJsBridge.evaluateJavascript(webView, "onShareAppMessage()",object :ValueCallback<String>{
            override fun onReceiveValue(value: String?) {
                try {
                    val bundle = Bundle()
                    // A null reply or the text "null" is parsed as an empty object. Gson then
                    // yields null for both shareInfo and menuInfo instead of failing.
                    val result = JsonParser().parse((if ("null" == value) null else value) ?: "{}")
                    // When the page returned a JSON-encoded string, that string is parsed a second
                    // time to reach the object inside it.
                    val data = if (result.isJsonPrimitive && (result.asJsonPrimitive.isString)) {
                        JsonParser().parse(result.asString)
                    } else result
                    val asJsonObject = data?.asJsonObject
                    bundle.putParcelable("shareInfo", Gson().fromJson(asJsonObject?.get("shareInfo"), ShareInfo::class.java))
                    // The TypeToken keeps the MenuInfo element type so that the list elements are
                    // built as MenuInfo.
                    bundle.putParcelableArrayList("menuInfo", Gson().fromJson<ArrayList<MenuInfo>>(asJsonObject?.get("menuInfo"), object : TypeToken<ArrayList<MenuInfo>>() {}.type))
                    // Category is 1 for module pages and 2 for all others.
                    bundle.putInt("category", if (isModule) 1 else 2)
                    bundle.putParcelable("thumb", webView.favicon)
                    bundle.putString("wxUrl",wxUrl)
                    bundle.putBoolean("minimize",minimize)
                    val shareIntent = Intent("${activity.packageName}.share")
                    shareIntent.putExtras(bundle)
                    activity.startActivityForResult(shareIntent, 2020)
                } catch (e: Throwable) {
                    // Any parse or launch error is only logged, and no share screen opens.
                    MLog.e(e)
                }
            }
        })
    }
}
