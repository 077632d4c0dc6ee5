/*
 * Keeps a shared cache of the non-mobile ports that are logged in, keyed by host, plus the login
 * details from the last login response. parseLoginResponse empties the cache and refills it from
 * the response's loginPorts array. parseLoginStateResponse adds or removes hosts according to the
 * response's state. Both go through updateLoginPorts, which afterwards tells every
 * OnlineStatusListener whether any port is still cached. All state sits in the companion object,
 * so every caller reads and changes the same map and details.
 */
package com.drarezo.im.core

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.drarezo.im.api.listener.OnlineStatusListener
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.network.ImResponse
import jsonutil.JsonUtils
import db.observer.LoginDetails
import app.im.core.ConfigStore
import app.im.core.Logger
import app.im.core.SessionManager2
import java.util.Locale

class LoginPortCache {
    companion object {
        /**
         * The two codes updateLoginPorts understands; any other value leaves the map unchanged,
         * but listeners are still notified.
         */
        const val STATE_ADD = 0
        const val STATE_REMOVE = 1

        /**
         * 缓存有PC端登陆
         */
        private var loginPorts: MutableMap<String, String> = LinkedHashMap()
        /**
         * Set only when a login response carries loginRes.details; clearLoginPorts does not reset
         * it, and a response without details keeps the previous value.
         */
        private var details: LoginDetails? = null

        @JvmStatic
        fun hasLoginPorts(): Boolean {
            return loginPorts.keys.size > 0
        }

        @JvmStatic
        fun getCurrentDetails(): LoginDetails? {
            return details
        }

        @JvmStatic
        fun clearLoginPorts() {
            loginPorts.clear()
        }

        /**
         * Each array element must be a JSON object with a host field, and its whole JSON text is
         * stored as the value. A second add for the same host replaces the text but keeps the
         * host's place in the LinkedHashMap order. An exception stops the loop, but entries
         * already applied stay.
         */
        fun updateLoginPorts(state: Int, array: JsonArray) {
            try {
                for (elementPortInfos in array) {
                    val host = JsonUtils.getString(elementPortInfos.asJsonObject, "host")
                    if (state == STATE_REMOVE) {
                        loginPorts.remove(host)
                    } else if (state == STATE_ADD) {
                        //过滤手机登陆
                        val device_id = JsonUtils.getString(elementPortInfos.asJsonObject, "os")
                        // Lowercasing makes "iOS" and "Android" match too; continue skips only
                        // this element, and removals never look at os.
                        when (device_id.lowercase(Locale.getDefault())) {
                            "ios", "android" -> continue
                        }
                        loginPorts[host] = elementPortInfos.toString()
                    }
                }
            } catch (e: Exception) {
                Logger.get().e(e)
            }
            // Runs even when the loop threw, so listeners always get the current hasLoginPorts()
            // value after an update.
            ListenerRegistry.builder().from(
                OnlineStatusListener::
                class.java
            ).onMainThread().subscribe { listener ->
                val onlineStatusListener = listener as OnlineStatusListener
                onlineStatusListener.pcChange(hasLoginPorts())
            }
        }

        @JvmStatic
        fun parseLoginResponse(response: ImResponse) {
            try {
                //清空缓存中的端口登陆列表
                clearLoginPorts()
                if (null != response.data) {
                    // This local val shadows the companion field of the same name, so inside this
                    // block loginPorts means the JSON array.
                    val loginPorts = JsonUtils.getJsonArray(
                        response.data,
                        "loginPorts"
                    )
                    if (null != loginPorts) {
                        updateLoginPorts(STATE_ADD, loginPorts)
                    }
                    val loginRes: JsonObject? =
                        JsonUtils.getJsonObject(response.data, "loginRes")
                    if (null != loginRes) {
                        val details: JsonObject? =
                            JsonUtils.getJsonObject(loginRes, "details")
                        if (null != details) {
                            // this. is needed because the local details JsonObject shadows the
                            // companion field.
                            this.details = Gson().fromJson(
                                details,
                                LoginDetails::class.java
                            )
                        }
                    }
                    // Only updates a value that is already stored. Example: stored "500" and a
                    // newest session at 600000 ms gives 600 > 500, so "600" is saved; an
                    // unparsable stored value counts as 0.
                    val lastSessionSq = ConfigStore.get().getLocal("lastSessionSq")
                    if (!ImTextUtils.isEmpty(lastSessionSq)) {
                        val realLastSessionSq: Long =
                            SessionManager2.get().queryLastSessionTimestamp() / 1000
                        //本地最后会话时间（秒）更新时保存
                        if (realLastSessionSq > lastSessionSq.toLongOrNull() ?: 0) {
                            ConfigStore.get().saveLocal(
                                "lastSessionSq",
                                realLastSessionSq.toString()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Only a fixed message is logged, and the steps after the failing one are skipped.
                Logger.get().e("parseLoginResponse error pase response!")
            }
        }

        @JvmStatic
        fun parseLoginStateResponse(response: ImResponse) {
            try {
                if (null != response.data) {
                    // state goes straight to updateLoginPorts: 0 adds, 1 removes, and other values
                    // only notify; without a loginPorts array nothing is notified.
                    val state = JsonUtils.getInt(response.data, "state")
                    val loginPorts = JsonUtils.getJsonArray(
                        response.data,
                        "loginPorts"
                    )
                    if (null != loginPorts) {
                        updateLoginPorts(state, loginPorts)
                    }
                }
            } catch (e: Exception) {
                Logger.get().e("parseLoginResponse error parse response!")
            }
        }
    }
}
