/*
 * Builds one MsgSendBean per JSON entry in the first argument element and groups the beans by
 * fileKey. Sender fields come from the current app key, user id and user name. The grouped map is
 * passed to OnLineWpsHelper.transferOnLineWps, which runs on the IO scheduler and is observed on
 * the main thread. The observer reports success, or the failure's message, to this invocation's
 * callback. Nothing is transferred when impl.context is null.
 */
package com.drarezo.plugin

import android.content.Context
import com.alibaba.fastjson.JSON
import com.goertek.im.R
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.MucSdk
import com.drarezo.onlinewps.MsgSendBean
import com.drarezo.onlinewps.OnLineWpsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

internal class OnlineEditTransferFunction(
    private val impl: ImPluginImpl,
    private val pluginCallback: PluginCallbackSender,
    private val args: JSONArray
) : Function0<Unit> {

    override fun invoke() {
        // The callback is also stored on impl.mPluginCallback; this invocation's outcome is
        // reported to its own callback.
        impl.mPluginCallback = pluginCallback
        val stringArrayListHashMap = HashMap<String, ArrayList<MsgSendBean>>()
        // org.json's getJSONArray throws JSONException when element 0 is absent or is not an
        // array, so such input ends invoke before any transfer starts.
        args.getJSONArray(0)?.let {
            for (i in 0 until it.length()) {
                // Every element must be a JSONObject; any other value makes this cast throw
                // ClassCastException.
                val jsonObject = it[i] as JSONObject
                // atAppkeys and atIds arrive as JSON array strings and are parsed with fastjson
                // into String lists.
                val appKeys =
                    JSON.parseArray(jsonObject.optString("atAppkeys"), String::class.java)
                val atIds = JSON.parseArray(jsonObject.optString("atIds"), String::class.java)

                // Arguments are positional. fileSize arrives as a string, and toLong throws
                // NumberFormatException when it is missing or not numeric. The summary text wraps
                // the localized online_document string in brackets.
                val bean = MsgSendBean(
                    appKeys,
                    atIds,
                    MIMClient.getAppKey(),
                    MucSdk.uid(),
                    jsonObject.optString("fileKey"),
                    jsonObject.optString("fileName"),
                    jsonObject.optString("fileSize").toLong(),
                    jsonObject.optString("fileType"),
                    MucSdk.curUserInfo().name,
                    "[" + impl.requireActivity().getString(R.string.online_document) + "]",
                    jsonObject.optString("scene"),
                    jsonObject.optString("sid"),
                    MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value,
                    jsonObject.optString("toName"),
                    jsonObject.optString("toId"),
                    MessageType.MESSAGE_CHAT.typeValue,
                    "",
                    ""
                )
                val listData = stringArrayListHashMap.getOrPut(jsonObject.optString("fileKey")) { arrayListOf() }
                listData.add(bean)
                // Entries are keyed by fileKey, so beans sharing a fileKey go into one list.
                stringArrayListHashMap[jsonObject.optString("fileKey")] = listData
            }
        }
        // The receiver context is passed to McObserver, while requireActivity() supplies the
        // activity for the transfer itself.
        impl.context?.apply {
            OnLineWpsHelper.transferOnLineWps(impl.requireActivity(), stringArrayListHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<String>(this) {
                    // The returned string is ignored; only completion is signalled to the caller.
                    override fun onSuccess(s: String?) {
                        pluginCallback.sendSuccess()
                    }

                    override fun onFailed(throwable: Throwable) {
                        pluginCallback.sendErrorMessage(throwable.message)
                    }

                    // Failures are only passed to the plugin callback.
                    override fun report(context: Context, throwable: Throwable) {
                    }
                })
        }
    }
}
