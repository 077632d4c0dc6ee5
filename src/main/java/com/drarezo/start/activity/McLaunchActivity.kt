/*
 * Routes every external way into the app: push and local-notification clicks, launcher shortcuts,
 * system shares and deep links. onCreate registers this activity as the MUC auth listener, exits
 * early with no network or an over-limit share, then logs in silently or opens LoginActivity for a
 * result. A successful login, through onLoginSuccess or a RESULT_OK for REQUEST_LOGIN, calls
 * launch(), which checks the intent in a fixed order. Deep links and push clicks are offered to
 * the shared interceptors list in order until one returns true; addInterceptor puts new entries
 * ahead of DefaultFilter.
 */
package com.drarezo.start.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarezo.base.AppManager
import com.drarezo.base.LifecycleActivity
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.bean.LockBean
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.ServiceNoBean
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.utils.AppUtil
import app.bundle.BundleHandler
import app.im.core.AndroidManagerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.HashMap

/**
 * 启动入口
 */
class McLaunchActivity : LifecycleActivity(), MucAuthListener {

    companion object {
        @Deprecated("做了兼容，算法有调整")
        const val ACTION_PUSH = "com.goertek.im.push"
        @Deprecated("做了兼容，算法有调整")
        private const val PLATFORM_API = "platformapi"
        @Deprecated("做了兼容，算法有调整")
        private const val CMAP = "CMAP"
        @Deprecated("做了兼容，算法有调整")
        private const val ACTION_OPEN_MODULE = "openAppModules"
        @Deprecated("做了兼容，算法有调整")
        private const val REQUEST_LOGIN = 1

        /**
         * Shared by every launch in the process; DefaultFilter returns true from both callbacks,
         * so any interceptor placed after it is never reached.
         */
        @Deprecated("做了兼容，算法有调整")
        private val interceptors=ArrayList<LaunchInterceptor>().apply {
            add(DefaultFilter())
        }


        @JvmStatic
        fun isAppAlive():Boolean {
            val stack = AppManager.getActivityStack()
            return stack.any {
                it is MainActivity
            }
        }

        @JvmStatic
        fun toMainActivity(context: Context, tabPosition: Int) {
            Intent(context, MainActivity::class.java).apply {
                this.putExtra("tabPosition", tabPosition)
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }

        @JvmStatic
        fun addInterceptor(interceptor: LaunchInterceptor) {
            interceptors.add(0,interceptor)
        }
    }

    /**
     * A callback that returns true stops the chain; false passes the input to the next interceptor
     * in the list.
     */
    interface LaunchInterceptor {
        fun schemeFilter(context: Context, uri: Uri):Boolean

        /**
         * @return true handle 终端；false 继续处理
         */
        fun onClickPush(context: Activity,msgType:String?, extras: JsonObject):Boolean
    }
    
    class DefaultFilter : LaunchInterceptor {
        override fun schemeFilter(context: Context, uri: Uri): Boolean {
            when {
                uri.host == CMAP || uri.host == PLATFORM_API
                        || uri.pathSegments.getOrNull(0) == CMAP || uri.pathSegments.getOrNull(0) == PLATFORM_API -> {
                    if (uri.lastPathSegment == ACTION_OPEN_MODULE) {
                        WebHelper.intent(context).from(From.WEB).url(uri.toString()).userAgent(UserAgentType.LINK).start()
                    } else {
                        McLaunchActivity.toMainActivity(context, tabPosition = 0)
                    }
                }
                else -> McLaunchActivity.toMainActivity(context, tabPosition = 0)
            }
            return true
        }

        /**
         * For "mpm" pushes the message body is fetched by its msgid and opened as a service-number
         * push; every other type just opens the main screen. Each path finishes the activity, on
         * success and failure alike.
         */
        override fun onClickPush(context: Activity, msgType: String?, extras: JsonObject):Boolean {
            val messageId=extras.getAsJsonPrimitive("msgid")?.asString
            val params = HashMap<String, Any?>().apply {
                put("messageId", messageId)
            }
            if (msgType == "mpm") {
                ServiceBean.getInstance().snRestClient
                        .queryFromUrl(BuildConfigHelper.baseHost() + "/mc/v5/app/messagecenter/getMessage", params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : McObserver<Result<JsonElement>>(context) {
                            override fun report(context: Context?, e: Throwable?) {
                            }

                            override fun onSuccess(result: Result<JsonElement>) {
                                // Assumes the response data is a JSON object with a "msg" field
                                // that Gson can map to IMMessage.
                                val msgElement = (result.data as JsonObject).get("msg")
                                val message = Gson().fromJson(msgElement, IMMessage::class.java)
                                // The main screen is opened first only when absent, so the
                                // service-number page sits on top of it instead of being the only
                                // screen.
                                if (!McLaunchActivity.isAppAlive()) {
                                    toMainActivity(context, 0)
                                }
                                ServiceNoBean.openServicePush(message)
                                context.finish()
                            }

                            override fun onFailed(e: Throwable?) {
                                MLog.e(e)
                                toMainActivity(context, 0)
                                context.finish()
                            }
                        })
            }else {
                toMainActivity(context, 0)
                context.finish()
            }
            return true
        }
    }

    override fun onLoginSuccess(loginInfo: LoginInfo?) {
        launch()
    }

    override fun onLoginFail(throwable: Throwable?) {
        // A McHttpException's error code is mapped to a message, with the generic login error as
        // the fallback; any other throwable shows the generic text.
        val errorMsg =
                if (throwable is McHttpException) ErrorTipBean.getErrorMsg(this, throwable.errorCode.toString(), getString(R.string.p_start_launch_login_error))
                else getString(R.string.p_start_launch_login_error)
        ToastUtils.showShort(baseContext, errorMsg)
        finish()
    }

    override fun onLogout() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against this activity's lifecycle so the login callbacks reach it while it is
        // alive.
        MucSdk.regAuthCallback(this, lifecycle)
        if (AndroidManagerProvider.getInstance().networkAvailable()) {
            // A share rejected by checkSystemShare has already shown its toast, so the activity
            // only needs to close.
            if (checkSystemShare()) {
                if (MucSdk.canLogin()) {
                    autoLogin()
                } else {
                    // The builder's intent is started with FLAG_ACTIVITY_CLEAR_TOP removed; the
                    // result comes back to onActivityResult under REQUEST_LOGIN.
                    startActivityForResult(LoginActivity.intent(this).removeFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get(), REQUEST_LOGIN)
                }
            } else {
                finish()
            }
        } else {
            ToastUtils.showShort(this, R.string.p_start_launch_netword_error)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_LOGIN is handled; a cancelled or failed login closes the activity, while
        // other request codes fall through to the superclass.
        when (requestCode) {
            REQUEST_LOGIN -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        launch()
                    }
                    else -> finish()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun autoLogin() {
        // With the main screen already running the session exists, so routing starts at once.
        // Otherwise the emissions of the login stream are ignored here, and routing continues only
        // if the auth listener's onLoginSuccess is invoked.
        if (!isAppAlive()) {
            MucSdk.getInstance().autoLogin()
                    .subscribeOn(AppUtil.appPool())
                    .subscribe()
        } else {
            launch()
        }
    }

    private fun launch() {
        // Order matters: an intent that carries both a MIME type and deep-link data is treated as
        // a share, and a push action wins over shortcut extras.
        when {
            fromActionPush() -> handleNotificationClick()
            fromShortcut() -> ShortcutHelper.start(this, intent)
            fromSysShare() -> {
                // Keeps the permission request on the UI thread whichever thread called launch().
                runOnUiThread {
                    RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe({ granted ->
                        if (granted) {
                            // The incoming share intent is reused with only its target changed, so
                            // its type, data and stream extras reach ChooseActivity; the cleared
                            // flags stop the forwarded-result, new-task and excluded-from-recents
                            // behaviour being carried over.
                            intent.component = ChooseActivity.intent(this).get().component
                            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT.inv()
                            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
                            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.inv()
                            intent.putExtra("actionType", 15)
                            intent.putExtra("isSingle", true)
                            intent.putExtra("finishAndRemoveTask", true)
                            // 如果分享的是纯文本，并且分享内容不是链接
                            if (intent.type.equals("text/plain")) {
                                if (intent.getStringExtra("file")?.startsWith("http") == false) {
                                    intent.putExtra("file", "")
                                }
                            }
                            startActivity(intent)
                            LockBean.getInstance(context).startInShare(context)
                        } else {
                            ToastUtils.showLong(applicationContext, R.string.mc_request_external_storage)
                        }
                        // Runs whether or not the permission was granted, so this activity never
                        // stays on screen after a share.
                        finish()
                    }, {
                        MLog.e(it)
                        finish()
                    })
                }
            }
            fromPlatformApi() -> {
                intent.data?.apply {
                    // The application context is passed, which is why toMainActivity adds the
                    // new-task flag for these URIs.
                    for (interceptor in interceptors) {
                        if (interceptor.schemeFilter(context.applicationContext,this)) {
                            break
                        }
                    }
                }
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * 检查系统分享的文件数量是否合法
     */
    private fun checkSystemShare():Boolean {
        // Returns false only for a share that exceeds its limit, after showing a toast; everything
        // else, including non-share launches, is allowed.
        val type=intent?.type
        when {
            null==type||intent.extras?.containsKey(Intent.EXTRA_STREAM) != true -> {
                // 非系统分享，属于合法打开
                return true
            }
            type.startsWith("image",ignoreCase = true) -> {
                // 采集到系统分享，且是"image/*"类型
                val streamList=intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                return when {
                    streamList.isNullOrEmpty() -> {
                        // 异常分享，且是"image/*"类型
                        true
                    }
                    // Up to nine images pass; ten or more show the image-limit toast and are
                    // refused.
                    streamList.size>9 -> {
                        ToastUtils.showShort(this, R.string.p_start_image_share_limit_msg)
                        false
                    }
                    else -> true
                }
            }
            else -> {
                val streamList=intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                return when {
                    streamList.isNullOrEmpty() -> {
                        // 异常分享，否"image/*"类型
                        true
                    }
                    // Types reaching this branch never start with "image", so e.g. two PDFs are
                    // refused while a single file passes.
                    streamList.size>1 && !type.startsWith("image",ignoreCase = true) -> {
                        ToastUtils.showShort(this, R.string.p_start_multi_file_share_limit_msg)
                        false
                    }
                    else -> true
                }
            }
        }
    }

    private fun fromActionPush() = intent.action == ACTION_PUSH

    private fun fromShortcut() = intent?.extras?.containsKey("identifier") == true

    /**
     * Any non-empty MIME type counts as a share, even without a stream extra.
     */
    private fun fromSysShare() = intent?.type.isNullOrEmpty().not()

    /**
     * && binds tighter than ||: the custom scheme matches on any host, while http or https match
     * only when the host equals app_link_host.
     */
    private fun fromPlatformApi()=intent.data?.scheme == getString(R.string.url_scheme) || intent.data?.scheme?.startsWith("http",ignoreCase = true) == true && intent.data?.host == getString(R.string.app_link_host)

    private fun handleNotificationClick() {
        // A push click carries an "extras" entry and a local notification a serialized "msg";
        // anything else only opens the main screen.
        when {
        // 推送
            intent.hasExtra("extras") -> handlePush()
        // 本地通知
            intent.hasExtra("msg") -> localNotification()
            else -> {
                toMainActivity(context, 0)
                finish()
            }
        }
    }

    private fun handlePush() {
        BundleHandler.handleBundle("push_click", null)
        val extras = intent.getStringExtra("extras")
        MLog.v("McLaunch:$extras")
        val extrasObject: JsonObject
        // An empty bundle or a literal "{}" payload has nothing to route, so it goes straight to
        // the main screen.
        if ((intent.extras?.size() ?: 0) == 0 || "{}"==extras) {
            toMainActivity(context, 0)
            finish()
            return
        }else {
            // A null string, which getStringExtra also returns when "extras" holds a non-string
            // value, makes the payload get rebuilt from the bundle's top-level entries, keeping
            // strings, numbers and booleans and dropping other value types.
            if (extras.isNullOrEmpty()) {
                extrasObject = JsonObject()
                intent.extras!!.keySet().forEach {
                    val obj=intent.extras!!.get(it)
                    when(obj) {
                        is String ->  extrasObject.addProperty(it, obj)
                        is Int -> extrasObject.addProperty(it, obj)
                        is Double -> extrasObject.addProperty(it, obj)
                        is Float -> extrasObject.addProperty(it, obj)
                        is Long -> extrasObject.addProperty(it, obj)
                        is Short -> extrasObject.addProperty(it, obj)
                        is Boolean -> extrasObject.addProperty(it, obj)
                        else -> {
                        }
                    }
                }
            }else {
                // A payload that is itself a JSON string is parsed a second time, e.g.
                // "\"{\\\"msgtype\\\":\\\"mpm\\\"}\"" first yields a string primitive, then the
                // object; arrays or numbers end at the main screen.
                val json1 = JsonParser().parse(extras)
                val json =
                    if (json1.isJsonPrimitive && json1.asJsonPrimitive.isString) {
                        JsonParser().parse(json1.asJsonPrimitive.asString)
                    }else {
                        json1
                    }
                if (json.isJsonObject) {
                    extrasObject = json.asJsonObject
                }else {
                    toMainActivity(context, 0)
                    finish()
                    return
                }
            }
        }

        // msgtype may be null when absent; interceptors receive it as is and choose the handling
        // from it.
        val msgType=extrasObject.getAsJsonPrimitive("msgtype")?.asString
        for (interceptor in interceptors) {
            if (interceptor.onClickPush(this,msgType,extrasObject)) {
                break
            }
        }
    }

    private fun localNotification() {
        try {
            val message:IMMessage? = intent.getSerializableExtra("msg") as IMMessage?
            if (message != null) {
                MLog.v(message)
                // Only service-number messages open a target screen; any other subtype, or a null
                // cast result, falls back to the main screen or just closes.
                when (message.messageSubType) {
                    MessageType.SubType.MESSAGE_SERVICE_NO -> {
                        // When MainActivity is already running the activity is not finished here;
                        // the finish() at the end of the method closes it after the push page
                        // opens.
                        if (!isAppAlive()){
                            toMainActivity(this, tabPosition = 0)
                            finish()
                        }
                        ServiceNoBean.openServicePush(message)
                    }
                    else -> {
                        toMainActivity(this, tabPosition = 0)
                        finish()
                    }
                }
            }
        }catch (e:Throwable) {
            MLog.e(e)
            toMainActivity(this, tabPosition = 0)
            finish()
        }
        // Runs on every path, so finish() can be called twice; a repeated finish() on an
        // already-finishing activity has no further effect.
        finish()
    }

}
