/*
 * Turns session outcomes into app reactions. onImResult maps each StatusCode from the IM layer to
 * one of several responses: push registration, a silent re-login, a toast, a system notification,
 * or a launch of MainActivity or LockActivity with the code in an extra. It then always re-posts
 * the code as a sticky StatusCodeEvent. Most dialog helpers first tear the session down through
 * logout(), which works off the main thread and delivers back on it, and only in doFinally show a
 * non-cancelable dialog that ends in a LogoutEvent. A single MainHelper, built on the application
 * context, subscribes to EventBus to react to McLoginEvent and can poll for remote data-erase
 * requests.
 */
package com.drarezo.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import app.im.core.ConfigStore
import com.goertek.im.R
import com.drarezo.aop.AOPPoint
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.type.StatusCode
import com.drarezo.log.MLog
import com.drarezo.mail.MailSDK
import com.drarezo.main.activity.MainActivity
import com.drarezo.main.event.MucFailedEvent
import com.drarezo.main.event.StatusCodeEvent
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.session.bean.GroupMarkHelper
import com.drarezo.start.activity.LockActivity
import com.drarezo.start.activity.LoginActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DeviceHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.PushUtil
import com.drarezo.util.ToastUtils
import com.drarezo.weex.WeexHelper
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.bean.ConfigBean
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.SettingBean
import com.branoro.bean.SplashAdBean
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.events.AidlKickedEvent
import com.branoro.events.AidlLoginFailedEvent
import com.branoro.events.McLoginEvent
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.job.SyncCalendarToPhone
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.map.sdk.event.LogoutEvent
import com.branoro.map.sdk.rest.result.DataEraseInfo
import com.branoro.type.MainFromType
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Built through getInstance, context is the application context. Constructing it directly
 * registers one more EventBus subscriber per instance.
 */
class MainHelper(var context: Context) {
    private var isUpdateDialogShow = false

    /**
     * Registration happens at construction, so onEvent starts receiving McLoginEvent at once.
     * Because that subscription is sticky, a McLoginEvent posted before the instance existed is
     * delivered right after this call.
     */
    init {
        EventBus.getDefault().register(this)
    }


    /**
     * 第一次启动APP, 如果关闭了通知, 进行提示
     */
    private fun checkSettingFirstTime(activity: Activity) {
        // NotificationManagerCompat reports whether the user has turned off notifications for this
        // app as a whole, not for a single channel.
        val notificationManagerCompat: NotificationManagerCompat =
            NotificationManagerCompat.from(activity)
        val notificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        if (!notificationsEnabled &&
            !ConfigBean.getInstance().getBoolean("user_show_notification_disable_tips")) {
            // The flag is stored before the dialog opens. Later calls skip the tip whichever
            // button is pressed, and even if the activity goes away with the dialog still showing.
            ConfigBean.getInstance().config("user_show_notification_disable_tips", true)
            // The dialog is non-cancelable, so the user must pick settings or cancel. Settings
            // opens the system app-details screen through AppUtil.
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.mc_show_notification_disable_tips)
                .setPositiveButton(R.string.go_setting) { dialog: DialogInterface, which: Int ->
                    AppUtil.startInstalledAppDetailsActivity(
                        activity)
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .show()

        }
    }


