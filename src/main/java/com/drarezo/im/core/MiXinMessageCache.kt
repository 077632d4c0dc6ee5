/*
 * Works out how many seconds a mixin message has left, from a timestamp cached per mid in a
 * dedicated MMKV store. It also passes screenshot and read events on to MiXinMessageListener
 * subscribers. saveMiXinTimestamp writes a MiXinEntity as JSON under the mid, and
 * getRemainingSeconds reads it back and measures the elapsed IMTime. The timeout is the configured
 * limit or, for video and voice, the media duration plus DELAY_MS. With no cached entry the result
 * is always negative, so a countdown only starts once saveMiXinTimestamp has stored the message.
 */
package com.drarezo.im.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.listener.MiXinMessageListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.manager.isMiXinMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.model.IMElementFile
import com.drarezo.log.MLog
import com.drarezo.util.MMKVExtension
import app.im.core.Logger
import org.json.JSONArray
import org.json.JSONObject

class MiXinMessageCache {

    /**
     * 缓存的密信 mid 与时间戳
     */
    internal data class MiXinEntity(
        var mid: String,
        var time: Long
    )

    companion object {

        /**
         * 获取密信消息剩余的秒数，不在计时中时返回负数（-1 或 -2）
         */
        fun getRemainingSeconds(message: IMMessage): Int {
            //本地消息不计时
            val mid = message.mid
            // Checked first, so local messages never read the cache.
            if (mid.startsWith("local:")) return -1
            // Default in milliseconds, e.g. "30" gives 30000; only video and voice replace it.
            var timeout = MiXinHelper.getTimeLimit()
            var delayIfRead = 0L
            var candTime = 0L
            val subType = message.messageSubType
            if (subType != null) {
                when (subType) {
                    MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO -> {
                        val file: IMElementFile =
                            ImMessageFileHelper.elementFile(message)
                        delayIfRead = DELAY_MS
                        // Video rounds the duration up by one second. Example: 4500 ms → 4.5 + 1 =
                        // 5.5 → 5 → 5000, so the timeout is 25000.
                        candTime = (file.duration / 1000F + 1).toLong() * 1000
                        timeout = delayIfRead + candTime
                    }
                    MessageType.SubType.MESSAGE_MIXIN_CHAT_VOICE -> {
                        val file: IMElementFile =
                            ImMessageFileHelper.elementFile(message)
                        delayIfRead = DELAY_MS
                        // Voice truncates instead. Example: 4500 ms → 4.5 → 4 → 4000, so the
                        // timeout is 24000.
                        candTime = (file.duration / 1000F).toLong() * 1000
                        timeout = delayIfRead + candTime
                    }
                    else -> {
                        //其它类型使用默认超时时间
                    }
                }
            }

            // Looked up by this message's mid, while saveMiXinTimestamp may key the entry by the
            // first id in the body's mids array.
            val kvContent: String? = MmkvManager.get().mmkv4MiXin().getString(mid, null)
            if (null != kvContent) {
                val time2 = Gson().fromJson<MiXinEntity>(
                    kvContent,
                    object : TypeToken<MiXinEntity>() {}.type
                )
                // An entry whose stored mid differs from its key is treated as expired.
                if (time2.mid != mid) {
                    return -2
                }
                //缓存有该密信的时间戳
                val messageTimestamp = time2.time
                val delta = IMTime.currentTimeMillis() - messageTimestamp
                // Example: timeout 30000 with the entry 10000 ms old gives 20. Exactly at the
                // timeout gives 0, past it gives -2, and a future timestamp gives -1.
                if (0 <= delta && timeout >= delta) {
                    //仍在有效期内
                    return ((timeout - delta) / 1000).toInt()
                }
                if (delta < 0) {
                    //缓存的时间戳晚于当前时间
                    return -1
                }
                return -2
            }
            //@的人都已阅读时返回-2
            if (!TextUtils.isEmpty(message.atIds) && "[]" != message.atIds) {
                var readCount = 0
                if (!TextUtils.isEmpty(message.readIds)) {
                    val s = message.readIds
                    val split = s.split(",")
                    readCount = split.size
                }
                val allAtIds: List<String> = message.atIds.split(",")
                if (allAtIds.size - readCount <= 0) return -2
            }
            // A visible mixin message without a cache entry gives -1; anything else gives -2.
            if (message.visible != 0) {
                val miXinMsg: Boolean = isMiXinMsg(message)
                if (miXinMsg) {
                    return -1
                }
            }
            return -2
        }


        /**
         * 通知截屏
         */
        fun notifyScreenShot(notice: IMMessage) {
            // The flag is saved before the listeners are notified.
            MMKVExtension.defaultMMKV()
                .putBoolean(MiXinHelper.SCREENSHOT_TIPS_KEY_PREFIX + notice.sId, true)
            ListenerRegistry.builder().from(
                MiXinMessageListener::
                class.java
            ).onMainThread().subscribe { listener ->
                val miXinMessageListener = listener as MiXinMessageListener
                miXinMessageListener.notifyScreenShot(notice)
            }
        }

        /**
         * 通知已读
         */
        fun notifyRead(notice: IMMessage) {
            // Nothing is stored; read events only reach the listeners and the log.
            ListenerRegistry.builder().from(
                MiXinMessageListener::
                class.java
            ).onMainThread().subscribe { listener ->
                val miXinMessageListener = listener as MiXinMessageListener
                miXinMessageListener.read(notice)
            }
            Logger.get().i("密信消息被阅读 : mid:" + notice.mid)
        }

        fun reset() {

        }

        /**
         * 缓存密信消息的 mid 与时间戳，供计算剩余时间使用
         */
        fun saveMiXinTimestamp(message: IMMessage?) {
            // Null and non-mixin messages store nothing.
            if (isMiXinMsg(message) && message != null) {
                val time = message.timestamp
                val mid: String
                // Any body text containing "mids" triggers a JSON parse. If parsing fails or there
                // is no mids array, the entry is keyed by message.mid.
                if (message.body.toString().contains("mids")) {
                    val midsArray: JSONArray? = runCatching {
                        JSONObject(message.body)
                    }.getOrNull()?.optJSONArray("mids")
                    mid = midsArray?.optString(0) ?: message.mid
                } else {
                    mid = message.mid
                }
                MLog.i(
                    "[ImMIXIN_ONLINE] mid:" + mid + " , time:" + time +
                            " , IMTime:" + IMTime.currentTimeMillis() + " , System:"
                            + System.currentTimeMillis()
                )

                val gson = Gson()
                // The time saved is the message's own timestamp, not the current time, so the
                // countdown runs from when the message was stamped.
                val json = gson.toJson(MiXinEntity(mid, time))
                // A later save for the same mid overwrites the earlier entry.
                MmkvManager.get().mmkv4MiXin().putString(mid, json)
            }
        }
    }
}
