package com.drarezo.app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.log.MLog
import com.branoro.common.sdk.util.URL
import com.branoro.connect.databinding.PAppFragmentWeexBinding
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.core.ModuleUpdateListener
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import io.reactivex.Observable
import java.util.HashMap

class WeexFragmentCustom : McLazyFragment(), IWXRenderListener {
    /**
     * It is created in onCreate, and every later use is null-safe, so calls made before then do
     * nothing.
     */
    private var mWXSDKInstance: WXSDKInstance? = null
    private var mBundleUrl: String? = null
    private var mPageName: String? = null
    private lateinit var binding: PAppFragmentWeexBinding

    /**
     * A new listener replaces this one on each fetchData that needs an update, and the old one is
     * unregistered first, so at most one is held here.
     */
    var mModuleUpdateListener: ModuleUpdateListener? = null

    private fun getBundleUrl(identifier: String?): String {
        return "file://" + URL.getModulePath(identifier) + "/index.js"
    }

    private fun renderPageByURL() {
        val options: MutableMap<String, Any> = HashMap()
        // When mBundleUrl is null, the elvis return leaves without rendering anything; otherwise
        // the URL is also passed to renderByUrl as the "bundleUrl" option.
        options["bundleUrl"] = mBundleUrl ?: return
        if (!TextUtils.isEmpty(mBundleUrl)) {
            // The page renders asynchronously with APPEND_ASYNC, and the resulting view arrives
            // later through onViewCreated below.
            mWXSDKInstance?.renderByUrl(mPageName, mBundleUrl, options, null, WXRenderStrategy.APPEND_ASYNC)
        }
    }


    override fun fetchData() {
        // The database query runs on the io scheduler, and the handler runs on the main thread,
        // where it renders and calls requireContext().
        Observable.fromCallable { ModuleDao.getInstance(requireActivity()).queryForIdentifier(mPageName) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // This is the fast path: a module that already exists and is not updatable
                    // renders from disk with no download. A missing or updatable module falls
                    // through to the update path.
                    if (ModuleBean.getInstance(requireContext()).isExits(it)) {
                        if (!it.isUpdatable) {
                            renderPageByURL()
                            return@subscribe
                        }
                    }

                    // Dropping the previous listener first keeps repeated fetchData calls from
                    // leaving two listeners that each trigger a render.
                    mModuleUpdateListener?.unregister()
                    // Of these callbacks only onComplete acts, rendering the newly installed
                    // bundle; the others just log or do nothing.
                    mModuleUpdateListener = object : ModuleUpdateListener(it) {
                        override fun onWaiting(mods: ModuleInfo) {
                            MLog.e(this::onWaiting.name)
                        }

                        override fun onFailed(mods: ModuleInfo, t: Throwable?) {
                            MLog.e(t?.printStackTrace())
                        }

                        override fun onProcess(mods: ModuleInfo, current: Int) {
                        }

                        override fun onComplete(mods: ModuleInfo) {
                            renderPageByURL()
                        }

                        override fun onInstall(mods: ModuleInfo) {
                        }
                    }
                    FileDownloader.getInstance().prepare()
                    // A busy module gets no new update request here; only the listener above is
                    // created.
                    if (!it.isBusy) {
                        ModuleBean.getInstance(requireContext()).update(it, mModuleUpdateListener)
                    }
                }) {
                    // An error from the query or the handler is only logged by its message, and
                    // nothing is rendered.
                    MLog.e(it.message)
                }

    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This must run before the Weex callback reaches onViewCreated, because reading an
        // uninitialized lateinit binding throws.
        binding = PAppFragmentWeexBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        private const val TAG = "WeexFragmentCustom"
        private const val PAGE_NAME = "pageName"
    }

    /**
     * Called on an existing instance, this returns a separate new fragment with pageName stored
     * under PAGE_NAME, which onCreate reads back.
     */
    fun newInstance(pageName: String?): WeexFragmentCustom {
        val args = Bundle()
        args.putString(PAGE_NAME, pageName)
        val fragment = WeexFragmentCustom()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mPageName and mBundleUrl stay null, so renderPageByURL later returns
        // without rendering.
        arguments?.run {
            mPageName = getString(PAGE_NAME)
            mBundleUrl = getBundleUrl(mPageName)
        }
        MLog.i("$TAG pageName:$mPageName url:$mBundleUrl")
        mWXSDKInstance = WXSDKInstance(requireActivity())
        mWXSDKInstance?.registerRenderListener(this)
    }

    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        // Clearing the container first makes a second render replace the earlier view instead of
        // adding beside it.
        binding.container.removeAllViews()
        binding.container.addView(view)
        MLog.i("${TAG} onViewCreated")
    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        MLog.i("${TAG} onRenderSuccess width:$width height:$height")
    }

    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        MLog.i("${TAG} onRefreshSuccess width:$width height:$height")
    }

    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        MLog.i("${TAG} onException errCode:$errCode msg:$msg")
    }


    override fun onResume() {
        super.onResume()
        mWXSDKInstance?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        mWXSDKInstance?.onActivityPause()
    }

    override fun onStart() {
        super.onStart()
        mWXSDKInstance?.onActivityStart()
    }

    override fun onStop() {
        super.onStop()
        mWXSDKInstance?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering before destroying the instance stops a download that finishes later from
        // calling renderPageByURL here.
        mModuleUpdateListener?.unregister()
        mModuleUpdateListener = null
        mWXSDKInstance?.onActivityDestroy()
    }
}
