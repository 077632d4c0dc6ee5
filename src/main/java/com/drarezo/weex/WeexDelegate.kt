/*
 * Hosts a Weex page inside an activity and is driven by that activity's lifecycle callbacks.
 * onCreate builds a fresh WXSDKInstance and copies the intent's data URI into the url extra, and
 * onCreateView supplies the container. onPostCreate then reads url, pageName, extras and json from
 * the intent and renders asynchronously. The rendered root view arrives in onViewCreated and
 * replaces the container's children. Lifecycle and activity-result events are forwarded to the
 * instance, and a local broadcast receiver rebuilds and re-renders the page on refresh or reload
 * broadcasts until onDestroy unregisters it.
 */
package com.drarezo.weex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.drarezo.ActivityDelegate
import com.drarezo.base.BaseActivity
import com.drarezo.log.MLog
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.ui.component.NestedContainer
import kotlin.jvm.JvmStatic

@Keep
class WeexDelegate(activity: BaseActivity<*>) : ActivityDelegate(activity),
    IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor {

    private var mWXSDKInstance: WXSDKInstance? = null
    private var mContainer: ViewGroup? = null
    /**
     * Non-null exactly while a receiver is registered with LocalBroadcastManager; the register and
     * unregister methods set and clear it.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null

    companion object {
        @JvmStatic
        fun create(activity: BaseActivity<*>): WeexDelegate {
            return WeexDelegate(activity)
        }
    }

    /**
     * Runs after onCreate, so the instance built there exists and any url written by
     * createWeexInstance or loadUrl is already in the intent.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        renderPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        createWeexInstance()
        // Passing null for both arguments selects DefaultBroadcastReceiver and the refresh/reload
        // filter.
        registerBroadcastReceiver(mBroadcastReceiver, null)
    }

    override fun onDestroy() {
        unregisterBroadcastReceiver()
        mWXSDKInstance?.onActivityDestroy()
    }

    /**
     * 在调用mWXInstance.render方法之前，需要执行此方法来重新创建一个实例。
     */
    private fun createWeexInstance() {
        // The old instance is detached from this listener before it is destroyed, so it sends no
        // further callbacks into this delegate. This path runs on every refresh broadcast.
        if (null != mWXSDKInstance) {
            mWXSDKInstance!!.registerRenderListener(null)
            mWXSDKInstance!!.destroy()
            mWXSDKInstance = null
        }
        mWXSDKInstance = WXSDKInstance(activity).apply {
            registerRenderListener(this@WeexDelegate)
        }
        //动态加载本地文件
        val intent = activity.intent
        intent?.data?.let {
            if (it.scheme == "wxfile") {
                val path = it.buildUpon().scheme("file").build().toString()
                activity.intent.putExtra("url", path)
            } else {
                activity.intent.putExtra("url", it.toString())
            }
        }
    }

    /**
     * Read fresh on each access. When the intent has no extras, an empty Bundle is returned, so
     * renderPage finds no url and renders nothing.
     */
    private val bundle: Bundle
        get() {
            val intent = activity.intent
            return intent.extras ?: Bundle()
        }

    private fun renderPage() {
        val url = bundle.getString("url") ?: return
        mWXSDKInstance?.let {
            // Falls back to the url, so a page without a pageName extra is named after its
            // address.
            val pageName = bundle.getString("pageName") ?: url
            val map: MutableMap<String, Any?> = HashMap()
            // Entries of the nested extras bundle become the render options. bundleUrl is written
            // after them, so it overrides any extras key with that name.
            bundle.getBundle("extras")?.let { extras ->
                for (key in extras.keySet()) {
                    map[key] = extras[key]
                }
            }
            map["bundleUrl"] = url
            it.renderByUrl(
                pageName,
                url,
                map,
                bundle.getString("json"),
                WXRenderStrategy.APPEND_ASYNC
            )
        }
    }

    /**
     * Only stores the url; it takes effect at the next renderPage, which runs in onPostCreate or
     * after a refresh broadcast.
     */
    override fun loadUrl(url: String) {
        // getExtras() returns a copy, so write to the intent itself
        activity.intent.putExtra("url", url)
    }

    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        if (view != null) {
            // If onCreateView has not run yet there is no container, and the rendered view is
            // dropped.
            mContainer?.run {
                removeAllViews()
                addView(view)
            }
        }
    }

    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {

    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {

    }

    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        MLog.e("$errCode:$msg")
    }

    override fun onCreateNestInstance(instance: WXSDKInstance?, container: NestedContainer?) {
        Log.d("WeexDelegate", "Nested Instance created.")
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mWXSDKInstance?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        mWXSDKInstance?.onActivityStop()
    }

    override fun onStart() {
        mWXSDKInstance?.onActivityStart()
    }

    override fun onPause() {
        mWXSDKInstance?.onActivityPause()
    }

    override fun onResume() {
        mWXSDKInstance?.onActivityResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is kept so onViewCreated can later swap the rendered Weex view into it.
        mContainer = CoordinatorLayout(activity).also {
            it.fitsSystemWindows = true
        }
        return mContainer
    }

    /**
     * 开启接收刷新的localBroadCastManager
     */
    fun registerBroadcastReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?) {
        mBroadcastReceiver = receiver ?: DefaultBroadcastReceiver()
        val intentFilter = filter ?: IntentFilter().apply {
            addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH)
            addAction("js_framework_reload")
        }
        val lbm = LocalBroadcastManager.getInstance(activity.applicationContext)
        lbm.registerReceiver(mBroadcastReceiver!!, intentFilter)
    }

    /**
     * 取消localBroadCastManager
     */
    fun unregisterBroadcastReceiver() {
        // The null check makes a second call, or a call before any registration, do nothing.
        if (mBroadcastReceiver != null) {
            val lbm = LocalBroadcastManager.getInstance(activity.applicationContext)
            lbm.unregisterReceiver(mBroadcastReceiver!!)
            mBroadcastReceiver = null
        }
    }

    inner class DefaultBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Both actions rebuild the instance before rendering, so the page is always rendered
            // into a new WXSDKInstance rather than the previous one.
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH == intent.action) {
                createWeexInstance()
                renderPage()
            } else if ("js_framework_reload" == intent.action) {
                createWeexInstance()
                renderPage()
            }
        }

    }
}
