/*
 * Detects screenshots and screen recordings and reports parameters for the page that was on
 * screen. initObserver watches activity creation and the IM login status. On each LOGIN_SUCCESS it
 * clears and refetches the per-page config, which is decoded into presetParams and classParams
 * keyed by activity simple name, and it uploads rows cached in a local database. registerObserver
 * creates the image and video observers once each; their callbacks look up the current activity's
 * config and pass the built params to ScreenshotReporter. The config maps are written on IO
 * threads and read from the callbacks, so every access is synchronized on this object.
 */
package com.drarezo.screenshot

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.StatusListener
import com.drarezo.im.api.type.StatusCode
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.screenshot.model.ScreenCache
import com.drarezo.screenshot.model.ScreenConfig
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.activity.SplashActivity
import com.drarezo.util.ProcessUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.bean.UserAppAccess
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import screen.cache.ScreenCacheDbHelper
import app.screenshot.ScreenshotReporter
import event.ScreenshotObserverRegisteredEvent
import java.util.concurrent.Callable

object MxScreenshotObserver {
    //标记是否已申请过存储权限的配置键
    const val PERMISSION_REQUESTED_KEY = "HAS_REQUEST_PERMISSION"

    //截屏
    const val TYPE_SCREENSHOT = 1
    //录屏
    const val TYPE_SCREEN_RECORD = 2

    //实时图片（截屏）监听
    private var screenshotObserver: ImageScreenshotObserver? = null

    //实时视频（录屏）监听
    private var screenRecordObserver: VideoScreenshotObserver? = null

    //当前是否正在监听中
    private var observing = false

    //进入登录页后是否需要提示未开启权限
    private var pendingPermissionToast = false

    //不需要检测的Activity页面
    private val EXCLUDED_ACTIVITIES: MutableList<Class<*>> = ArrayList()

    //需要上报的类名与埋点名称映射表
    private var classParams = HashMap<String, HashMap<String, String>>()

    //须要手动上报的固定参数名称
    private var presetParams = HashMap<String, HashMap<String, String>>()

    /**
     * Registers only when nothing is being observed yet, the image-save access flag is on and
     * storage permission is already granted; unlike tryRegisterObserver it never prompts and never
     * shows a toast.
     */
    @JvmStatic
    fun startObserverIfPermitted(activity: Activity) {
        if (!observing && UserAppAccess.hasImageSaveAccess() && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            registerObserver(activity)
        }
    }

