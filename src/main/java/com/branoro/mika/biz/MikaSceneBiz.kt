/*
 * Holds the scene state shared by this package and turns a push or a scene choice into a reply.
 * Push helpers read the answerData JSON of a push into a parameter map or a text. invokeSceneById
 * looks a scene up by code in the fetched scene list and hands it to SceneInvoker. When
 * SceneInvoker opens an H5 scene, it stores the sid, scene and params in the top-level vars, and
 * onSceneResponse later uses those values to send the reply.
 */
package com.branoro.mika.biz

import com.drarezo.log.MLog
import com.branoro.mika.rest.result.MikaScene
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.util.forEachJsonObject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import transformer.ResultTransformer

/**
 * Splits only on commas without a preceding backslash, so "\," stays inside an entry.
 */
internal val entrySplitter = "(?<!\\\\),".toRegex()

internal val keyValueSplitter = "(?<!\\\\)=".toRegex()

/**
 * Used with a backslash to find escaped commas and equals signs that are turned back into plain
 * characters.
 */
internal const val entrySeparator = ','

internal const val keyValueSeparator = '='

var lastChat: () -> Unit = {
}

/**
 * Set only by SceneInvoker.openH5Scene and never cleared here, so each later onSceneResponse
 * replies for the last opened H5 scene.
 */
var currentScene: MikaScene? = null
var currentSid: String? = null
var currentParams: Map<String, Any>? = null

fun parsePushParams(push: ServicePushInfo): HashMap<String, String> {
    val params = hashMapOf<String, String>()
    try {
        // A null serviceMikaInfo throws here, and the catch below then returns the empty map.
        val mikaOption = push.serviceMikaInfo!!.answerData ?: return params
        mikaOption.optJSONArray("list")?.let { array ->
            array.forEachJsonObject(JSONObject::class.java) {
                val key = it.optString("key")
                var value = it.optString("value")
                // A "time" value is re-read as a long, so a JSON value of 12.0 becomes "12" and
                // not "12.0".
                if ("time" == it.optString("type")) {
                    value = it.optLong("value").toString()
                }
                params[key] = value ?: return@forEachJsonObject
            }
        }
    } catch (e: Exception) {
        MLog.e(e)
    }
    return params
}

/**
 * Returns "" for a null push, for missing info or text, and on any exception.
 */
fun extractPushText(push: ServicePushInfo?) =
        try {
            val text = push?.serviceMikaInfo?.answerData?.optString("text")
            if (!text.isNullOrEmpty()) {
                text!!
            } else {
                ""
            }
        } catch (ex: Exception) {
            ""
        }

fun onSceneResponse(responseStr: String) {
    // Does nothing until an H5 scene has set all three values.
    if (null == currentSid || null == currentScene || null == currentParams) return
    SceneInvoker().sendReply(currentSid!!, currentScene!!, currentParams!!, responseStr)
}

fun invokeSceneById(sid: String, scene: String, params: Map<String, Any>?): Observable<Boolean> {
    return ServiceBean.getInstance().mikaClient.sceneList()
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .flatMap {
                if (it.isSuccess) {
                    // Only the first scene whose sceneCode matches is invoked, and a failed result
                    // or no match falls through to emit false.
                    it.data.forEach { mikaScene ->
                        if (scene == mikaScene.sceneCode) {
                            return@flatMap SceneInvoker().invokeScene(sid, mikaScene, params!!)
                        }
                    }
                }
                MLog.e("获取场景失败,scene:" + scene)
                Observable.just(false)
            }
}
