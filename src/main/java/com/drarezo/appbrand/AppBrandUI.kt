/*
 * An abstract Cordova-based activity that hosts a mini-app page and ties its lifecycle to a
 * swipe-back layout, a floating corner badge, a floating button and AppBrandContentProvider.
 * loadUrl attaches the corner badge once, passing the page's icon, name and URL. Lifecycle
 * callbacks report creation, destruction and recent-task changes to the provider, and set or clear
 * this activity's bit in a shared "taskState" preference. finish either slides a translucent page
 * out, sends the task to the back, or exits the mini-app. setSkipResumeFlag lets the next onResume
 * be skipped once.
 */
package com.drarezo.appbrand

import android.app.ActivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.base.swipebackhelper.SwipeBackLayout
import com.drarezo.util.McPreferences
import com.drarezo.util.RomUtils
import com.drarezo.web.McCordovaActivity
import app.swipeback.SwipeBackHelper
import app.swipeback.SwipeBackManager

abstract class AppBrandUI : McCordovaActivity() {
    companion object {
        //启动时传入 接收时判断是否finish()
        const val EXTRA_FINISH = "finish"
        const val EXTRA_FINISH_IF_NOT_RESUME = "finishIfNotResume"

        /**
         * Key in the per-user preferences; because it defaults to true, the tech tip dialog shows
         * until the first onCreate stores false.
         */
        private const val EXTRA_SHOW_TECH_DIALOG = "showTechDialog"
    }

    private var isResume = false
    /**
     * Set when the task is moved to the back instead of finishing; the next full onResume consumes
     * it and resets the swiped content position.
     */
    private var requestResetSwipeLayout = false
    /**
     * When true, the next onResume returns right after super without touching any state, and
     * clears the flag.
     */
    private var skipResume: Boolean = false;
    /**
     * Becomes true on the first loadUrl even when swipeBackLayout is null, so the corner badge can
     * never be attached by a later load.
     */
    private var attachFloatCorner = false

    internal var swipeBackLayout: SwipeBackLayout? = null


    override fun isSupportSwipeBack(): Boolean = false

    /**
     * Posts the identifier to BundleHandler only when it is non-null, then closes the whole task.
     */
    private fun exitMiniApp(name:String?){
        name?.let {
            val bundle = Bundle().apply {
                putString("identifier",name)
            }
            BundleHandler.handleBundle("workplace_exit_h5_name", bundle)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finishAffinity()
        }
    }

