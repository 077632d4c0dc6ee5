/*
 * Tracks when expiring messages run out: saveNonTrace stores a message's first mid with its send
 * timestamp in a dedicated MMKV store, and remainingSeconds later reads that record and compares
 * it with IMTime to report how much of the EXPIRE_MILLIS window is left. That store, keyed by mid,
 * is the only state the two share, so a mid must be saved before it can be queried. notifyRead is
 * separate: it resolves the mids in a read notice to stored messages and hands each one to
 * NonTraceMessageListener subscribers on the main thread.
 */
package com.drarezo.im.core

import app.im.core.Logger
import app.im.core.MessageDao
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.NonTraceMessageListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import io.reactivex.functions.Consumer
import org.json.JSONObject

class NonTraceManager2 {

    companion object {

        /**
         * 根据mid获取消息剩余存活时间
         * @return 剩余秒数; -1 代表无记录或无法判断, -2 代表已销毁
         */
        fun remainingSeconds(mid: String): Int {
            // Messages with a local: prefix are never saved here, so their remaining time cannot
            // be judged.
            if (mid.startsWith("local:")) {
                return -1
            }
            //非法数据也为已销毁
            val string =
                MmkvManager.get().mmkv4NonTrace().getString(mid, null) ?: return -1
            val entity: NonTraceEntity =
                Gson().fromJson(string, object : TypeToken<NonTraceEntity>() {}.type)
            // A stored record whose mid differs from its key counts as already destroyed.
            if (entity.mid != mid) {
                return -2
            }
            // Elapsed time since sending, on the IMTime clock; for example, 12500 elapsed gives
            // (30000 - 12500) / 1000 = 17 seconds, and exactly 30000 gives 0.
            val value: Long = IMTime.currentTimeMillis() - entity.time
            return when {
                value in 0..EXPIRE_MILLIS -> ((EXPIRE_MILLIS - value) / 1000).toInt()
                value < 0 -> -1//时间未同步,无法判断,忽略
                else -> -2
            }
        }

        /**
         * A null message stores nothing. Only the first entry of the body's mids array is
         * recorded, and saving the same mid again overwrites its timestamp.
         */
        fun saveNonTrace(message: IMMessage?) {
            message?.let {
                val sendTime = it.timestamp
                val mids = JSONObject(it.body).optJSONArray("mids")
                mids?.optString(0)?.let { mid ->
                    MLog.i(
                        "[ImNonTrace] mid:${mid} , time:${sendTime} , IMTime:${IMTime.currentTimeMillis()} , System:${System.currentTimeMillis()}"
                    )
                    val value = Gson().toJson(NonTraceEntity(mid, sendTime))
                    MmkvManager.get().mmkv4NonTrace().putString(mid, value)
                }
            }
        }

        fun clear() {
        }

        fun notifyRead(notice: IMMessage) {
            // An empty or missing mids array dispatches nothing. Each message the DAO finds
            // produces its own listener dispatch.
            val mids: JsonArray? = notice.getBodyElement<JsonElement?>()
                ?.asJsonObject?.getAsJsonArray("mids")
            (if (mids != null && mids.size() > 0) mids else null)?.let { arr ->
                val marr = Gson().fromJson(arr, Array<String>::class.java)
                MessageDao.getInstance().queryByMid(*marr)?.forEach {
                    ListenerRegistry.builder().from(NonTraceMessageListener::class.java)
                        .onMainThread()
                        .subscribe(NonTraceReadConsumer(it))
                    Logger.getInstance().i("无痕消息被阅读 : mid:${it.mid}")
                }
            }
        }
    }

    /**
     * The time field is the send timestamp in milliseconds that remainingSeconds subtracts from
     * IMTime.
     */
    data class NonTraceEntity(
        var mid: String,
        var time: Long
    )

    private class NonTraceReadConsumer<T : ImListener?>(
        private val message: IMMessage
    ) : Consumer<T> {
        /**
         * The cast is unconditional, so every listener delivered here must be a
         * NonTraceMessageListener.
         */
        override fun accept(listener: T) {
            (listener as NonTraceMessageListener).read(message)
        }
    }

}
