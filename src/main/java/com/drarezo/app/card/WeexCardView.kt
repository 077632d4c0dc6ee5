/*
 * Hosts a Weex-rendered card inside the base card container. Each view creation releases any
 * previous WXSDKInstance and builds a fresh one with a render listener. If the module is already
 * present and not updatable, the card's index.js is rendered at once; otherwise the card registers
 * on EventBus, asks ModuleBean to update the module, and renders when a matching progress event
 * arrives. After the first successful render the card observes the host lifecycle and forwards its
 * events to the instance. A background event snapshots the container into a bitmap foreground and
 * releases the instance; a later resume rebuilds it.
 */
package com.drarezo.app.card

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drarezo.app.card.event.MailWeexCardEvent
import com.drarezo.base.LifecycleProvider
import com.drarezo.log.MLog
import com.drarezo.widget.McEmptyLayout
import com.branoro.common.sdk.util.URL
import com.branoro.event.AppBackgroundEvent
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import java.io.File
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class WeexCardView : AbsCardView, LifecycleObserver {
    /**
     * Null between a release and the next afterWeexSdkInit; every forward uses ?., so lifecycle
     * and refresh calls do nothing while it is null.
     */
    private var mWXSDKInstance: WXSDKInstance? = null
    /**
     * Set by showErrorContent and showNoContent and cleared on release, so hasRendered also counts
     * a failed attempt as finished.
     */
    private var tryRenderButFailed = false

    override fun onViewCreated() {
        MLog.i("$TAG onViewCreated WXSDKEngine.isInitialized()=>" + WXSDKEngine.isInitialized())
        afterWeexSdkInit()
    }

    /**
     * The release runs first, so the null check below normally finds no instance and a new one is
     * always registered with a fresh listener.
     */
    private fun afterWeexSdkInit() {
        releaseWXSDKInstance()
        MLog.i("$TAG onViewCreated " + module.identifier + " isBusy:" + module.isBusy + " state:" + module.state)
        if (mWXSDKInstance == null) {
            mWXSDKInstance = WXSDKInstance(provider.context)
            mWXSDKInstance?.onActivityCreate()
            mWXSDKInstance?.registerRenderListener(object : IWXRenderListener {
                override fun onViewCreated(wxSDKInstance: WXSDKInstance?, view: View?) {
                    MLog.i("$TAG onViewCreated : width:" + view?.width + ",height:" + view?.height)
                    // Clears the previous Weex view or any leftover children before the new root
                    // view is added.
                    container?.removeAllViews()
                    addView(view)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The bitmap foreground left by handleContainerShot stays over the new
                        // view for 2000 ms before being cleared. View.foreground needs API 23,
                        // hence the version check.
                        foregroundRunnable = Runnable {
                            MLog.i("$TAG foregroundRunnable")
                            container?.foreground = null
                        }
                        container?.postDelayed(foregroundRunnable, 2000)
                    }
                    emptyLayout?.visibility=View.GONE

                }
                override fun onRenderSuccess(wxSDKInstance: WXSDKInstance?, width: Int, height: Int) {
                    MLog.i("$TAG onRenderSuccess " + identifier() + " : width:" + width + ",height:" + height)
                    // The observer is added once per card object, not once per render. If
                    // addObserver throws, the flag stays true and the add is not retried.
                    if (!hasAddObserver) {
                        hasAddObserver = true
                        try {
                            provider.lifecycleOwner.lifecycle.addObserver(this@WeexCardView)
                        } catch (ignore: Throwable) {
                        }

                    }
                    // Registration checks isRegistered first, so calling it again after a render
                    // that came from the update path is harmless.
                    registerEventBus()
                }

                override fun onRefreshSuccess(wxSDKInstance: WXSDKInstance?, width: Int, height: Int) {
                    MLog.i("$TAG onRefreshSuccess : width:$width,height:$height")
                }

                override fun onException(wxSDKInstance: WXSDKInstance?, errCode: String?, msg: String?) {
                    MLog.d("$TAG-->error:$msg")
                    showErrorContent()
                }
            })
        }

        emptyLayout?.state = 6
        // Example: the directory exists and ModuleBean knows the module, which is not updatable,
        // so it renders now. The directory exists but the module is updatable, or the directory is
        // missing: the update path runs instead.
        if (File(cardDir()).exists()) {
            if (ModuleBean.getInstance(provider.context).isExits(module) && !module.isUpdatable) {
                renderWeex()
            }else {
                registerEventBus()
                // This local shadows the property. It is ModuleBean's stored record, used only to
                // skip update while that record is busy; the update itself is given this.module.
                val module = ModuleBean.getInstance(provider.context).getModuleByIdentifier(module.identifier)
                if (module == null || !module.isBusy) ModuleBean.getInstance(provider.context).update(this.module)
            }
        } else {
            registerEventBus()
            val module = ModuleBean.getInstance(provider.context).getModuleByIdentifier(module.identifier)
            if (module == null || !module.isBusy) ModuleBean.getInstance(provider.context).update(this.module)
        }
    }

    /**
     * Kept in a field so handleContainerShot can cancel a pending clear before it sets a new
     * snapshot.
     */
    private var foregroundRunnable: Runnable? = null
    private var hasAddObserver = false

    constructor(provider: LifecycleProvider,
                module: ModuleInfo) : super(provider, module)
    /**
     * Module root directory for the identifier; path() adds the card entry file beneath it.
     */
    fun cardDir(): String {
        return URL.getModulePath(identifier())
    }
    override val view: View?
        get() = container

    fun hasRendered(): Boolean {
        // Parsed as (mEnd ?: false) || tryRenderButFailed, so it is false when there is no
        // instance and no failed attempt.
        return mWXSDKInstance?.mEnd ?: false || tryRenderButFailed
    }

    /**
     * Only the first element is compared, by identifier, buildNo and name; an empty list never
     * matches.
     */
    override fun areItemsTheSame(data: ArrayList<ModuleInfo>): Boolean {
        if (data.isEmpty())
            return false
        if (module.identifier == data[0].identifier &&
                module.buildNo == data[0].buildNo &&
                module.name == data[0].name) {
            return true
        }
        return false
    }

    /**
     * A differing first module releases the current instance and swaps module without rendering. A
     * new render comes from onViewCreated, or from onResume, which rebuilds when the instance is
     * null.
     */
    override fun onBind(data: ArrayList<ModuleInfo>) {
        if (areItemsTheSame(data) || data.isEmpty()) {
            return
        }
        //如果元素不一致,那么就刷新
        onDestroy()
        module = data[0]
    }

    override fun seq(): Int {
        return module.cardSeq
    }

    override fun updateBadge(map: Map<String, Int>) {
        // An identifier missing from the map keeps the current task count.
        module.taskCount = map[module.identifier] ?: module.taskCount
    }

    /**
     * Serves both the card's own destroy and the lifecycle ON_DESTROY; on a null instance it only
     * resets state and unregisters.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        MLog.i("$TAG onDestroy")
        releaseWXSDKInstance()
    }

    override fun onRefresh() {
        MLog.i("$TAG onRefresh " + module.identifier)
        // The refresh reaches the Weex page as a global event; there is no local re-render.
        mWXSDKInstance?.fireGlobalEventCallback("mcCardRefreshEvent", null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Rebuilds after a background release. The observer is only added after a successful
        // render, so this path runs only once one has happened.
        if (mWXSDKInstance == null) {
            onViewCreated()
        }
        mWXSDKInstance?.onActivityResume()
        MLog.i("$TAG onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mWXSDKInstance?.onActivityPause()
        MLog.i("$TAG onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mWXSDKInstance?.onActivityStop()
        MLog.i("$TAG onStop")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            mWXSDKInstance?.fireGlobalEventCallback("mcCardAppearEvent", null)
        } else {
            mWXSDKInstance?.fireGlobalEventCallback("mcCardDisappearEvent", null)
        }
    }

    override fun visible(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        // Events for other identifiers are ignored; for this one, only state 3 triggers renderWeex
        // and other states are just logged.
        if (event.moduleInfo.identifier == identifier()) {
            MLog.i("$TAG " + event.moduleInfo.identifier + " " + event.state)
            if (event.state == 3) {
                renderWeex()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MailWeexCardEvent) {
        MLog.i("$TAG MailWeexCardEvent")
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppBackgroundEvent) {

        // The snapshot is taken before release so it captures the rendered content. Release also
        // unregisters from EventBus, so no further events arrive until the instance is rebuilt.
        handleContainerShot()
        releaseWXSDKInstance()
        MLog.i("$TAG AppBackgroundEvent handleContainerShot")
    }

    private fun handleContainerShot() {
        val start = System.currentTimeMillis()
        MLog.i("$TAG handleContainerShot start " + identifier())
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && container != null) {
                container?.apply {
                    // Cancels a pending foreground clear so it cannot wipe the snapshot set below.
                    removeCallbacks(foregroundRunnable)
                    if (width > 0 && height > 0) {
                        // RGB_565 uses two bytes per pixel; a 1080 by 600 container gives
                        // 1,296,000 bytes, the byteCount logged below.
                        val bitmap: Bitmap? = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        if (bitmap != null) {
                            draw(Canvas(bitmap))
                            // Children are removed after drawing, so only the bitmap foreground
                            // shows the card.
                            removeAllViews()
                            foreground = BitmapDrawable(resources, bitmap)
                            MLog.i("$TAG handleContainerShot createBitmap ${System.currentTimeMillis() - start} width: ${width} height: $height byteCounts: ${bitmap.byteCount}")
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {
        }

    }

    internal fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The listener is detached before destroy so late callbacks do not reach this card. Any
     * throwable skips the remaining steps silently, leaving the field and EventBus registration as
     * they were.
     */
    private fun releaseWXSDKInstance() {
        try {
            mWXSDKInstance?.registerRenderListener(null)
            mWXSDKInstance?.destroy()
            mWXSDKInstance = null
            tryRenderButFailed = false
            unregisterEventBus()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * The identifier is the page name and the entry file is loaded via a file URL; a missing file
     * switches to the no-content state and marks the attempt failed.
     */
    private fun renderWeex() {
        if (File(path()).exists()) {
            mWXSDKInstance?.renderByUrl(identifier(), "file://" + path(), null, null, WXRenderStrategy.APPEND_ASYNC)
        } else {
            showNoContent()
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Differs from showNoContent only in the state value; both make hasRendered return true.
     */
    internal fun showErrorContent() {
        emptyLayout?.state = 1
        emptyLayout?.visibility = View.VISIBLE
        tryRenderButFailed = true
    }

    private fun showNoContent() {
        emptyLayout?.state = 0
        emptyLayout?.visibility = View.VISIBLE
        tryRenderButFailed = true
    }

    /**
     * The card's Weex entry file: the module path for this identifier followed by /card/index.js.
     */
    fun path(): String {
        return URL.getModulePath(identifier()) + "/card/index.js"
    }
    companion object {
        private const val TAG = "WeexCardView"
    }
}