    override fun setToolbarTitle(title: CharSequence?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Mirrors the title into the recent-apps card label.
            setTaskDescription(ActivityManager.TaskDescription(title?.toString()))
        }
        super.setToolbarTitle(title)
    }

    private fun updateRecentTaskName(extras: Bundle? = null) {
        AppBrandContentProvider.call(context, "saveRecentTask", null,extras)
    }


    override fun finish() {
        // An undragged translucent page (content left at 0) animates itself out; the return skips
        // the recent-task update and the rest of finish.
        if (swipeBackLayout?.isPageTranslucent() == true) {
            swipeBackLayout?.getChildAt(0)?.run {
                if (left == 0) {
                    FloatCorner.detach(swipeBackLayout!!)
                    swipeBackLayout?.scrollToFinishActivity()
                    return
                }
            }
        }
        updateRecentTaskName()

        // A swipe layout tagged true marks a page that may stay in the background, unless the
        // intent asks for a real finish.
        if (swipeBackLayout?.tag == true && intent.getBooleanExtra(EXTRA_FINISH, false).not()) {
            // Without float-window permission only the dialog is shown and the activity stays
            // open.
            if (!RomUtils.checkFloatWindowPermission(this@AppBrandUI)) {
                AppBrandPermissionDialog().show(supportFragmentManager, null)
            } else {
                requestResetSwipeLayout = true

                if (FloatButton.isSameAppBrandTarget(intent)) FloatButton.floatButton?.visible(true)

                // Keeps the activity alive; the float button is shown first if it targets this
                // intent.
                moveTaskToBack(true)
            }
        } else {
            exitMiniApp(intent.getStringExtra("identifier"))
        }
    }

    override fun loadUrl(url: String?) {
        if (!attachFloatCorner) {
            if (swipeBackLayout != null) {
                //1.设置界面信息
                val bundle = intent.extras ?: Bundle()
                moduleInfo?.let { info ->
                    bundle.run {
                        putString("appBrandIcon", info.icon)
                        putString("appBrandName", info.name)
                    }
                }
                // The URL goes both into the badge bundle and into the intent.
                bundle.putString("appBrandUrl", url)
                intent.putExtra("appBrandUrl",url)
                // Built from the package name and the concrete subclass's simple name, separated
                // by a dot.
                bundle.putString("appBrandId", "$packageName.${javaClass.simpleName}")

                //2.设置浮动角标
                FloatCorner.attach(swipeBackLayout!!, bundle)
            }
            attachFloatCorner = true
        }
        super.loadUrl(url)
    }

    override fun onBackPressed() {
        updateRecentTaskName()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        swipeBackLayout = SwipeBackManager.requireHelper(this).getSwipeLayout()

        // The stored empId selects per-user preferences; a null or empty id falls back to
        // preferences opened with a null name.
        val empId = McPreferences.newInstance("AppBrandUI", 2).getString("empId", null)
        val p = if (TextUtils.isEmpty(empId)) {
            McPreferences.newInstance(null, 2)
        } else {
            McPreferences.newInstance(empId, 2)
        }
        // 只提示一次
        if (p.getBoolean(EXTRA_SHOW_TECH_DIALOG, true)) {
            p.putBoolean(EXTRA_SHOW_TECH_DIALOG, false)
            AppBrandTechTipDialog().show(supportFragmentManager, null)
        }
        AppBrandContentProvider.call(context, "onCreate", null, intent.extras)

        findViewById<View>(R.id.action_overflow)?.setOnClickListener { view ->
            AppBrandNavigation.actionOverflow(this@AppBrandUI, webView, wxUrl, true, swipeBackLayout?.tag == true)
        }
    }

    override fun onDestroy() {
        // The index is used as a bit mask: with key 4 and taskState 6, onDestroy stores 6 and not
        // 4, which is 2, while onResume stores 2 or 4, which is 6.
        val key = getAppBrandIndex(javaClass.simpleName)
        val p = McPreferences.newInstance("AppBrandUI", 2)
        val taskState = p.getInt("taskState", 0)
        p.putInt("taskState", taskState and key.inv())

        AppBrandContentProvider.call(context, "onDestroy", null, intent.extras)

        super.onDestroy()
    }

    override fun onPause() {
        if (FloatButton.isSameAppBrandTarget(intent)) {
            FloatButton.floatButton?.onTargetPause()
        }

        updateRecentTaskName()
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        if (skipResume) {
            skipResume = false
            return
        }

        isResume = true
        if (requestResetSwipeLayout) {
            requestResetSwipeLayout = false
            SwipeBackManager.requireHelper(this).resetContentPosition()
        }

        if (FloatButton.isSameAppBrandTarget(intent)) {
            FloatButton.floatButton?.onTargetResume()
            FloatButton.floatButton?.visible(false)
        }

        val key = getAppBrandIndex(javaClass.simpleName)
        val p = McPreferences.newInstance("AppBrandUI", 2)
        val taskState = p.getInt("taskState", 0)
        p.putInt("taskState", taskState or key)

        // Adds taskId to the extras before saving the recent task; with no extras, null is passed.
        updateRecentTaskName(intent.extras?.also { it.putInt("taskId", taskId) })

    }


    override fun onStop() {
        isResume = false
        super.onStop()
    }

    override fun setSkipResumeFlag(skip: Boolean) {
        skipResume = skip;
    }
}