    /**
     * Each call adds both excluded classes again and registers another lifecycle callback and
     * another status listener, so this is meant to run once per application.
     */
    @JvmStatic
    fun initObserver(application: ConnectApplication) {
        EXCLUDED_ACTIVITIES.add(LoginActivity::class.java)
        EXCLUDED_ACTIVITIES.add(SplashActivity::class.java)
        application.run {
            registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivityDestroyed(activity: Activity) {}

                // Only the creation of a LoginActivity arms the one-shot permission toast;
                // tryRegisterObserver clears the flag after showing it.
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    if (activity is LoginActivity) {
                        pendingPermissionToast = true
                    }
                }
            })

            MIMClient.registerListener(object : StatusListener {
                override fun change(status: StatusCode?) {
                    // Every LOGIN_SUCCESS refetches the config and uploads the offline cache; the
                    // two chains run independently of each other.
                    if (status === StatusCode.LOGIN_SUCCESS) {
                        //拉取服务端配置
                        val appKey = MucSdk.appKey()
                        requestScreenConfig(appKey)
                        //上传离线缓存
                        MLog.i("upload screen cache")
                        // Because of subscribeOn the database query runs on the IO scheduler.
                        // doOnNext uploads the list before UploadSuccessConsumer logs its size,
                        // and an exception from the query or the upload goes to
                        // UploadErrorConsumer instead.
                        Observable.fromCallable(object : Callable<List<ScreenCache>> {
                            override fun call(): List<ScreenCache> {
                                //从数据库获取缓存列表
                                return ScreenCacheDbHelper.obtain(application).dao.queryForAll()
                            }
                        })
                            .doOnNext(CacheUploadConsumer)
                            .subscribeOn(Schedulers.io())
                            .subscribe(UploadSuccessConsumer, UploadErrorConsumer)
                    }
                }
            })
        }

    }

    /**
     * Compares simple names case-insensitively, not classes, so an activity in any package whose
     * simple name matches LoginActivity or SplashActivity is excluded; before initObserver fills
     * the list, every activity returns true.
     */
    @JvmStatic
    fun shouldObserveActivity(activity: Activity): Boolean {
        for (clazz in EXCLUDED_ACTIVITIES) {
            if (activity.javaClass.simpleName.equals(clazz.simpleName, true)) {
                return false
            }
        }
        return true
    }

    /**
     * 注册自动截屏处理模块
     *
     * @param context 用于获取Application
     */
    @JvmStatic
    fun registerObserver(context: Context) {
        // Each observer is created only while its field is null, so repeated calls do not register
        // twice; observing becomes true as soon as either one is registered.
        if (null == screenshotObserver) {
            screenshotObserver = ImageScreenshotObserver(context.applicationContext as Application,
                object : ImageScreenshotObserver.Callback2 {
                    override fun onScreenshot(uri: Uri) {
                        MLog.i("onScreenshot")
                        // Skips the upload when login is not allowed; buildParams repeats this
                        // check and returns null in the same case.
                        if (!MucSdk.canLogin()) return
                        //截屏之后处理业务
                        uploadScreenParams(TYPE_SCREENSHOT)
                    }
                }).also {
                it.registerObserver()
                observing = true
            }
        }
        if (null == screenRecordObserver) {
            screenRecordObserver = VideoScreenshotObserver(context.applicationContext as Application,
                object : VideoScreenshotObserver.Callback2 {
                    override fun onScreenshot(uri: Uri) {
                        MLog.i("onScreenRecord")
                        if (!MucSdk.canLogin()) return
                        //录屏之后处理业务
                        uploadScreenParams(TYPE_SCREEN_RECORD)
                    }
                }).also {
                it.registerObserver()
                observing = true
            }
        }
        MLog.i("registerObserver complete")
        // Posted on every call, including calls where both observers already existed.
        EventBus.getDefault().post(ScreenshotObserverRegisteredEvent())
    }

    /**
     * 检查权限并尝试启动监听
     */
    @JvmStatic
    fun tryRegisterObserver(activity: Activity) {
        MLog.d("tryRegisterObserver")
        //未开启图片保存权限
        if (!UserAppAccess.hasImageSaveAccess()) {
            val app = activity.application
            //非进后台状态时提示报错
            if (!(app as ConnectApplication).isAppBackground && pendingPermissionToast) {
                ToastUtils.showShort(activity, activity.getString(R.string.screenshot_permission_error2))
                pendingPermissionToast = false
            }
            return
        }
        // Registration happens only in the process whose name equals the package name; any other
        // process returns without doing anything.
        if (ProcessUtils.getProcessName(Process.myPid()) == activity.packageName) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The stored flag is read as a string that defaults to "false" and is then parsed.
                // It is written before the system prompt is shown, so later calls without
                // permission only show a toast.
                val requestedPermission = java.lang.Boolean.parseBoolean(ConfigBean.getInstance().get(PERMISSION_REQUESTED_KEY, "false", true))
                if (requestedPermission) {
                    //已提示过：弹出toast提示
                    ToastUtils.showShort(activity, activity.getString(R.string.screenshot_permission_error))
                } else {
                    //没提示过：申请权限并标记为已提示
                    ConfigBean.getInstance().config(PERMISSION_REQUESTED_KEY, true, true)
                    // A grant from the dialog registers right away; a denial shows the same toast
                    // as the already-prompted case.
                    RxPermissions(activity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                registerObserver(activity)
                            } else {
                                ToastUtils.showShort(activity,
                                    activity.getString(R.string.screenshot_permission_error))
                            }
                        }
                }
            } else {
                registerObserver(activity)
            }
        }
    }

    /**
     * 取消注册自动截屏处理模块
     */
    @JvmStatic
    fun unregisterObserver(context: Context) {
        // observing is cleared when either observer is torn down. Any throwable is caught and
        // dropped, which also ends the block, so teardown stops at the observer that threw.
        try {
            screenshotObserver?.let {
                it.unregisterObserver()
                observing = false
                screenshotObserver = null
            }
            screenRecordObserver?.let {
                it.unregisterObserver()
                observing = false
                screenRecordObserver = null
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Uses only entries whose appKey matches this app case-insensitively and whose platform is 2.
     * For example, className "V5ChatActivity" with parameters
     * {"preset_param":{"page":"chat"},"reflect_param":{"uid":"mUid"}} yields
     * presetParams["V5ChatActivity"]={page=chat} and classParams["V5ChatActivity"]={uid=mUid}.
     * Unparsable parameters throw and skip that entry.
     */
    private fun decodeScreenConfig(configList: List<ScreenConfig>) {
        MLog.i("decodeScreenConfig")
        for (config in configList) {
            if (config.appKey.equals(MucSdk.appKey(), true)
                && config.platform == 2
            ) {
                try {
                    val jsonObject = JSONObject(config.parameters)
                    var paramMap = HashMap<String, String>()
                    //取服务端的固定参数
                    val presetObject: JSONObject? = jsonObject.optJSONObject("preset_param")
                    val iteratorPreset = presetObject?.keys()
                    if (iteratorPreset != null) {
                        while (iteratorPreset.hasNext()) {
                            val key = iteratorPreset.next()
                            var value = presetObject.opt(key)
                            // When opt returns null for a key, the key itself is stored as the
                            // value.
                            if (value == null) {
                                value = key
                            }
                            paramMap[key] = value.toString()
                        }
                    }
                    // The preset map is stored before the reflect part is parsed; a later entry
                    // with the same className overwrites an earlier one.
                    synchronized(MxScreenshotObserver) { presetParams[config.className] = paramMap }
                    // A fresh map is needed because the previous instance is now owned by
                    // presetParams.
                    paramMap = HashMap()
                    //取服务端需反射取值的参数
                    val reflectObject: JSONObject? = jsonObject.optJSONObject("reflect_param")
                    val iteratorReflect = reflectObject?.keys()
                    if (iteratorReflect != null) {
                        while (iteratorReflect.hasNext()) {
                            val key = iteratorReflect.next()
                            var value = reflectObject.opt(key)
                            if (value == null) {
                                value = key
                            }
                            paramMap[key] = value.toString()
                        }
                    }
                    synchronized(MxScreenshotObserver) { classParams[config.className] = paramMap }
                } catch (e: Throwable) {
                }
            }
        }
        MLog.i("decodeScreenConfig complete")
        synchronized(MxScreenshotObserver) {
            MLog.i("presetParam:$presetParams")
            MLog.i("classAndParam:$classParams")
        }
    }

    /**
     * doOnSubscribe empties both maps as soon as the request subscribes. Until the response is
     * decoded, pages that depend on server config find nothing, and the generic provider is not
     * used for them.
     */
    private fun requestScreenConfig(appKey: String) {
        ScreenshotReporter
            .getOrCreateClient()
            .getConfig(appKey, 2)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(CacheClearConsumer)
            .subscribe(ConfigResultConsumer, UploadErrorConsumer)
    }

    /**
     * Both maps are looked up by the current activity's simple name. Nothing is reported when
     * there is no current activity or when buildParams returns null.
     */
    private fun uploadScreenParams(type: Int) {
        val activity = AppManager.getCurrentActivity() ?: return
        //获取埋点参数
        val reflectParam: HashMap<String, String>? = ScreenParamBuilder.buildParams(
            activity,
            synchronized(MxScreenshotObserver) { classParams[activity.javaClass.simpleName] })

        MLog.d("uploadParam: $reflectParam")
        if (reflectParam == null) return
        ScreenshotReporter.reportScreenshot(activity, type, reflectParam,
            synchronized(MxScreenshotObserver) { presetParams[activity.javaClass.simpleName] })
    }

    private object CacheClearConsumer : Consumer<Disposable> {
        override fun accept(t: Disposable?) {
            //开始拉取配置前清空
            synchronized(MxScreenshotObserver) {
                presetParams.clear()
                classParams.clear()
            }
        }
    }

    private object ConfigResultConsumer : Consumer<Result<List<ScreenConfig>>> {
        override fun accept(t: Result<List<ScreenConfig>>) {
            // Only a successful, non-empty result is decoded; otherwise the maps stay as
            // CacheClearConsumer left them, empty.
            if (t.isSuccess && t.data.size > 0) {
                decodeScreenConfig(t.data)
            }
        }
    }

    /**
     * Each cached screenParam must parse as a JSON object. All rows go out in one report, with the
     * JSON array and keyArray in the same order. A parse failure throws into UploadErrorConsumer,
     * and an empty list sends nothing.
     */
    private object CacheUploadConsumer : Consumer<List<ScreenCache>> {
        override fun accept(cacheList: List<ScreenCache>?) {
            val tempArray = JSONArray()
            val keyArray: MutableList<String> = ArrayList()
            MLog.i("cacheList.size=" + cacheList!!.size)
            if (cacheList.size > 0) {
                for (cache in cacheList) {
                    tempArray.put(JSONObject(cache.screenParam))
                    keyArray.add(cache.screenKey)
                }
                //上传参数
                ScreenshotReporter.sendReport(keyArray, tempArray.toString())
            }
        }
    }

    private object UploadSuccessConsumer : Consumer<List<ScreenCache>> {
        override fun accept(screenCaches: List<ScreenCache>?) {
            MLog.i("uploadScreenInfo successfully(count:" + screenCaches!!.size + ")")
        }
    }

    private object UploadErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            MLog.e(throwable!!)
        }
    }
}
