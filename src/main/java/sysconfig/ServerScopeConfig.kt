/*
 * Fetches the server scope list from SysConfigService on an IO thread. A successful result is
 * stored as JSON in ConfigBean under "sys_server_scope_data". After every fetch, whether it
 * succeeds or fails, the cache is read back and passed to CustomAspect.refreshServerConfig. A
 * failed fetch therefore still reapplies the last cached result. The object also builds the OkHttp
 * client behind the Retrofit service.
 */
package sysconfig

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.aop.CustomAspect
import com.drarezo.base.BaseApplication
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.sysconfig.ServerInfoResult
import com.drarezo.sysconfig.SysConfigLiveData
import com.drarezo.sysconfig.SysConfigService
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.MMKVExtension
import com.branoro.bean.ConfigBean
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.HashMap

object ServerScopeConfig {

    class ServerScopeErrorConsumer : Consumer<Throwable> {
        /**
         * Only logs the error; the cached scope data is left untouched.
         */
        override fun accept(it: Throwable) {
            MLog.e("getServersScope failed:" + it.message)
        }
    }

    class ServerScopeSuccessConsumer : Consumer<Result<List<ServerInfoResult>?>> {
        override fun accept(it: Result<List<ServerInfoResult>?>) {
            // Only successful results overwrite the cache; a failed result is logged as JSON and
            // the old cache is kept.
            if (it.isSuccess) {
                cacheServerScope(it)
            } else {
                MLog.e("getServersScope failed:" + Gson().toJson(it))
            }
        }
    }

    //1.存储并刷新 2.live
    @JvmStatic
    val serverScopeLiveData = SysConfigLiveData(HashMap())

    @JvmStatic
    fun cacheServerScope(result: Result<List<ServerInfoResult>?>?) {
        // A null result is ignored, so the stored value stays as it was.
        result?.let {
            val scopeData = Gson().toJson(result)
            MLog.i("getServersScope fetch success -> cacheScopeData: $scopeData")
            ConfigBean.getInstance().config("sys_server_scope_data", scopeData)
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun readCachedServerScope(): Result<List<ServerInfoResult>?>? {
        // Returns null when nothing is stored or when the stored JSON cannot be parsed into the
        // expected type.
        return try {
            val cacheData = ConfigBean.getInstance().get("sys_server_scope_data")
            cacheData?.let {
                Gson().fromJson(cacheData,
                    object : TypeToken<Result<List<ServerInfoResult>?>?>() {}.type)
            } ?: kotlin.run { null }
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun fetchServerScope() {
        // The logged time covers the whole span from the request until the stream terminates,
        // including failures.
        val startTime = System.currentTimeMillis()
        sysConfigService.getServersScope("android",
            BuildConfigHelper.appKey(),
            CustomAspect.getMainVersion())
            .subscribeOn(Schedulers.io())
            .doFinally {
                val endTime = System.currentTimeMillis()
                MLog.i("getServersScope time:"+(endTime - startTime))
                readCachedServerScope()?.apply {
                    CustomAspect.refreshServerConfig(this)
                }
            }
            .subscribe(ServerScopeSuccessConsumer(), ServerScopeErrorConsumer())
    }

    @JvmStatic
    fun isNetdiskTabShown(): Boolean {
        // Returns false when the key was never written.
        return MMKVExtension.defaultMMKV().getBoolean("sys_show_netdisk_tab", false)
    }

    @SuppressLint("UsingALog")
    var loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger)

    // 这里处理okhttp的client
    fun createHttpClientBuilder(): OkHttpClient.Builder {
        // The level is set on every call: full bodies are logged in debug builds and nothing
        // otherwise.
        loggingInterceptor.setLevel(if (BaseApplication.getInstance().isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

        // The logger is an application interceptor, so logged requests do not include headers
        // added later by the two network interceptors. cache(null) turns off OkHttp's response
        // cache.
        return OkHttpClient.Builder()
            .addNetworkInterceptor(MucRestInterceptor())
            .addNetworkInterceptor(McLanguageInterceptor(BaseApplication.getInstance()))
            .addInterceptor(loggingInterceptor)
            .cache(null)
    }

    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Every log line goes to debug level with the tag "star" and a row of "=" prefixed.
            Log.d("star", "=========$message")
        }
    }

    /**
     * Built when the object initialises, using loggingInterceptor, which must be declared above
     * this property; moved below it, the interceptor would still be null here.
     */
    @JvmStatic
    val sysConfigService: SysConfigService =
        RetrofitRegistry.ServiceBuilder()
            .setClient(createHttpClientBuilder())
            .setBaseUrl(BuildConfigHelper.baseHost())
            .setCacheEnabled(false)
            .create(SysConfigService::class.java)!!


}
