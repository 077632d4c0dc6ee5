/*
 * Checks whether a newer app version exists and, when allowed, shows an update prompt. The
 * companion helpers pack options into a Bundle ("showDialog", "forceRequest", "alwaysShow",
 * "onlyShow" and the cached VersionInfo from MamSdk), build a task and call run() directly. run()
 * either fetches the latest version from the server or reuses the cached one. It then hands the
 * version to checkIfShow, which applies the force, always and period rules before
 * showDownloadDialog chooses a dialog fragment or an activity intent. An optional callback is told
 * whether MamSdk's cached version reports a new release, and isTaskRunning separately asks the
 * downloader whether a version's apk is downloading.
 */
package com.drarezo.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.drarezo.base.LifecycleActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.util.McPreferences
import com.drarezo.util.ResUtils
import com.drarezo.util.SDCardUtils
import com.drarezo.util.TimeUtil
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.map.sdk.rest.result.CheckUpdate
import com.branoro.map.sdk.rest.result.MapObserver
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import com.liulishuo.filedownloader.FileDownloadList
import com.liulishuo.filedownloader.util.FileDownloadUtils

class AppUpdateTask(context: Context, private val arguments: Bundle?) : Runnable {
    companion object {
        /**
         * 更新版本
         * @param context
         * @param forceRequest 是否强制请求网络
         */
        @JvmStatic
        fun checkUpdate(context: Context, forceRequest: Boolean) {
            // Always asks for the dialog and passes no callback; only forceRequest varies.
            checkUpdate(context, true, forceRequest, null)

        }

        /**
         * Rebuilds the apk path from the version: version 2.1 gives com_example_im_v2.1.apk,
         * placed in the external cache dir when the SD card is enabled and in the internal cache
         * dir otherwise. The downloader id is derived from the bundle value plus that path.
         * Returns true only when a task with that id is registered and its origin reports running;
         * any difference in name or directory gives another id and false.
         */
        @JvmStatic
        fun isTaskRunning(context: Context, versionInfo: VersionInfo): Boolean {
            val angFileName = "com_example_im_v" + versionInfo.version + ".apk"
            val filePath: String
            if (SDCardUtils.isSDCardEnable(context)) {
                filePath = File(context.externalCacheDir, angFileName).path
            } else {
                filePath = File(context.cacheDir, angFileName).path
            }
            val taskId = FileDownloadUtils.generateId(versionInfo.bundle, filePath)
            val handle = FileDownloadList.getImpl().get(taskId)
            if (handle != null) {
                val task = handle.origin
                if (task != null && task.isRunning()) {
                    return true
                }
            }
            return false
        }

        /**
         * 仅显示更新信息，使用MamSdk中已缓存的版本信息
         */
        @JvmStatic
        fun onlyShowUpdateDialog(context: Context) {
            // onlyShow lets the dialog appear even when the version has no new release, and
            // alwaysShow skips the period check; forceRequest is unset, so the network is queried
            // only when no version is cached.
            val arg = Bundle()
            arg.putParcelable("versionInfo", MamSdk.appVersion())
            arg.putBoolean("showDialog", true)
            arg.putBoolean("alwaysShow", true)
            arg.putBoolean("alwaysShow", true)
            arg.putBoolean("onlyShow", true)
            val checkUpdateTask = AppUpdateTask(context, arg)
            checkUpdateTask.run()
        }

        /**
         * 直接显示更新信息，使用MamSdk中已缓存的版本信息
         */
        @JvmStatic
        fun showUpdateDialog(context: Context) {
            // alwaysShow bypasses the period throttle, but without onlyShow the dialog still
            // requires hasNewVersion() to be true.
            val arg = Bundle()
            arg.putParcelable("versionInfo", MamSdk.appVersion())
            arg.putBoolean("showDialog", true)
            arg.putBoolean("alwaysShow", true)
            val checkUpdateTask = AppUpdateTask(context, arg)
            checkUpdateTask.run()
        }

        /**
         * 更新版本
         * @param context
         * @param showDialog 是否需要弹窗
         * @param forceRequest 强制请求网络
         * @param callback 检查完成后回调是否有新版本
         */
        @JvmStatic
        fun checkUpdate(context: Context, showDialog: Boolean, forceRequest: Boolean, callback: AppCheckUpdateCallback?) {
            val arg = Bundle()
            arg.putBoolean("showDialog", showDialog)
            arg.putBoolean("forceRequest", forceRequest)
            arg.putParcelable("versionInfo", MamSdk.appVersion())
            val checkUpdateTask = AppUpdateTask(context, arg)
            // The callback is set before run() because run() subscribes immediately.
            checkUpdateTask.setAppCheckUpdateCallback(callback)
            checkUpdateTask.run()
        }
    }

    /**
     * Holds either a LifecycleActivity or the application context, never another activity.
     */
    private var mContext: Context? = null
    private var mAppCheckUpdateCallback: AppCheckUpdateCallback? = null

    //构造
    init{
        // Only a LifecycleActivity is kept, so the network request can be bound to its destruction
        // and the fragment path can be used; any other context is reduced to the application
        // context.
        if (context is LifecycleActivity) {
            this.mContext = context
        } else {
            this.mContext = context.applicationContext
        }
    }

