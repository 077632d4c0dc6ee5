/*
 * Runs a configured scene for a session and posts its reply text as a service message. invokeScene
 * picks one of two paths by invokeWay. On the POST path, it fills the URL and parameter templates,
 * sends a form request and then replies from the response body. On the H5 path, it opens the
 * filled URL in a web page and stores the session, scene and slots in the shared top-level state,
 * so the reply can come later through onSceneResponse. Each reply fills {C_...} user fields and
 * {M_...} slot fields, then the {R_...} fields from the response JSON, saves the text and posts a
 * ServiceRecPushEvent.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.branoro.mika.biz

import android.text.TextUtils
import com.drarezo.base.BaseApplication
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.mika.rest.result.MikaScene
import com.branoro.serviceno.SnContext
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.event.ServiceRecPushEvent
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SceneInvoker {

    private var httpClient: OkHttpClient? = null

    /**
     * Built at the first request and then reused, but only within this instance, since each
     * SceneInvoker() gets its own client.
     */
    private val okHttpClient: OkHttpClient
        get() {
            if (null == httpClient) {
                val clientBuilder = OkHttpClient.Builder()
                clientBuilder.addInterceptor(MucRestInterceptor())
                httpClient = clientBuilder.build()
            }
            return httpClient!!
        }

    /**
     * Splits on unescaped commas and equals signs, then unescapes both. For example,
     * "a=1,b\,c=2\=3" gives a→1 and "b,c"→"2=3". Entries with no '=' or with more than one
     * unescaped '=' are dropped, and the map keeps the input order.
     */
    private fun parseParams(params: String?): Map<String, String> {
        val newParams = linkedMapOf<String, String>()
        if (null != params) {
            val entries = params.split(entrySplitter)
            for (entry in entries) {
                val keyValue = entry.split(keyValueSplitter)
                if (keyValue.size == 2) {
                    newParams[keyValue[0].replace("\\$entrySeparator", entrySeparator.toString())
                            .replace("\\$keyValueSeparator", keyValueSeparator.toString())] =
                            keyValue[1].replace("\\$entrySeparator", entrySeparator.toString())
                                    .replace("\\$keyValueSeparator", keyValueSeparator.toString())
                }
            }
        }
        return newParams
    }

    /**
     * The request runs synchronously inside fromCallable, so it blocks whichever thread
     * subscribes.
     */
    private fun postScene(sid: String, scene: MikaScene, params: Map<String, Any>): Observable<Boolean> {
        return Observable.fromCallable {
            val url = fillTemplate(scene.invokeUrl, params)
            val paramsStr = fillTemplate(scene.invokeParams, params)
            val formBody = FormBody.Builder()
            val paramsMap = parseParams(paramsStr)
            for (entry in paramsMap) {
                formBody.add(entry.key, entry.value)
            }
            // Both the URL and the form fields are sent only after the templates have been filled.
            val request = Request.Builder().post(formBody.build()).url(url!!).build()
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val responseStr = response.body!!.string()
                        sendReply(sid, scene, params, responseStr)
                        return@fromCallable true
                    }
                }
            } catch (e: Exception) {
                MLog.e(e)
            }
            MLog.e("调用接口失败,scene:" + scene + " , url:" + url)
            return@fromCallable false
        }
    }

    private fun openH5Scene(sid: String, scene: MikaScene, params: Map<String, Any>): Observable<Boolean> {
        return Observable.fromCallable {
            val url = fillTemplate(scene.invokeUrl, params)
            val paramsStr = fillTemplate(scene.invokeParams, params)
            val paramsMap = parseParams(paramsStr)
            // Extra data is created only when the filled parameters yield at least one valid pair.
            if (!paramsMap.isEmpty()) {
                PluginBean.getInstance(BaseApplication.getInstance()).createExtra(paramsMap)
            }
            try {
                WebHelper.intent(BaseApplication.getInstance()).url(url).from(From.WEB).start()
                // Stored only after the page starts, so a failed launch leaves the previous scene
                // state in place.
                currentSid = sid
                currentScene = scene
                currentParams = params
                return@fromCallable true
            } catch (e: Exception) {
                MLog.e("调用H5页面,scene:" + scene + " , url:" + url)
            }
            return@fromCallable false
        }
    }

    /**
     * Slot placeholders are filled before response placeholders, so a slot value that itself
     * contains "{R_X}" is still replaced from the response.
     */
    fun sendReply(sid: String, scene: MikaScene, slots: Map<String, Any>, responseStr: String) {
        var text = fillTemplate(scene.msgTemplate, slots)
        text = fillResponseFields(text, responseStr)
        val send = ServiceBean.getInstance().saveText(sid, false, text)
        EventBus.getDefault().post(ServiceRecPushEvent(sid, send))
    }

    //替换模板中的占位符
    private fun replacePlaceholder(text: String, placeHolder: String, value: String) =
            text.replace("{" + placeHolder + "}", value)

    //占位符组装
    private fun fillTemplate(text: String?, slots: Map<String, Any>): String? {
        // Each placeholder is a literal "{NAME}" string. Slot keys are uppercased with an M_
        // prefix, so a slot city=Paris replaces "{M_CITY}" with "Paris". Placeholders with no
        // matching value stay in the text, and a null template stays null.
        val context = BaseApplication.getInstance() as SnContext
        var temp = text?.run { replacePlaceholder(this, "C_ACCESS_TOKEN", MucSdk.accessToken()) }
        temp = temp?.run { replacePlaceholder(this, "C_APPKEY", context.baseAppKey) }
        temp = temp?.run { replacePlaceholder(this, "C_UID", context.lastUid) }
        temp = temp?.run { replacePlaceholder(this, "C_EMPID", MucSdk.empId()) }
        temp = temp?.run { replacePlaceholder(this, "C_USERNAME", MucSdk.curUserInfo().name) }
        slots.forEach {
            val key = "M_" + it.key.toUpperCase()
            temp = temp?.run { replacePlaceholder(this, key, it.value.toString()) }
        }
        return temp
    }

    //response字段组装
    private fun fillResponseFields(text: String?, responseStr: String): String? {
        var temp = text
        try {
            if (!TextUtils.isEmpty(responseStr)) {
                val response = JSONObject(responseStr)
                val code = response.optInt("code")
                if (code != 0) {
                    temp = response.optString("msg")
                } else {
                    val data = response.optJSONObject("data")
                    for (key in data.keys()) {
                        temp = temp?.run { replacePlaceholder(this, "R_" + key.toUpperCase(), data.optString(key)) }
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
        return temp
    }

    /**
     * An invokeWay other than 1 or 2 emits false without doing anything.
     */
    fun invokeScene(sid: String, scene: MikaScene, slots: Map<String, Any>): Observable<Boolean> {
        return if (scene.invokeWay == 1) {
            postScene(sid, scene, slots)
        } else if (scene.invokeWay == 2) {
            openH5Scene(sid, scene, slots)
        } else {
            Observable.just(false)
        }
    }
}
