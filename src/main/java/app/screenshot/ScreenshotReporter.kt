/*
 * Builds one screenshot report from user, device and app details plus page-specific extras, and
 * serializes it once with Gson. It saves that JSON to the local screen cache under a unique key
 * before posting it as a one-element JSON array. The Retrofit client is created on first use and
 * reused afterwards. A successful Result deletes every cached key sent with the batch. An error is
 * only logged, so the cached record stays behind.
 */
package app.screenshot

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import com.google.gson.Gson
import com.drarezo.base.BaseApplication
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.mam.interceptor.MamTimeZoneInterceptor
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.UserInfo
import com.drarezo.screenshot.http.ReportClient
import com.drarezo.screenshot.model.ScreenCache
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DeviceHelper
import com.drarezo.util.DeviceUtils
import com.drarezo.util.NetworkUtils
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import screen.cache.ScreenCacheDbHelper
import screen.cache.ScreenCacheManager
import java.util.concurrent.atomic.AtomicInteger

class ScreenshotReporter {

    companion object Reporter {
        /**
         * Holds the client built by getOrCreateClient; it stays null until the first report is
         * sent.
         */
        private var client: ReportClient? = null

        /**
         * Gives each report key a distinct suffix, even when two reports read the same nanoTime.
         */
        private val counter = AtomicInteger(0)

        /**
         * 获取上报截图的网络请求接口客户端对象
         */
        fun getOrCreateClient(): ReportClient {
            client?.let {
                return it
            }

            // The three interceptors are added to every report request, in this order.
            val builder =
                OkHttpClient.Builder().apply {
                    addInterceptor(MapRestInterceptor())
                    addInterceptor(McLanguageInterceptor(BaseApplication.getInstance()))
                    addInterceptor(MamTimeZoneInterceptor())
                }
            val reportClient =
                RetrofitRegistry.ServiceBuilder()
                    .setClient(builder)
                    .setCacheEnabled(false)
                    .setBaseUrl(BuildConfigHelper.api())
                    .create(ReportClient::class.java)
            client = reportClient
            return reportClient
        }

        /**
         * 上报截图信息
         * @param targetClass 截取屏幕的窗口,这里是Activity对象
         * @param operateType 操作类型
         * @param extra 扩展参数
         */
        @SuppressLint("MissingPermission")
        fun reportScreenshot(
            targetClass: Activity,
            operateType: Int,
            extra: HashMap<String, String>?,
            extraParams: HashMap<String, String>?,
        ) {
            // Without an extra map nothing is built, cached or sent.
            if (extra == null) return
            val context: BaseApplication = BaseApplication.getInstance()

            val screenLocationClass: String = targetClass.javaClass.simpleName
            // A "screenshotLocation" entry supplied by the page overrides the default. For
            // example, "单聊页面" replaces "V5ChatActivity".
            val screenLocation: String? =
                if (extra.containsKey("screenshotLocation")) {
                    extra["screenshotLocation"]
                } else {
                    screenLocationClass
                }
            val param = HashMap<String, Any?>()
            param["empUid"] = MucSdk.uid()
            param["empId"] = MucSdk.empId()
            val info: UserInfo = MucSdk.curUserInfo()
            param["empName"] = info.name
            param["deviceName"] = Build.BRAND + " " + Build.MODEL
            param["deviceId"] = DeviceHelper.deviceId(context)
            param["appVersion"] = AppUtils.getVersionName(context)
            param["appKey"] = MucSdk.appKey()
            param["appName"] = DeviceUtils.getApplicationName(context)
            param["operateSystem"] = "Android " + Build.VERSION.RELEASE
            // 操作时间，时间戳
            param["operateTime"] = System.currentTimeMillis()
            // 操作日志类型
            param["operateType"] = operateType
            // 截取屏幕位置
            param["screenLocation"] = screenLocation
            // 包含截图位置信息的类名
            param["screenLocationClass"] = screenLocationClass
            // 手机连接的IP地址
            param["clientIp"] = NetworkUtils.getLocalIpAddress()

            // 合并注册的动态参数
            if (extraParams != null) {
                // Keys that already exist at the top level are overwritten. All other keys are
                // written into the caller's extra map and end up under detailInfo. For example,
                // {"appName":"X","foo":"1"} sets param appName to X and adds extra foo=1.
                for ((key, value) in extraParams) {
                    if (param.containsKey(key)) {
                        param[key] = value
                    } else {
                        extra[key] = value
                    }
                }
            }
            // Gson serializes the map as a nested JSON object, not as a string.
            param["detailInfo"] = extra

            // The key looks like "<nanoTime>_<n>", for example "81234567890_3". It ties the cached
            // row to the result consumer that later deletes it.
            val currentTimeId = System.nanoTime().toString() + "_" + counter.incrementAndGet()
            val cacheParam =
                Gson().toJson(param).also {
                    // 1. 保存到本地数据库
                    ScreenCache().apply {
                        screenParam = it
                        screenKey = currentTimeId
                        // createOrUpdate overwrites any row that already has the same key.
                        ScreenCacheDbHelper.obtain(context).dao.createOrUpdate(this)
                    }
                }
            val jsonArray =
                JSONArray().apply {
                    // Re-parsing the JSON makes the array hold an object rather than a quoted
                    // string.
                    put(JSONObject(cacheParam))
                }
            // 2.  执行上报
            sendReport(listOf(currentTimeId), jsonArray.toString())
        }

        /**
         * Takes a list of keys with one JSON payload, so a single call can send several cached
         * records and clear them together.
         */
        fun sendReport(
            keyList: List<String>,
            data: String,
        ) {
            MLog.d("上报截图信息: $data")
            val body =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), data)
            // Only subscribeOn is set, so both consumers run on an IO scheduler thread.
            getOrCreateClient().report(body)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    ReportResultConsumer(keyList),
                    ReportErrorConsumer.instance,
                )
        }

        class ReportResultConsumer(private val keyList: List<String>) : Consumer<Any> {
            override fun accept(o: Any) {
                // Assumes the service emits a Result, and casts to it without checking.
                handleResult(o as Result<Any>)
            }

            private fun handleResult(result: Result<Any>) {
                MLog.i("上报截图信息接口返回数据: $result")
                // 删除本地截图缓存记录
                if (result.isSuccess) {
                    for (key in keyList) {
                        ScreenCacheManager.deleteByKey(key)
                    }
                }
            }
        }

        class ReportErrorConsumer : Consumer<Any> {
            companion object {
                /**
                 * The consumer holds no state, so one shared instance serves every request.
                 */
                val instance = ReportErrorConsumer()
            }

            override fun accept(o: Any) {
                handleError(o as Throwable)
            }

            /**
             * Logs the failure and prints the stack trace. Nothing is retried, and the cached
             * record is not touched.
             */
            private fun handleError(t: Throwable) {
                MLog.e("上报截图信息接口报错")
                t.printStackTrace()
            }
        }
    }
}