    /**
     * Force updates and alwaysShow show the dialog at once; otherwise it is throttled by
     * app_update_period in seconds, with 86400 passed as the fallback, compared against
     * updateDialogTimestamp in milliseconds.
     */
    private fun checkIfShow(info: VersionInfo) {
        var alwaysShow: Boolean
        if (arguments != null) {
            alwaysShow = arguments.getBoolean("alwaysShow")
        } else {
            alwaysShow = false
        }
        //强制更新 || 需要总是提示弹窗
        if (info.isForceUpdate || alwaysShow) {
            showDownloadDialog(info)
        } else {
            val now: Long = TimeUtil.getTimeInMillis()
            val lastTime: Long = McPreferences.getDefault().getLong("updateDialogTimestamp", 0L)
            val updateDialogPeriod: Int = ResUtils.getIntegerByName(mContext, "app_update_period", 86400)
            //周期不大于0 || 距上次提示已超过周期（两次提示对话框间隔）
            if (updateDialogPeriod <= 0 || (updateDialogPeriod > 0 && (now - lastTime - updateDialogPeriod * 1000L) > 0L)) {
                showDownloadDialog(info)
            }
        }
    }

    //有新版本或仅展示时，弹出更新对话框
    private fun showDownloadDialog(info: VersionInfo) {
        var onlyShow: Boolean
        if (arguments != null) {
            onlyShow = arguments.getBoolean("onlyShow")
        } else {
            onlyShow = false
        }
        // hasNewVersion() gates the dialog unless onlyShow asks for it anyway.
        if (info.hasNewVersion() || onlyShow) {
            // A FragmentActivity hosts the dialog fragment directly; any other context starts an
            // activity through the implicit action <packageName>.app.update.
            if (this.mContext is FragmentActivity) {
                val fragmentManager = (this.mContext as FragmentActivity).supportFragmentManager
                AppUpdateFragment.show(fragmentManager, info, onlyShow)
            } else {
                val intent = Intent(mContext!!.packageName + ".app.update")
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (this.mContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("versionInfo", info)
                this.mContext!!.startActivity(intent)
            }
        }
    }

    /**
     * 检查更新
     */
    override fun run() {
        val version = arguments?.getParcelable<VersionInfo>("versionInfo")
        val forceRequest = arguments?.getBoolean("forceRequest")

        // The server is queried when forced or when MamSdk has no cached version; otherwise the
        // cached version is compared locally.
        if (forceRequest == true || null == version) {
            MamSdk.restClient().checkUpdate()
                    .subscribeOn(Schedulers.io())
                    .compose(ResultTransformer())
                    .let {
                        // Binding to ON_DESTROY ends the request together with the activity, so no
                        // dialog is shown for a destroyed screen; other contexts get no binding.
                        if (this@AppUpdateTask.mContext is LifecycleActivity) {
                            it.compose((this@AppUpdateTask.mContext as LifecycleActivity).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        } else {
                            it
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MapObserver<Result<CheckUpdate>>() {
                        override fun onSuccess(result: Result<CheckUpdate>) {
                            // The cache is refreshed before the dialog and callback run; a null
                            // data leaves both the cache and the dialog untouched.
                            result.data?.let { MamSdk.refreshAppVersion(it.latestVersion) }
                            var showDialog: Boolean
                            if (arguments != null) {
                                // showDialog defaults to true when the key is absent.
                                showDialog = arguments.getBoolean("showDialog", true)
                            } else {
                                showDialog = true
                            }
                            if (showDialog) {
                                result.data?.latestVersion?.let { checkIfShow(it) }
                            }
                            if (mAppCheckUpdateCallback != null) {
                                var hasNewVersion = false
                                // The callback's answer is read again from MamSdk's cached
                                // version, after the refresh above, not taken from result.
                                if (MamSdk.appVersion() != null && MamSdk.appVersion().hasNewVersion()) {
                                    hasNewVersion = true
                                }

                                mAppCheckUpdateCallback!!.onSuccess(hasNewVersion)
                            }
                        }

                        // Failures are only logged; the callback is not invoked.
                        override fun onFailed(e: Throwable?) {
                            MLog.e(e)
                        }
                    })
        } else {
            //既然本地数据已经存在,直接进行比对
            Observable.just(MamSdk.appVersion())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<VersionInfo>(mContext) {
                    // The cached version is emitted on the main thread and goes through the same
                    // dialog and callback steps as the network branch.
                    override fun onSuccess(result: VersionInfo) {
                        var showDialog: Boolean
                        if (arguments != null) {
                            showDialog = arguments!!.getBoolean("showDialog", true)
                        } else {
                            showDialog = true
                        }
                        if (showDialog) {
                            checkIfShow(result)
                        }
                        if (mAppCheckUpdateCallback != null) {
                            var hasNewVersion = false
                            if (MamSdk.appVersion() != null && MamSdk.appVersion().hasNewVersion()) {
                                hasNewVersion = true
                            }

                            mAppCheckUpdateCallback!!.onSuccess(hasNewVersion)
                        }
                    }

                    override fun onFailed(e: Throwable?) {
                        MLog.e(e)
                    }

                    override fun report(context: Context?, e: Throwable?) {
                    }
                })
        }
    }

    /**
     * Must be called before run() for the result to reach the callback.
     */
    fun setAppCheckUpdateCallback(callback: AppCheckUpdateCallback?) {
        mAppCheckUpdateCallback = callback
    }
}
