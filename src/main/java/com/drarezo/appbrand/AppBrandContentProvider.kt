/*
 * Routes app-brand requests that arrive through ContentProvider.call, picking the handler by the
 * method-name constants in the companion object. The open-web-view path chooses between the plain
 * web activity and one of the numbered AppBrandUI slots. It tries, in order, resuming the floating
 * button's target, reusing a running slot with a matching bundle, taking an idle slot from the
 * preference bit state, and finally evicting another slot's task. appBrandBundleMap records the
 * open slots, filled and emptied by the onCreate and onDestroy callbacks, and it also holds the
 * saved recent-task bundle. Every access to the map is synchronized on the map itself.
 */
package com.drarezo.appbrand

import android.app.ActivityManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.URLParser
import com.branoro.bean.ModuleUIHelper
import java.util.TreeMap

class AppBrandContentProvider : ContentProvider() {
    /**
     * Assigned only in onCreate, and only when the authority lookup succeeds; it stays
     * uninitialized otherwise.
     */
    private lateinit var mUri: Uri
    /**
     * Keys are slot ids or RECENT_TASK_NAME, and values are the bundles reported for them, which
     * may be null. TreeMap keeps the keys sorted, so the firstOrNull search in call scans them in
     * key order.
     */
    private val appBrandBundleMap = TreeMap<String, Bundle?>()