    /**
     * Asks the MamSdk rest client for pending erase tasks for this device id and app key. The
     * request runs on the IO scheduler and the result arrives on the main thread. bindToLifecycle
     * ties the chain to the activity, so a reply that comes after the activity's lifecycle ends is
     * not handled.
     */
    fun checkForDataErase(activity: BaseActivity<*>) {
        MamSdk.restClient()
            .waitingExecute(DeviceHelper.deviceId(context), MucSdk.appKey())
            .subscribeOn(Schedulers.io())
            .compose(activity.bindToLifecycle<Result<List<DataEraseInfo>>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<List<DataEraseInfo>>>(activity) {
                override fun onSuccess(result: Result<List<DataEraseInfo>>) {
                    // A null or empty list does nothing. Only the first task's id is kept, even
                    // when several are returned.
                    if (result.data != null) {
                        if (result.data.isNotEmpty()) {
                            // Three separate apply() edits write the erase id, the current uid,
                            // and the stored lastSessionSq value. The last one uses a key suffixed
                            // with the uid, for example uid "u1" gives
                            // "erase_data_last_session_u1". All three are read before logout
                            // starts.
                            PreferenceManager.getDefaultSharedPreferences(activity)
                                .edit()
                                .putString("DataErase", result.data[0].id)
                                .apply()
                            PreferenceManager.getDefaultSharedPreferences(activity)
                                .edit()
                                .putString("erase_data_uid", MucSdk.uid())
                                .apply()
                            PreferenceManager.getDefaultSharedPreferences(activity)
                                .edit()
                                .putString(
                                    "erase_data_last_session_" + MucSdk.uid(),
                                    ConfigStore.getInstance().getLocal("lastSessionSq"))
                                .apply()
                            // doFinally runs whether logout completes or errors. Either way the
                            // LogoutEvent is posted, the loading dialog is hidden and the activity
                            // finishes.
                            activity.showLoading()
                            ConnectApplication.getInstance()
                                .logout()
                                .doFinally {
                                    EventBus.getDefault().post(LogoutEvent())
                                    activity.hideTipsDialog()
                                    activity.finish()
                                }.subscribe()

                        }
                    }
                }

                // Both failure hooks are overridden with empty bodies. A failed poll ends silently
                // here and the session is left as it was.
                override fun onFailed(e: Throwable?) {
                }

                override fun report(context: Context?, e: Throwable?) {
                }
            })
    }

