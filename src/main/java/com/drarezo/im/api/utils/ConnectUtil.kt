/*
 * Keeps the IM connection alive with a repeating check. connect() clears any pending check,
 * schedules a new one 2 s later and, unless throttled, hands the option to
 * ImConnectManager.connect2. Each check runs on a background coroutine and asks canReconnect
 * whether the foreground flag and the time since the last allowed attempt permit a try. If so, it
 * calls checkAndReconnect through the same throttle. connect and reconnect share one throttle
 * timestamp, so either one blocks the other for a second. setAppForeground feeds the flag that
 * canReconnect reads, and release() stops the loop.
 */
package com.drarezo.im.api.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.im.core.ConfigStore
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.MIMSdkOption
import com.drarezo.im.core.ImConnectManager
import com.drarezo.log.MLog
import java.util.Calendar
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object ConnectUtil {
    // 连接节流间隔时间,单位：毫秒
    private const val THROTTLE_DURATION_TIME = 1000L
    /**
     * Shared by connect and reconnect through throttle. It is set after the action finishes, so
     * the 1 s gap is measured from the end of the last run.
     */
    var lastThrottleTimeMill = 0L

    // 重连时间间隔，单位：毫秒
    private const val RECONNECT_DURATION_TIME = 2 * 1000L

    // 应用在后台到了一定时间，单位：毫秒
    private const val RECONNECT_BACKGROUND_DURATION_TIME = 1 * 60 * 1000L
    /**
     * Time of the last check that returned true. Its start value of 0 lets the first background
     * check pass at once.
     */
    var lastReconnectTimeMill = 0L

    private var isAppForeground: Boolean = true

    private val reconncetScope = CoroutineScope(Dispatchers.Default)

    var reconnectHandler = Handler(Looper.getMainLooper())

    /**
     * Posted on the main looper but the work runs on Dispatchers.Default. It re-posts itself after
     * an attempt unless release() cancelled that attempt, so the check repeats every 2 s until
     * release().
     */
    var reconnectRunnable = Runnable {
        reconncetScope.launch {
            if (MIMClient.isDebug()) MLog.i("reconnectRunnable threadName:${Thread.currentThread().name}")
            // Exceptions from the check or the reconnect are swallowed here, so a failed attempt
            // still reaches the re-post below.
            runCatching {
                if (canReconnect()) {
                    reconnect()
                }
            }

            if (isActive) startReconnectDetect()
        }
    }

    private fun canReconnect(): Boolean {
        if (isAppForeground) {
            if (MIMClient.isDebug()) MLog.i(
                    "reconnect checkCanReconnect: true " +
                            "isAppForeground:$isAppForeground"
            )
            // Refreshing the timestamp on every foreground check means that, once the app goes to
            // the background, the wait is counted from about the moment it left the foreground.
            lastReconnectTimeMill = System.currentTimeMillis()
            return true
        }

        val diffTime = System.currentTimeMillis() - lastReconnectTimeMill
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        // Hours 7 to 23 inclusive allow a retry after more than 1 minute, other hours only after
        // more than 60 minutes. For example, at 02:00 a diffTime of 30 min gives false, and at
        // 10:00 a diffTime of 61 s gives true.
        val checkDiffTime =
                if (7 <= currentHour && 23 >= currentHour) diffTime > RECONNECT_BACKGROUND_DURATION_TIME
                else diffTime > RECONNECT_BACKGROUND_DURATION_TIME * 60
        if (!isAppForeground && checkDiffTime) {
            if (MIMClient.isDebug()) MLog.i(
                    "reconnect checkCanReconnect: true\n" +
                            " currentHour:$currentHour\n" +
                            " diffTime:${diffTime}\n" +
                            " isAppForeground:$isAppForeground\n"
            )
            lastReconnectTimeMill = System.currentTimeMillis()
            return true
        }

        if (MIMClient.isDebug()) MLog.i(
                "reconnect checkCanReconnect: false\n" +
                        " currentHour:$currentHour\n" +
                        " diffTime:${diffTime}\n" +
                        " isAppForeground:$isAppForeground\n"
        )
        return false
    }

    @JvmStatic
    fun connect(option: MIMSdkOption?) {
        // Dropping any pending check first keeps a single check chain running, since each connect
        // then posts exactly one new check.
        release()
        startReconnectDetect()

        MLog.i("connect start >>> ${option?.username}")

        throttle(skipAction = {
            MLog.i("connect in throttle time:${THROTTLE_DURATION_TIME}, skip the request~~~")
            // The skipped connect's option is kept, so the next reconnect check connects with it.
            option?.let { ImConnectManager.getInstance().cacheOption(it) }
        }) {
            MLog.i("connect execute ImConnect#connect")
            option?.apply {
                ConfigStore.getInstance().getLocalCommon("common_version_code")
                ImConnectManager.getInstance().connect2(this)
            }
        }
    }

    @JvmStatic
    fun isAppForeground() = isAppForeground

    private fun reconnect() {
        if (MIMClient.isDebug()) MLog.i("reconnect start >>>")

        throttle(skipAction = {
            MLog.i("reconnect in throttle time:${THROTTLE_DURATION_TIME}, skip the request~~~")
        }) {
            if (MIMClient.isDebug()) MLog.i("reconnect execute ImConnect#reconnect")
            ImConnectManager.getInstance().checkAndReconnect()
        }
    }

    @JvmStatic
    fun release() {
        runCatching {
            // An attempt already under way posts no next one.
            reconncetScope.coroutineContext.cancelChildren()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Handler.hasCallbacks 仅在 API 29 及以上可用
                if (reconnectHandler.hasCallbacks(reconnectRunnable)) {
                    reconnectHandler.removeCallbacks(reconnectRunnable)
                }
            } else {
                reconnectHandler.removeCallbacks(reconnectRunnable)
            }
        }
    }

    @JvmStatic
    fun setAppForeground(isAppForeground: Boolean) {
        this.isAppForeground = isAppForeground
    }

    @JvmStatic
    fun startReconnectDetect() {
        // Calling this without release() first adds a further pending post, so two check chains
        // would repeat side by side.
        reconnectHandler.postDelayed(reconnectRunnable, RECONNECT_DURATION_TIME)
    }

    /**
     * 检测当前时间与上次触发的时间的间隔，超过阈值才执行
     * @param intervalMillis 频率参考值，单位毫秒，默认1秒
     * @param skipAction 函数为空则表示不处理跳过的情况
     * @param action 间隔时间超过intervalMillis时执行的逻辑
     * */
    private inline fun throttle(
            intervalMillis: Long = THROTTLE_DURATION_TIME,
            noinline skipAction: (() -> Unit)? = null,
            action: () -> Unit
    ) {
        // Locks the object, because connect runs on its caller's thread while reconnect runs on a
        // Dispatchers.Default thread.
        synchronized(this) {
            // The comparison is strictly greater, so a call exactly 1000 ms after the last run is
            // still skipped.
            if (System.currentTimeMillis() - lastThrottleTimeMill > intervalMillis) {
                action()
                lastThrottleTimeMill = System.currentTimeMillis()
            } else {
                skipAction?.invoke()
            }
        }
    }
}