    /**
     * Scans the app's tasks from the last index to the first. It finishes and removes the first
     * task whose base intent carries a non-empty APP_BRAND_ID that differs from the one the
     * floating button shows, then returns that id so the caller can reuse the slot. For example,
     * if the button shows "pkg.AppBrandUI3" and a task holds "pkg.AppBrandUI2", that task is
     * removed and "pkg.AppBrandUI2" is returned.
     */
    private fun finishAndRemoveUselessTask(): String {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE)
                as ActivityManager?
        activityManager?.let {
            for (i in it.appTasks.indices.reversed()) {
                val task = it.appTasks[i]
                val temp = task.taskInfo.baseIntent.getStringExtra(APP_BRAND_ID)
                val active = FloatButton.floatButton?.bundle?.getString(APP_BRAND_ID)
                if (!temp.isNullOrEmpty() && active != temp) {
                    task.finishAndRemoveTask()
                    return temp
                }
            }
        }
        // Used when no task qualifies. "${1}" interpolates to "1", giving for example
        // "com.pkg.AppBrandUI1".
        return "${context?.packageName}.$APP_BRAND_TAG${1}"
    }

    /****************************************ContentProvider实现及静态方法*****************************************************/
    private fun queryAuthority(context: Context): String? {
        // Reads the authority declared for this provider. Any exception is logged and null is
        // returned, which makes onCreate report failure.
        try {
            val componentName = ComponentName(context, AppBrandContentProvider::class.java.name)
            val packageManager = context.packageManager
            val providerInfo = packageManager?.getProviderInfo(componentName, 0)
            return providerInfo?.authority
        } catch (e: Exception) {
            MLog.e(e)
        }
        return null
    }

    /**
     * Starts the implicit action "<package>.ModuleWebActivity". When the bundle's appTaskId equals
     * the current activity's task id, the launch goes through that activity so the page joins its
     * task. Otherwise it starts from the provider's context with FLAG_ACTIVITY_NEW_TASK, which a
     * non-activity context needs. A missing appTaskId reads as 0.
     */
    private fun startWebActivity(context: Context, bundle: Bundle?) {
        val intent = Intent("${context.packageName}.ModuleWebActivity")
        intent.putExtras(bundle ?: Bundle.EMPTY)
        val activity = AppManager.currentActivity()
        if (activity != null && bundle != null && bundle.getInt("appTaskId") == activity.taskId) {
            activity.startActivity(intent)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Method names that match no branch fall through and return null. Only
     * METHOD_RESTORE_RECENT_TASK returns a bundle.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            METHOD_OPEN_WEBVIEW -> {
                context?.let {
                    // Gives the extras this class's loader so that parcelables inside them can be
                    // unparceled when they are read.
                    extras?.let { ext -> ext.classLoader = AppBrandContentProvider::class.java.classLoader }
                    // With the app-brand flag off, every open request goes straight to the plain
                    // web activity.
                    if (!BuildConfigHelper.fAppBrand()) {
                        startWebActivity(it, extras)
                        return null
                    }
                    MLog.i(extras)
                    val intent = Intent()
                    intent.putExtras(extras ?: Bundle.EMPTY)
                    // A non-empty action means the caller already named a slot, so the slot search
                    // below is skipped.
                    var action = intent.getStringExtra(APP_BRAND_ID) // 可能为AppBrandUI1
                    val url = intent.getStringExtra("url")
                    var identifier = intent.getStringExtra("identifier")
                    // When no identifier is given, it is taken from the url's mc_widget_identifier
                    // parameter and written back into the intent.
                    if (TextUtils.isEmpty(identifier) && !url.isNullOrEmpty() && url.contains("mc_widget_identifier")) {
                        val urlParser = URLParser(url)
                        identifier = urlParser.getParam("mc_widget_identifier")
                        intent.putExtra("identifier", identifier)
                    }
                    //无identifier或在白名单中，直接唤起N号Activity
                    val inWhiteList = WHITE_LIST.contains(identifier)
                    if (TextUtils.isEmpty(identifier) || inWhiteList) {
                        // Passes the original extras, not the intent, so an identifier parsed from
                        // the url is not included here.
                        startWebActivity(it, extras)
                        return null
                    }
                    if (!TextUtils.isEmpty(identifier)) {
                        // A false result from ModuleUIHelper.filter ends the request without any
                        // launch.
                        if (!ModuleUIHelper.filter(context!!, identifier ?: "")) {
                            return null
                        }
                    }
                    if (TextUtils.isEmpty(action)) {
                        if (FloatButton.isSameAppBrandTarget(intent)) {
                            FloatButton.floatButton?.resumeAppBrand(intent.extras)
                            return null
                        }
                        // Matches only entries whose key equals their bundle's own APP_BRAND_ID
                        // and whose target matches the intent. The match is copied into an
                        // immutable entry inside the lock, so the map entry is not read after the
                        // lock is released.
                        val temp = synchronized(appBrandBundleMap) { appBrandBundleMap.entries.firstOrNull {//当前打开的是否已在运行列表中
                            TextUtils.equals(
                                it.key,
                                it.value?.getString(APP_BRAND_ID)
                            ) && FloatButton.isSameAppBrandTarget(intent, it.value)
                        }?.let { java.util.AbstractMap.SimpleImmutableEntry(it) } }
                        if (temp != null) {
                            intent.action = temp.value?.getString(APP_BRAND_ID)
                            // Clearing the component lets the action alone resolve the slot's
                            // activity.
                            intent.component = null
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            it.startActivity(intent)
                            return null
                        }
                        //获取空闲的AppBrandUI
                        val index = getIdleAppBrandId()
                        // An idle id such as "AppBrandUI2" gets the package prefix, giving
                        // "com.pkg.AppBrandUI2". When all five state bits are set, a task is
                        // evicted and its id is reused instead.
                        action = if (index == null) finishAndRemoveUselessTask() else it.packageName + "." + index
                    }
                    intent.action = action
                    // Stores the chosen action as APP_BRAND_ID so the launched UI can report the
                    // same id back through onCreate and onDestroy.
                    intent.putExtra(APP_BRAND_ID, action)
                    intent.component = null
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            METHOD_ONCREATE -> {//AppBrandUI渲染页面回调该方法，记录打开的AppBrandUI
                extras?.getString(APP_BRAND_ID)?.run {
                    // A later onCreate for the same id replaces the earlier bundle.
                    synchronized(appBrandBundleMap) { appBrandBundleMap.put(this, extras) }
                }
            }
            METHOD_ONDESTROY -> {//AppBrandUI销毁回调该方法，移除运行列表中的AppBrandUI
                extras?.getString(APP_BRAND_ID)?.run {
                    synchronized(appBrandBundleMap) { appBrandBundleMap.remove(this) }
                }
            }
            METHOD_SHOW_FLOAT_WINDOW -> {
                FloatButton.visible(true)
            }
            METHOD_HIDE_FLOAT_WINDOW -> {
                FloatButton.visible(false)
                FloatButton.hideTaskView()
            }
            METHOD_EXIT_TASK -> {
                FloatButton.floatButton?.dismissAndFinishTarget()
                // Once the recent-task entry is set to null, a later restore returns null until a
                // new save. Every activity in AppManager's stack is then finished.
                synchronized(appBrandBundleMap) { appBrandBundleMap.put(RECENT_TASK_NAME, null) }
                AppManager.getActivityStack().forEach {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        it.finishAndRemoveTask()
                    } else {
                        it.finishAffinity()
                    }
                }
            }
            METHOD_SAVE_RECENT_TASK -> {
                // Overwrites any earlier saved bundle; restore hands back this same stored bundle.
                synchronized(appBrandBundleMap) { appBrandBundleMap.put(RECENT_TASK_NAME, extras) }
            }
            METHOD_RESTORE_RECENT_TASK -> {
                return synchronized(appBrandBundleMap) { appBrandBundleMap[RECENT_TASK_NAME] }
            }
        }

        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Only call is served; delete, insert, query and update all throw.
        throw UnsupportedOperationException("Not implement in AppBrand")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implement in AppBrand")
    }

    /**
     * Returns true only when the authority resolves, and false also when there is no context.
     */
    override fun onCreate(): Boolean {
        var result = false
        MLog.i("AppBrandContentProvider onCreate")
        context?.let {
            val authority = queryAuthority(it)
            if (authority != null) {
                // Keeps an already assigned mUri from being replaced.
                if (!::mUri.isInitialized) {
                    mUri = Uri.parse("content://$authority")
                }
                result = true
            }
        }
        return result
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException("Not implement in AppBrand")
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("Not implement in AppBrand")
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    companion object {
        const val METHOD_OPEN_WEBVIEW = "openWebview"//打开出app应用的方法名
        const val METHOD_ONCREATE = "onCreate"
        const val METHOD_ONDESTROY = "onDestroy"
        const val METHOD_SHOW_FLOAT_WINDOW = "showFloatWindow"
        const val METHOD_HIDE_FLOAT_WINDOW = "hideFloatWindow"
        const val METHOD_EXIT_TASK = "exitTask"//退出
        const val METHOD_SAVE_RECENT_TASK = "saveRecentTask"
        const val METHOD_RESTORE_RECENT_TASK = "storeRecentTask"
        /**
         * Empty, so the white-list check in call never matches.
         */
        val WHITE_LIST = arrayOf<String>()

        /***************************ContentProvider的实现和静态方法*********************************************/
        fun call(context: Context, method: String, arg: String?, extras: Bundle?): Bundle? {
            // Any Throwable is logged and turned into null, so callers cannot tell a failure from
            // an empty reply.
            return try {
                context.contentResolver.call(contentUri(context), method, arg, extras)
            } catch (e: Throwable) {
                MLog.e(e)
                null
            }
        }

        fun contentUri(context: Context): Uri {
            try {
                val componentName = ComponentName(context, AppBrandContentProvider::class.java.name)
                val packageManager = context.packageManager
                packageManager?.let {
                    val providerInfo = packageManager.getProviderInfo(componentName, 0)
                    return Uri.parse("content://${providerInfo.authority}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Uri.parse("content://${context.packageName}.${AppBrandContentProvider::class.java.name}")
        }
    }
}