    /**
     * Sticky, priority 6 and delivered on the main thread. The work below runs for any
     * McLoginEvent, whatever its isSuccess value, but only when the current activity is a
     * MainActivity.
     */
    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: McLoginEvent) {
        val activity = AppManager.currentActivity()
        if (activity != null && activity is MainActivity) {
            // 启动广告
            SplashAdBean.refreshStartAdvertisement(activity)

            // Group types are cached only when the build flag from BuildConfigHelper.fGroupType()
            // is on.
            if (BuildConfigHelper.fGroupType()) {
                GroupMarkHelper.cacheGroupTypeList(activity).subscribe()
            }
        }

        MLog.d("MainHelper McLoginEvent success: " + event.isSuccess)
    }


    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MainHelper? = null

        private const val KEY_UPDATE_TIMESTAMP = "updateDialogTimestamp"
        /**
         * Key under which jumpToBindManage stores its JSON in the PluginBean extras.
         */
        const val BIND_LIST_IDENTIFIER = "bind-list"

        interface UpdateCheckListener {
            /**
             * show or not
             *
             * @param show true if update should be show
             */
            fun onSuccess(show: Boolean)
        }

        /**
         * Double-checked locking, so at most one MainHelper is created across threads. The first
         * caller's applicationContext is kept, and contexts passed on later calls are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): MainHelper {
            if (instance == null) {
                synchronized(MainHelper::class) {
                    if (instance == null) {
                        instance = MainHelper(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * 设备解绑时，当前页为LockActivity则跳转LockActivity，否则跳转MainActivity
         */
        @JvmStatic
        fun executeDeviceUnbind(context: Context, code: StatusCode) {
            // Uses whatever AppManager reports as the current activity at call time. Any activity
            // other than LockActivity, including none, leads to MainActivity.
            val activity = AppManager.currentActivity()
            if (activity is LockActivity) {
                MLog.d("unbindToLockActivity")
                unbindToLockActivity(context, code)
            } else {
                MLog.d("unbindToMainActivity")
                unbindToMainActivity(context, code)
            }
        }

        /**
         * 被踢时，当前页为LockActivity则跳转LockActivity，否则跳转MainActivity
         */
        @JvmStatic
        fun executeKick(context: Context, code: StatusCode) {
            // Same split as executeDeviceUnbind, but both targets receive the code under the
            // "kicked" extra.
            val activity = AppManager.currentActivity()
            if (activity is LockActivity) {
                MLog.d("kickToLockActivity")
                kickToLockActivity(context, code)
            } else {
                MLog.d("kickToMainActivity")
                kickToMainActivity(context, code)
            }
        }

        @JvmStatic
        fun bindErrorToMainActivity(context: Context, code: StatusCode) {
            val intent = Intent(context, MainActivity::class.java)
            // A start from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the activity. The same check
            // repeats in each launcher below.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The StatusCode travels under "bind_error". putExtra only accepts it because it is
            // Serializable or Parcelable.
            intent.putExtra("bind_error", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun unbindToLockActivity(context: Context, code: StatusCode) {
            val intent = Intent(context, LockActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // LockActivity receives an unbind under "unbind", while MainActivity receives the same
            // case under "device_unbind".
            intent.putExtra("unbind", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun unbindToMainActivity(context: Context, code: StatusCode) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // This key differs from the "unbind" key LockActivity gets, so whoever reads
            // MainActivity's intent must look for "device_unbind".
            intent.putExtra("device_unbind", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun kickToLockActivity(context: Context, code: StatusCode) {
            val intent = Intent(context, LockActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The kicked extra shares its name with kickToMainActivity, so both screens read the
            // same key.
            intent.putExtra("kicked", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun kickToMainActivity(context: Context, code: StatusCode) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("kicked", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun goToMainActivity(activity: BaseActivity<*>) {
            // from=MAIN marks the launch. The existing back stack is left in place.
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("from", MainFromType.MAIN)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun restartMainActivity(activity: BaseActivity<*>) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("from", MainFromType.MAIN)
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so the new
            // MainActivity is the only one left.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }

        /**
         * Starts the teardown first. Since logout() delivers on the main thread, doFinally builds
         * the dialog there, and it does so after success or error alike.
         */
        @JvmStatic
        fun showUnbindDialog(baseActivity: BaseActivity<*>) {
            baseActivity.showLoading(false)
            logout()
                .doFinally {
                    baseActivity.hideTipsDialog()
                    val dialog = AlertDialog.Builder(baseActivity)
                        .setMessage(baseActivity.getString(R.string.p_main_device_unbind))
                        .setPositiveButton(android.R.string.ok) { dialog1: DialogInterface, _: Int -> dialog1.dismiss() }
                        .setCancelable(false)
                        .create()
                    // McDialogFragment wraps the AlertDialog. Its dismiss listener posts
                    // LogoutEvent, so the logout finishes only when the user presses OK.
                    val dialogFragment = McDialogFragment.newInstance(dialog,
                        DialogInterface.OnDismissListener { EventBus.getDefault().post(LogoutEvent()) })
                    // Both the dialog and the fragment are non-cancelable, so back or an outside
                    // touch cannot close it without the LogoutEvent.
                    dialogFragment.isCancelable = false
                    dialogFragment.show(baseActivity.supportFragmentManager)
                }
                .subscribe()
        }

        /**
         * Same flow as showUnbindDialog, but the message comes from ErrorTipBean for the given
         * code instead of a fixed string.
         */
        @JvmStatic
        fun showBindErrorDialog(baseActivity: BaseActivity<*>, code: StatusCode) {
            baseActivity.showLoading(false)
            logout()
                .doFinally {
                    baseActivity.hideTipsDialog()
                    val errMsg = ErrorTipBean.getErrMsg(baseActivity, code)
                    val dialog = AlertDialog.Builder(baseActivity)
                        .setMessage(errMsg)
                        .setPositiveButton(android.R.string.ok) { dialog1: DialogInterface, _: Int -> dialog1.dismiss() }
                        .setCancelable(false)
                        .create()
                    val dialogFragment = McDialogFragment.newInstance(dialog,
                        DialogInterface.OnDismissListener { EventBus.getDefault().post(LogoutEvent()) })
                    dialogFragment.isCancelable = false
                    dialogFragment.show(baseActivity.supportFragmentManager)
                }
                .subscribe()
        }

        /**
         * Identical flow to showBindErrorDialog: logout, then an OK-only dialog whose dismissal
         * posts LogoutEvent.
         */
        @JvmStatic
        fun showKickedDialog(baseActivity: BaseActivity<*>, code: StatusCode) {
            baseActivity.showLoading(false)
            logout()
                .doFinally {
                    baseActivity.hideTipsDialog()
                    val errMsg = ErrorTipBean.getErrMsg(baseActivity, code)
                    val dialog = AlertDialog.Builder(baseActivity)
                        .setMessage(errMsg)
                        .setPositiveButton(android.R.string.ok) { dialog1: DialogInterface, _: Int -> dialog1.dismiss() }
                        .setCancelable(false)
                        .create()
                    val dialogFragment = McDialogFragment.newInstance(dialog,
                        DialogInterface.OnDismissListener { EventBus.getDefault().post(LogoutEvent()) })
                    dialogFragment.isCancelable = false
                    dialogFragment.show(baseActivity.supportFragmentManager)
                }
                .subscribe()
        }


        /**
         * Unlike the other dialog helpers, this one does not log out. MainActivity is handed to
         * AppManager.finishActivities before the dialog opens.
         */
        @JvmStatic
        fun showFailedDialog(baseActivity: BaseActivity<*>, code: StatusCode) {
            baseActivity.hideTipsDialog()
            val errMsg = ErrorTipBean.getErrMsg(baseActivity, code)
            AppManager.finishActivities(MainActivity::class.java)
            val dialog = AlertDialog.Builder(baseActivity)
                .setMessage(errMsg)
                .setPositiveButton(
                    R.string.reconnect) { _: DialogInterface, _: Int ->
                    MucSdk.getInstance()
                        .autoLogin()
                        .subscribeOn(Schedulers.io())
                        .subscribe({}, { e -> MLog.e(e) })
                }
                .setNegativeButton(android.R.string.cancel) { _: DialogInterface, _: Int -> }
                .setCancelable(false)
                .create()
            val dialogFragment = McDialogFragment.newInstance(dialog)
            dialogFragment.isCancelable = false
            dialogFragment.show(baseActivity.supportFragmentManager)
        }

        /**
         * count and deviceUid are derived first. For code 60010 the count is parsed from the
         * exception message, so "3" gives 3 and a null message gives 0. For any other code they
         * come from a LoginInfo payload when e.data is one; otherwise they stay 0 and empty.
         */
        fun dealDeviceBindError(baseActivity: BaseActivity<*>,
                                e: McHttpException) {
            val dialog: AlertDialog?
            var count: Int = 0
            var deviceUid: String = ""
            if (e.errorCode == 60010) {
                count = if (e.message!=null) {
                    // Integer.valueOf expects the message to be a plain decimal number.
                    Integer.valueOf(e.message!!)
                } else 0
            } else {
                if (e.data is LoginInfo) {
                    count = (e.data as LoginInfo).allowNumber
                    deviceUid = (e.data as LoginInfo).deviceUid
                }
            }
            // 无法登录
            if (e.errorCode == 60010 || e.errorCode == 61070) {
                // For 60010 or 61070, a count of 0 shows only the cannot-log-in text. A positive
                // count is formatted into the over-limit text, so allowNumber 2 shows 2, and the
                // user is offered the bind management page.
                if (count == 0) {
                    val msg = baseActivity.getString(R.string.p_start_not_support_login)
                    dialog = AlertDialog.Builder(baseActivity).setMessage(msg)
                        .setPositiveButton(R.string.dialog_ok) { dialog1: DialogInterface, _: Int ->
                            EventBus.getDefault().post(LogoutEvent())
                            dialog1.dismiss()
                        }
                        .create()
                } else {
                    // 提示到绑定管理页
                    val msg = String.format(baseActivity.getString(R.string.p_start_bind_more_than_max),
                        count)
                    dialog = AlertDialog.Builder(baseActivity).setMessage(msg)
                        .setPositiveButton(R.string.p_start_manage_bind) { _: DialogInterface, _: Int ->
                            if (e.data is LoginInfo) {
                                jumpToBindManage(baseActivity, e.data as LoginInfo)
                            }
                        }
                        .setNegativeButton(R.string.p_start_manage_bind_cancel) { dialog1: DialogInterface, _: Int ->
                            EventBus.getDefault().post(LogoutEvent())
                            dialog1.dismiss()
                        }
                        .create()
                }
            } else if (e.errorCode == 61071) {
                // 该账号已被绑定
                var msg = baseActivity.getString(R.string.p_start_has_bind)

                // The bound device's uid is formatted into the message. It is empty when the
                // payload was not a LoginInfo.
                msg = String.format(msg, deviceUid)

                dialog = AlertDialog.Builder(baseActivity).setMessage(msg)
                    .setPositiveButton(R.string.dialog_ok) { dialog1: DialogInterface, _: Int ->
                        EventBus.getDefault().post(LogoutEvent())
                        dialog1.dismiss()
                    }
                    .create()
            } else if (e.errorCode == 60102) {
                var msg = baseActivity.getString(R.string.p_start_not_support_login)
                dialog = AlertDialog.Builder(baseActivity).setMessage(msg)
                    .setPositiveButton(R.string.dialog_ok) { dialog1: DialogInterface, _: Int ->
                        EventBus.getDefault().post(LogoutEvent())
                        dialog1.dismiss()
                    }
                    .create()
            } else {
                dialog = null
            }
            val dialogFragment = McDialogFragment.newInstance(dialog)
            dialogFragment.show(baseActivity.supportFragmentManager)
        }

        /**
         * 跳转到绑定管理页
         */
        private fun jumpToBindManage(activity: BaseActivity<*>, info: LoginInfo) {
            val json = JSONObject()
            json.put("appKey", MucSdk.appKey())
            json.put("empId", info.userInfo.empId)
            json.put("tempToken", info.tempToken)
            json.put("mobile", info.userInfo.mobile)
            json.put("email", info.userInfo.email)
            json.put("lang", LocaleHelper.getLanguage(activity))
            json.put("uid", info.userInfo.uid)
            json.put("name", info.userInfo.name)
            json.put("deviceId", DeviceHelper.deviceId(activity));

            PluginBean.getInstance(activity).setExtras(BIND_LIST_IDENTIFIER, json)
            // From LoginActivity, the bind page at baseHost plus manage_device_bind_path opens in
            // a web view with its title hidden. From anywhere else, a LogoutEvent flagged with
            // setToBindManage is posted instead.
            if (activity is LoginActivity) {
                val url = BuildConfigHelper.baseHost() + activity.getString(R.string.manage_device_bind_path);
                WebHelper.intent(activity)
                    .url(url)
                    .from(From.WEB_NO_TITLE)
                    .forceHideTitle(true)
                    .start();
            } else {
                val event = LogoutEvent()
                event.setToBindManage(true)
                EventBus.getDefault().post(event)
            }
        }

        /**
         * 注销
         */
        @JvmStatic
        fun logout(): Observable<String> {
            return Observable.fromCallable {
                MIMClient.disconnect()
                if (MucSdk.canLogin()) {
                    try {
                        MucSdk.getInstance().logout()
                        AOPPoint.loginOut()
                    } catch (e: Exception) {
                        MLog.e(e)
                    }
                }
                GroupMarkHelper.release()
                SyncCalendarToPhone.release()
                WeexHelper.release()
                MailSDK.release()
                ""
            }.subscribeOn(AppUtil.appPool())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> MLog.e(e) }

        }

        @JvmStatic
        fun mucLoginFailed(baseActivity: BaseActivity<*>,
                           event: MucFailedEvent) {
            // The sticky MucFailedEvent is removed so later sticky subscribers do not replay this
            // failure. AidlLoginFailedEvent is broadcast before teardown starts.
            EventBus.getDefault().removeStickyEvent(event)
            EventBus.getDefault().post(AidlLoginFailedEvent())
            logout()
                .doFinally {
                    baseActivity.hideTipsDialog()
                    // Bind errors go to dealDeviceBindError only when the exception is attached. A
                    // bind error without one falls through to the generic message below.
                    if (StatusCode.isBindError(event.code) && event.mcHttpException != null) {
                        dealDeviceBindError(baseActivity, event.mcHttpException)
                    } else {
                        val msgAlert = ErrorTipBean.getErrorMsg(BaseApplication.getInstance(),
                            event.code,
                            event.msg)
                        // In the background a system notification is shown as well. The dialog is
                        // still built, so it is on screen when the app returns.
                        if (BaseApplication.getInstance().isAppBackground) {
                            V5NotificationHelper.getInstance(baseActivity)
                                .notify(baseActivity.getString(android.R.string.dialog_alert_title),
                                    msgAlert)
                        }
                        AppManager.finishActivities(MainActivity::class.java)
                        val dialog = AlertDialog.Builder(baseActivity)
                            .setMessage(msgAlert)
                            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _
                                ->
                                EventBus.getDefault().post(LogoutEvent())
                            }
                            .setCancelable(false)
                            .create()
                        val dialogFragment = McDialogFragment.newInstance(dialog)
                        dialogFragment.isCancelable = false
                        dialogFragment.show(baseActivity.supportFragmentManager)
                    }
                }
                .subscribe()

        }

        /**
         * Dispatches on the IM status code. Every branch falls through to the sticky
         * StatusCodeEvent at the end.
         */
        @JvmStatic
        fun onImResult(application: ConnectApplication, code: StatusCode) {
            val baseContext = application.baseContext
            when (code) {
                // On login, client settings are reloaded and chat is initialised before push
                // registration.
                StatusCode.LOGIN_SUCCESS -> {
                    SettingBean.getInstance().reloadClientCache()
                    ChatBean.init()
                    PushUtil.register(baseContext)
                }
                StatusCode.DISCONNECT -> {
                    PushUtil.unregister(baseContext)
                }
                StatusCode.LOGIN_FAILED -> {
                    // 过期的token, 需要重新获取token
                    if (code.isInvalidToken) {
                        MucSdk
                            .getInstance()
                            .autoLogin()
                            .subscribeOn(Schedulers.io())
                            .subscribe({}, { e -> MLog.e(e) })
                    } else {
                        val error = ErrorTipBean.getErrMsg(application, code)
                        if (code.isBindError) {
                            // Bind errors open MainActivity with the "bind_error" extra while the
                            // app is in the foreground. In the background they only raise a
                            // notification.
                            if (!application.isAppBackground) {
                                bindErrorToMainActivity(baseContext, code)
                            } else {
                                V5NotificationHelper.getInstance(baseContext)
                                    .notify(baseContext.getString(android.R.string.dialog_alert_title),
                                        error)
                            }
                        } else {
                            ToastUtils.showShort(application, error)
                        }
                    }
                }
                StatusCode.KICKED -> {
                    MLog.d("onImResult kicked")
                    // AidlKickedEvent goes out before the UI reaction, whether or not the app is
                    // in the foreground.
                    EventBus.getDefault().post(AidlKickedEvent())


                    if (!application.isAppBackground) {
                        executeKick(baseContext, code)
                    } else {
                        val error = ErrorTipBean.getErrMsg(baseContext, code)
                        V5NotificationHelper.getInstance(baseContext)
                            .notify(baseContext.getString(android.R.string.dialog_alert_title),
                                error)
                    }
                }
                StatusCode.DEVICE_UNBIND -> {
                    MLog.i("onImResult device unbind")
                    // Device unbind also posts AidlKickedEvent, then follows executeDeviceUnbind
                    // or a notification with the fixed unbind text.
                    EventBus.getDefault().post(AidlKickedEvent())

                    if (!application.isAppBackground) {
                        executeDeviceUnbind(baseContext, code)
                    } else {
                        V5NotificationHelper.getInstance(baseContext)
                            .notify(baseContext.getString(android.R.string.dialog_alert_title),
                                baseContext.getString(R.string.p_main_device_unbind))
                    }
                }
                else -> {
                    MLog.d("onImResult {" + code.code + "}")
                }
            }
            // EventBus keeps only the latest sticky event of each type. Subscribers that register
            // later receive the most recent code, not the whole history.
            EventBus.getDefault().postSticky(StatusCodeEvent(code))
        }


    }


}
