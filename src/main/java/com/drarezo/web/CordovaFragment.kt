/*
 * Hosts a Cordova web view in a fragment and either loads a plain URL or resolves an H5 module by
 * identifier, installs or updates it, then loads its local entry file. onCreateView builds the
 * Cordova interface, reads config.xml preferences, creates and configures the SystemWebView, and
 * installs clients that inject session cookies, route special URLs to native actions and report
 * page titles. onViewCreated registers for EventBus, reads the arguments, fills session values
 * into the URL and picks module mode or direct loading; module progress events then drive the
 * update panel until the module opens. onDestroyView destroys the web view, cancels pending
 * delayed callbacks and unregisters.
 */
package com.drarezo.web

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.goertek.im.R
import com.drarezo.appbrand.AppBrandNavigation
import com.drarezo.appbrand.FloatCorner
import com.drarezo.base.BaseActivity
import com.drarezo.base.swipebackhelper.SwipeBackLayout
import com.drarezo.lenovo.utils.LenovoHelper
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.meeting.GoerMeetingTool
import com.drarezo.meeting.ui.BaseMeetingActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.IdmInfo
import com.drarezo.start.activity.LoginActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.RxBus
import com.drarezo.util.ToastUtils
import com.drarezo.util.URLParser
import com.drarezo.util.WebFileHelper
import com.drarezo.util.WebViewJsBridge
import com.drarezo.web.McCordovaBase.Companion.CordovaListener
import com.drarezo.widget.McEmptyLayout
import com.branoro.bean.ErrorTipBean
import com.branoro.common.sdk.util.URL
import com.branoro.commonui.CommonApplication
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.FragmentCordovaBinding
import com.branoro.events.BottomBarEvent
import com.branoro.events.ModuleClickEvent
import com.branoro.events.RefreshWebEvent
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.bean.AttachmentBean
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.map.sdk.database.dao.ModuleHistoryDao
import com.branoro.map.sdk.event.RefreshModuleChangeEvent
import com.branoro.map.sdk.event.RefreshModuleFailEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.event.UpdatingMapLocationEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.utils.AppUtil
import com.branoro.utils.NetWorkUtil
import com.branoro.web.ModuleWebLoadEvent
import com.branoro.web.impl.IPluginImpl

import app.swipeback.SwipeBackHelper
import app.swipeback.SwipeBackManager

import app.bundle.BundleHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.MalformedURLException
import java.sql.SQLException
import java.util.ArrayList
import java.util.HashSet

import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.apache.cordova.engine.SystemWebChromeClient
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewClient
import org.apache.cordova.engine.SystemWebViewEngine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The public no-argument constructor lets the system re-create the fragment; callers pass
 * parameters through newInstance, which stores them in the arguments bundle that parseArguments
 * reads back.
 */
open class CordovaFragment @SuppressLint("ValidFragment") constructor() : Fragment() {

    /**
     * Guard for attachFloatCorner(); it is set after the first call even when no swipe-back layout
     * was found, so later loadUrl calls never attach the corner again.
     */
    private var attachFloatCorner: Boolean = false
    var autoAdd: Boolean = false
    /**
     * Assigned in onCreateView; calling showFloatBackBtn, hideFloatBackBtn or any event handler
     * that touches the panel before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCordovaBinding
    /**
     * Created in onCreateView; plugin activity launches go through it so results can be routed
     * back from onActivityResult.
     */
    private var cordovaInterface: CordovaInterfaceImpl? = null
    var cordovaListener: CordovaListener? = null
    var h5File: String? = null
    /**
     * Set by the first loadNetDiskUrl call; a second trigger then finishes the activity instead of
     * reloading the preview.
     */
    private var hasLoadLenovobox = false
    var identifier: String? = null
    /**
     * Launch URL read from the Cordova config; only loadDefaultUrl uses it.
     */
    private var launchUrl: String? = null
    private var module: ModuleInfo? = null
    /**
     * A non-empty value switches the fragment into net-disk preview mode, checked through
     * isPreviewNetDiskUrl.
     */
    private var netdiskPreviewUrl: String? = null
    private var pluginEntries: ArrayList<PluginEntry>? = null
    private var preferences: CordovaPreferences? = null
    private var swipeBackLayout: SwipeBackLayout? = null
    var systemWebView: SystemWebView? = null
    var title: String? = null
    @Deprecated("所有模块均需要检测更新")
    var updateCheck: Boolean = false
    var url: String? = null
    private var webView: CordovaWebView? = null

    /**
     * Hosts that already received session cookies. A concurrent set is used because setCookies
     * also runs from shouldInterceptRequest, which WebView calls off the main thread; add()
     * returning false is what stops a host from being written twice.
     */
    private val cookieHost: MutableSet<String> = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<String, Boolean>())
    /**
     * Handlers with delayed page-finished work; kept so onDestroyView can drop their pending
     * callbacks, and each callback removes its own handler once it runs.
     */
    private val handlers = ArrayList<Handler>()
    /**
     * True when an identifier is present; decides between loadModule and loadUrl and is passed to
     * the overflow menu.
     */
    private var isModuleMode = true

    fun getCordovaWebView(): CordovaWebView? {
        return webView
    }

    fun getWebView(): WebView? {
        return systemWebView
    }

    companion object {

        /**
         * Argument keys written by newInstance and read by parseArguments; the net-disk key is the
         * literal "netDiskPreview" in both places.
         */
        private val EXTRA_URL = "url"
        private val EXTRA_TITLE = "title"
        private val EXTRA_IDENTIFIER = "identifier"
        private val EXTRA_H5FILE = "h5File"
        private val EXTRA_UPDATE_CHECK = "updateCheck"
        private val EXTRA_AUTO_ADD = "autoAdd"
        /**
         * Placeholder tokens that fillInUrl replaces anywhere in a URL; the backslash only escapes
         * the dollar sign for Kotlin string templates.
         */
        const val QUERY_PARAM_APPKEY = "\$base_appkey"
        const val QUERY_PARAM_LANGUAGE = "\$language"
        const val QUERY_PARAM_MAM_TOKEN = "\$mam_token"
        const val QUERY_PARAM_USERNAME = "\$username"

        /**
         * Packs every parameter into the arguments bundle so the values survive fragment
         * re-creation; null strings are stored as null and come back as null from parseArguments.
         */
        @JvmStatic
        fun newInstance(title: String?, url: String?, identifier: String?, h5File: String?, updateCheck: Boolean, autoAdd: Boolean,
                        netDiskUrl: String?): CordovaFragment {
            val cordovaFragment = CordovaFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_TITLE, title)
            arguments.putString(EXTRA_URL, url)
            arguments.putString(EXTRA_IDENTIFIER, identifier)
            arguments.putString(EXTRA_H5FILE, h5File)
            arguments.putBoolean(EXTRA_UPDATE_CHECK, updateCheck)
            arguments.putBoolean(EXTRA_AUTO_ADD, autoAdd)
            arguments.putString("netDiskPreview", netDiskUrl)
            cordovaFragment.arguments = arguments
            return cordovaFragment
        }
    }

    private fun addFavorite(module: ModuleInfo) {
        // Only adds when the caller asked for it and the module is not already a favorite, so
        // reopening a module never adds it twice.
        if (autoAdd && !module.isFavorite) {
            ModuleBean.getInstance(requireContext()).addFavorite2(module)
        }
    }

    /**
     * Merges extra into the plugin extras store. With no existing store the whole object is set
     * under identifier; otherwise each key is copied, to the top level for an empty identifier or
     * into a nested object created on demand. Example: identifier "m", extra {x:1}, store
     * {m:{y:2}} gives {m:{y:2,x:1}}. In the merge branch a null extra throws, so the caller checks
     * for null first.
     */
    @Throws(JSONException::class)
    private fun addPluginExtra(identifier: String?, extra: JSONObject?) {
        val pluginBean = PluginBean.getInstance(requireContext())
        if (pluginBean.allExtras == null) {
            pluginBean.setExtras(identifier, extra)
        } else {
            val allExtras = pluginBean.allExtras
            val keys = extra!!.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (identifier == null || identifier.isEmpty()) {
                    pluginBean.allExtras.put(key, extra.get(key))
                } else {
                    val target = pluginBean.allExtras.optJSONObject(identifier) ?: JSONObject().also { pluginBean.allExtras.put(identifier, it) }
                    target.put(key, extra.get(key))
                }
            }
        }
    }

    internal fun attachFloatCorner() {
        if (!attachFloatCorner) {
            swipeBackLayout?.also {
                // Starts from the activity's intent extras, or an empty bundle when there are
                // none, and adds module icon and name only once a module has loaded.
                val arguments = requireActivity().intent.extras ?: Bundle()

                this@CordovaFragment.module?.also {
                    arguments.putString("appBrandIcon", it.icon)
                    arguments.putString("appBrandName", it.name)
                }

                arguments.putString("appBrandUrl", url)
                // The URL is also written into the activity intent so it remains available from
                // the intent as well as from the bundle.
                requireActivity().intent.putExtra("appBrandUrl", url)
                // The id is the package name joined by a dot to the activity's simple class name,
                // so each activity class gets its own corner id.
                val appBrandId = requireActivity().packageName + "." + requireActivity().javaClass.simpleName
                arguments.putString("appBrandId", appBrandId)
                FloatCorner.attach(it, arguments)
            }
            attachFloatCorner = true
        }
    }

    /**
     * Rewrites a URL with current session values. Corp-host and article-detail URLs are parsed,
     * report their sid share range, and corp hosts get token and username set outright; other URLs
     * only have already-present username or token parameters refreshed. Afterwards the
     * $-placeholders are replaced textually, e.g. a query value $username becomes the current uid.
     * A null input returns null.
     */
    internal fun fillInUrl(url: String?): String? {
        if (url == null) {
            return url
        }
        var location: String?
        if (isCorpHost(url) || url.contains("articleDetail")) {
            try {
                val urlParser = URLParser(url)
                // A non-numeric sid makes parseInt throw; the catch below then falls back to the
                // unmodified URL, so the token is not added either.
                if (!TextUtils.isEmpty(urlParser.getParam("sid"))) {
                    cordovaListener?.onShareRangeChanged(Integer.parseInt(urlParser.getParam("sid")))
                }
                if (isCorpHost(url)) {
                    // The without-encode variants keep the token and uid exactly as returned by
                    // MucSdk in the query string.
                    urlParser.updateParamsWithOutEncode(tokenKey(), MucSdk.accessToken())
                    urlParser.updateParamsWithOutEncode("username", MucSdk.uid())
                }
                location = urlParser.toStringWithOutEncode()
            } catch (e: Exception) {
                MLog.e(e)
                e.printStackTrace()
                location = url
            }

        } else {
            location = url
            if (url.contains("username")) {
                try {
                    // Only parameters the URL already carries are refreshed here; nothing is added
                    // for hosts outside the corp domain.
                    val urlParser = URLParser(url)
                    urlParser.updateParams("username", MucSdk.uid())
                    location = urlParser.toStringWithOutEncode()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

            }
            if (url.contains(tokenKey())) {
                try {
                    // Parses location rather than url so the username replaced just above is kept.
                    val urlParser = URLParser(location!!)
                    urlParser.updateParams(tokenKey(), MucSdk.accessToken())
                    location = urlParser.toStringWithOutEncode()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

            }
        }
        // Each placeholder is looked for in the original url but replaced in location, which may
        // already contain the rewritten parameters.
        if (url.contains(QUERY_PARAM_USERNAME)) {
            location = location?.replace(QUERY_PARAM_USERNAME, MucSdk.uid())
        }
        if (url.contains(QUERY_PARAM_MAM_TOKEN)) {
            location = location?.replace(QUERY_PARAM_MAM_TOKEN, MucSdk.accessToken())
        }
        if (url.contains(QUERY_PARAM_APPKEY)) {
            location = location?.replace(QUERY_PARAM_APPKEY, MucSdk.appKey())
        }
        if (url.contains(QUERY_PARAM_LANGUAGE)) {
            try {
                var language = LocaleHelper.getLanguage(requireContext())
                // An empty locale language falls back to "zh"; the value is lowercased before
                // substitution.
                if (TextUtils.isEmpty(language)) {
                    language = "zh"
                }
                location = location?.replace(QUERY_PARAM_LANGUAGE, language.lowercase())
            } catch (e: Exception) {
                MLog.e(e)
            }

        }
        return location
    }

    private fun finishPage() {
        // Posting to the UI thread lets WebView callbacks call this from any thread; when the
        // fragment is detached activity is null and nothing happens.
        activity?.runOnUiThread(Runnable { activity?.finish() })
    }

    private fun getSDFile(identifier: String?): String? {
        return URL.getSDFile(identifier)
    }

    internal fun getSDFile2(identifier: String?, h5File: String?): String? {
        return if (TextUtils.isEmpty(h5File)) getSDFile(identifier) else "file://" + URL.getModulePath(identifier) + h5File
    }

    private fun hideLoading() {
        // requireActivity throws when detached; the dialog is only touched when the host is an
        // McCordovaActivity that is not finishing.
        val activity = requireActivity()
        if (activity is McCordovaActivity) {
            if (!activity.isFinishing) {
                activity.hideTipsDialog()
            }
        }
    }

    private fun httpHost(url: String?): String? {
        var httpHost: String? = null
        try {
            if (url == null) {
                return null
            }
            val u = java.net.URL(url)
            if (u.host == null || u.host.isEmpty() || !u.host.contains(".")) {
                return null
            }
            httpHost = u.protocol + "://" + u.host
            if (u.port > -1) {
                httpHost = httpHost + ":" + u.port
            }
            MLog.d("httpHost: $httpHost")
        } catch (e: Exception) {
            MLog.e(e)
        }

        return httpHost
    }

    private fun initModule() {
        IPluginImpl.initScanParams(identifier)
    }

    /**
     * Maps the URL's file extension to a MIME type and returns it only when it is one of the four
     * document types listed, e.g. a ".pdf" URL yields "application/pdf"; any other or unknown
     * extension yields null.
     */
    private fun isOfficeFileType(url: String?): String? {
        val fileTypes = arrayOf("application/pdf", "application/msword", "application/vnd.ms-powerpoint", "application/vnd.ms-excel")
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        for (i in fileTypes.indices) {
            if (TextUtils.equals(fileTypes[i], mimeType)) {
                return mimeType
            }
        }
        return null
    }

    internal fun isPreviewNetDiskUrl(): Boolean {
        return !(netdiskPreviewUrl == null || netdiskPreviewUrl!!.isEmpty())
    }

    /**
     * Reads Cordova's config.xml, then overlays the activity's intent extras onto the preferences.
     * It must run before the engine is created, because createEngine reads these preferences.
     */
    private fun loadConfig() {
        val parser = ConfigXmlParser()
        parser.parse(requireActivity())
        preferences = parser.preferences
        preferences?.setPreferencesBundle(requireActivity().intent.extras)
        launchUrl = parser.launchUrl
        pluginEntries = parser.pluginEntries
    }

    private fun loadDefaultUrl() {
        setCookies(launchUrl)
        webView?.loadUrl(launchUrl)
    }

    /**
     * Shows the loading panel and fetches the module on the app pool, bound to the activity
     * lifecycle, so the activity must be a BaseActivity. doFinally reports the enter event whether
     * the fetch succeeds or fails. On success with data the module is stored, shared with the
     * hosting activity, favorited if requested, then either updated or opened; null data means no
     * permission and closes through onFinish; failures only toast and hide the panel.
     */
    private fun loadModule() {
        binding.updateModulePanel.visibility = View.VISIBLE
        binding.processText.setText(R.string.loading)

        ModuleBean.getInstance(requireContext()).getWidget(identifier)
                .compose((activity as BaseActivity<*>).bindToLifecycle())
                .subscribeOn(AppUtil.appPool())
                .doFinally { val bundle = Bundle()
                    bundle.putString("identifier", identifier)
                    BundleHandler.handleBundle("workplace_enter_h5_name", bundle) }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                    if (result.isSuccess) {
                        module = result.data
                        if (activity != null && activity is McCordovaActivity) {
                            val mccordovaActivity = activity as McCordovaActivity
                            mccordovaActivity.moduleInfo = result.data
                        }
                        if (module != null) {
                            module?.also {
                                addFavorite(it)
                                GlideUtil.loadModuleIcon(binding.iconImage, it.icon)
                                // When an update starts, the page is not opened here; a
                                // RefreshModuleProgressEvent with state 3 later calls
                                // openExitsModule.
                                if (needUpdateModule(it)) {
                                    showUpdateModulePanel(R.string.waiting)
                                    ModuleBean.getInstance(requireContext()).update(it)
                                } else {
                                    openExitsModule(module)
                                }
                                // The main activity keeps its own task label; other hosts take the
                                // module name.
                                if (activity != null && activity !is MainActivity) {
                                    activity?.setTaskDescription(ActivityManager.TaskDescription(it.name))
                                }
                            }
                        } else {
                            toast(requireContext().getString(R.string.module_no_right))
                            binding.updateModulePanel.visibility = View.GONE
                            cordovaListener?.onFinish()
                        }
                    } else {
                        toast(ErrorTipBean.getErrorMsg(requireContext(), result.code.toString(), ""))
                        binding.updateModulePanel.visibility = View.GONE
                    }
                }, { t ->
                    toast(ErrorTipBean.getErrorMsg(requireContext(), t))
                    binding.updateModulePanel.visibility = View.GONE
                    MLog.e(t)
                })
    }

    private fun loadNetDiskUrl() {
        // First call reveals the web layout, hides the loading dialog and replaces the history
        // with the preview URL; any later call finishes the page.
        if (hasLoadLenovobox) {
            finishPage()
        } else {
            binding.moduleLayout.visibility = View.VISIBLE
            hideLoading()
            MLog.i("start to preview $netdiskPreviewUrl $url")
            getCordovaWebView()?.clearHistory()
            getCordovaWebView()?.loadUrl(netdiskPreviewUrl)
            hasLoadLenovobox = true
        }
    }

    /**
     * Increments the module's usage count off the main thread; an SQLException is rethrown wrapped
     * and only logged by the error consumer. The finally block posts ModuleClickEvent even when
     * the database write fails.
     */
    private fun monitor(info: ModuleInfo?) {
        Observable.fromCallable {
            try {
                ModuleHistoryDao.getInstance(CommonApplication.getApp()).increaseCount(module)
            } catch (e: SQLException) {
                throw RemoteException(e.message)
            } finally {
                EventBus.getDefault().post(ModuleClickEvent(module))
            }
        }
                .subscribeOn(AppUtil.appPool())
                .subscribe({ count -> MLog.d("monitor ${info?.identifier} count: $count") }, { MLog.e(it) })

    }

    private fun needUpdateModule(module: ModuleInfo?): Boolean {
        // True when the module is not installed locally or is marked updatable; a null module also
        // yields true, since !(false) is true.
        return !(if (module != null) ModuleBean.getInstance(requireContext()).isExits(module) else false) || module?.isUpdatable == true
    }

    /**
     * A null module is ignored. The UI work runs on the UI thread because callers include Rx
     * callbacks and event handlers; the page URL is switched to the module's local file before
     * loadUrl.
     */
    private fun openExitsModule(info: ModuleInfo?) {
        if (info != null) {
            monitor(info)
            requireActivity().runOnUiThread {
                binding.updateModulePanel.visibility = View.GONE
                url = getSDFile2(info.identifier, h5File)
                loadUrl()
            }
        }
    }

    /**
     * Maps special URLs to native actions and returns true when one handled the URL. Checks run in
     * this order and the first match wins; most markers are matched case-insensitively anywhere in
     * the URL, while tel: and sms: are case-sensitive. Any exception is logged and yields false,
     * so the WebView loads the URL normally.
     */
    private fun overrideUrlLoading(url: String?): Boolean {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url!!.lowercase().contains("mc_exit")) {
                    finishPage()
                    return true
                }
                if (url.lowercase().contains("mc_open_file")) {
                    // Takes everything after the marker plus one separator character, e.g.
                    // "...mc_open_file=/a/b.pdf" downloads "/a/b.pdf".
                    val filePath = url.substring(url.indexOf("mc_open_file") + "mc_open_file".length + 1)
                    AttachmentBean.getInstance(requireContext()).downloadFile(filePath)
                    return true
                }
                if (url.lowercase().contains("mc_widget_identifier")) {
                    // Missing URL extras make the !! throw; the outer catch then returns false.
                    val jsonObject = JSONObject(PluginBean.getInstance(requireContext()).getUrlExtras(url)!!.toString())
                    WebHelper.intent(requireContext()).identifier(jsonObject.optString("mc_widget_identifier")).from(From.MAIN).start()
                    return true
                }
                if (url.lowercase().contains("com/map/mam/apps/download")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(url)
                    intent.data = content_url
                    startActivity(intent)
                    return true

                }

                if (url.contains("tel:")) {
                    startActivity(Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse(url)))
                    return true
                }
                if (url.contains("sms:")) {
                    startActivity(Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse(url)))
                    return true
                }

                if (url.lowercase().startsWith("mcwidgetidentifier:")) {
                    // Splits on colons and drops trailing empty parts, so "mcwidgetidentifier:abc"
                    // gives "abc"; a missing or empty second part returns false and leaves the URL
                    // to the WebView.
                    val split = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var identifier: String? = null
                    if (split.size >= 2) {
                        identifier = split[1]
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return false
                    }
                    WebHelper.intent(requireContext()).identifier(identifier).from(From.MAIN).start()
                    getWebView()?.run {
                        // Tells the page the widget was opened; the result of the script is
                        // ignored.
                        WebViewJsBridge.evaluateJs(this, "mcWidgetIdentifierSucceed('Succeed')", ValueCallback<String> { })
                    }
                    return true
                }

                val fileType = isOfficeFileType(url)
                // Document types open in an external viewer with their MIME type; when no app can
                // open them a toast is shown, but the URL still counts as handled.
                if (!TextUtils.isEmpty(fileType)) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        val content_url = Uri.parse(url)
                        intent.setDataAndType(content_url, fileType)
                        startActivity(intent)
                    } catch (e: Exception) {
                        toast(R.string.can_not_open_file)
                    }
                    return true
                }
                if (isDownloadType(url)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(url)
                    intent.data = content_url
                    startActivity(intent)
                    return true
                }
                if (url.lowercase().contains("mc_close")) {
                    finishPage()
                    return true
                }
                if (url.lowercase().contains("mc_logout")) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    startActivity(intent)
                    finishPage()
                    return true
                }
                // A meeting link joins the meeting natively and closes this page.
                val result = GoerMeetingTool.checkUrl(url)
                if (result.isMeetingUrl) {
                    BaseMeetingActivity.joinMeetingOnline(context, result.meetingId,
                            result.meetingPwd, true, true, true)
                    finishPage()
                    return true
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }

        return false
    }

    /**
     * Writes the identity token and the access token, the latter under two cookie names, for the
     * host, each with Path=/ and Max-Age=3600 (one hour); flush persists them. Failures are logged
     * and skipped.
     */
    private fun refreshCookies(host: String) {
        try {
            val idmToken = MucSdk.getInstance().idmToken()
            val accessToken = MucSdk.accessToken()
            webView?.cookieManager?.setCookie(host, "SIAMTGT=$idmToken;Path=/;Max-Age=3600;")
            webView?.cookieManager?.setCookie(host, tokenKey() + "=" + accessToken + ";Path=/;" + "Max-Age=3600;")
            webView?.cookieManager?.setCookie(host, "token=$accessToken;Path=/;Max-Age=3600;")
            webView?.cookieManager?.flush()
        } catch (e: Exception) {
            MLog.e(e)
        }

    }

    private fun setCookies(url: String?) {
        val host = httpHost(url)
        // Only corp hosts or the configured base host get cookies, and only the first time a host
        // is seen in this fragment; the IdmInfo.RefreshEvent handler rewrites them later.
        if (host != null && (isCorpHost(url) || host == httpHost(BuildConfigHelper.baseHost())) && cookieHost.add(host)) {
            refreshCookies(host)
        }
    }

    private fun isCorpHost(url: String?): Boolean {
        // Compares the parsed host case-insensitively against one fixed domain and its subdomains;
        // a null URL or a URL without a host returns false.
        val host = url?.let { Uri.parse(it).host?.lowercase() } ?: return false
        return host == "corp.example" || host.endsWith(".corp.example")
    }

    private fun showLoading() {
        val activity = requireActivity()
        if (activity is McCordovaActivity) {
            if (!activity.isFinishing) {
                activity.showLoading(activity.getString(R.string.loading), true)
            }
        }
    }

    /**
     * A non-cancelable dialog whose only button finishes the activity.
     */
    private fun showNoPermissionDialog() {
        activity?.let { activity ->
            activity.runOnUiThread {
                AlertDialog.Builder(activity)
                        .setMessage(R.string.module_no_right)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
                        .show()
            }
        }
    }

    private fun showUpdateModulePanel(state: Int) {
        // Runs on the UI thread because it is called from the Rx callback; the icon and the state
        // text are only set once a module is known.
        activity?.runOnUiThread {
            binding.updateModulePanel.visibility = View.VISIBLE
            module?.also {
                GlideUtil.loadModuleIcon(binding.iconImage, it.icon)
                binding.processText.setText(state)
            }
        }
    }

    private fun toast(msg: String?) {
        ToastUtils.showShort(requireContext(), msg)
    }

    private fun toast(msgId: Int) {
        ToastUtils.showShort(requireContext(), msgId)
    }

    /**
     * Hands the two payment-app URL schemes to an external app. If starting the activity fails, a
     * toast is shown and false is returned, so the WebView then tries to load the URL itself.
     */
    private fun wxPay(url: String?): Boolean {
        try {
            if (url != null && url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val content_url = Uri.parse(url)
                intent.data = content_url
                startActivity(intent)
                return true
            }

            if (url != null && url.startsWith("alipays://platformapi/startApp?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val content_url = Uri.parse(url)
                intent.data = content_url
                startActivity(intent)
                return true
            }

        } catch (e: Exception) {
            ToastUtils.showShort(requireContext(), "支付失败")
        }

        return false
    }

    fun hideFloatBackBtn() {
        binding.floatBackButton.visibility = View.GONE
    }

    fun loadUrl() {
        attachFloatCorner()
        cordovaListener?.showTitle()
        if (url != null && url!!.isNotEmpty()) {
            if (url?.contains("http") == false && url?.contains("https") == false && url?.contains("ftp") == false && url?.startsWith("file://") == false) {
                url = "http://$url"
            }
            setCookies(url)
            webView?.loadUrl(url)
        } else {
            toast("请求URL地址为空")
        }
    }

    /**
     * Forwarding to the Cordova interface delivers results to the plugin registered in
     * startActivityForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        MLog.d("CordovaFragment requestCode: $requestCode resultCode: $resultCode")
        if (cordovaInterface != null) {
            cordovaInterface!!.onActivityResult(requestCode, resultCode, intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCordovaBinding.inflate(inflater, container, false)
        val rootView =  binding.root
        // Subclasses opt in; the system status bar height resource pads the top of the root view
        // when it exists.
        if (showStatusBarPadding()) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                rootView.setPadding(0, resources.getDimensionPixelSize(resourceId), 0, 0)
            }
        }
        swipeBackLayout = SwipeBackManager.requireHelper(requireActivity()).swipeLayout

        cordovaInterface = object : CordovaInterfaceImpl(getActivity() as AppCompatActivity) {
            // Launching through the fragment rather than the activity makes results arrive in this
            // fragment's onActivityResult; when the launch throws, the pending plugin callback is
            // cleared so a later result is not sent to it.
            override fun startActivityForResult(command: CordovaPlugin?, intent: Intent?, requestCode: Int) {
                setActivityResultCallback(command)
                try {
                    this@CordovaFragment.startActivityForResult(intent, requestCode)
                } catch (e: RuntimeException) {
                    activityResultCallback = null
                    MLog.e(e)
                }

            }

        }
        // Restores which plugin was waiting for an activity result after re-creation.
        if (savedInstanceState != null) {
            cordovaInterface!!.restoreInstanceState(savedInstanceState)
        }
        loadConfig()
        webView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences))
        // The cast throws if the configured engine does not provide a SystemWebView.
        systemWebView = webView?.engine?.view as SystemWebView
        // The suffixes appended to the user agent let pages detect this container.
        systemWebView?.settings?.userAgentString = systemWebView?.settings?.userAgentString + " DrarezoCordova " + "MissonWebKit"
        systemWebView?.settings?.javaScriptEnabled = true
        systemWebView?.settings?.setGeolocationEnabled(true)
        systemWebView?.settings?.setDomStorageEnabled(true)
        systemWebView?.settings?.javaScriptEnabled = true
        systemWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 21) {
            systemWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        systemWebView?.settings?.userAgentString = systemWebView?.settings?.userAgentString + "/DrarezoConnect zh mideaConnect;webank/h5face;webank/2.0"
        systemWebView?.settings?.textZoom = 100

        //在WebView中提供放大或缩小的控件
        systemWebView?.settings?.setSupportZoom(true)
        //在WebView中提供缩放控件
        systemWebView?.settings?.setBuiltInZoomControls(true)
        //隐藏缩放控件
        systemWebView?.settings?.setDisplayZoomControls(false)
        systemWebView?.settings?.setGeolocationDatabasePath(requireContext().filesDir?.path)
        systemWebView?.settings?.loadsImagesAutomatically = sdkInt >= Build.VERSION_CODES.KITKAT
        // The cache mode is chosen once, from the connectivity at view creation: cache first when
        // offline, normal rules otherwise.
        if (NetWorkUtil.isNetworkAvailable(requireContext())) {
            systemWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            systemWebView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        systemWebView?.settings?.setAppCacheEnabled(true)
        systemWebView?.settings?.databaseEnabled = true
        systemWebView?.settings?.setAppCachePath(requireContext().getDir("cache", Context.MODE_PRIVATE)?.path)
        systemWebView?.settings?.loadsImagesAutomatically = sdkInt >= 19
        if (sdkInt >= 21) {
            systemWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        systemWebView?.settings?.setAllowFileAccess(true)
        systemWebView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        systemWebView?.settings?.useWideViewPort = true
        systemWebView?.settings?.setSupportMultipleWindows(true)
        systemWebView?.settings?.loadWithOverviewMode = true
        systemWebView?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            systemWebView?.removeJavascriptInterface("searchBoxJavaBridge_")
        }

        if (webView != null) {
            // -1 is MATCH_PARENT for both width and height.
            webView!!.view?.layoutParams = RelativeLayout.LayoutParams(-1, -1)
            // init runs only once per CordovaWebView; onCordovaInit then gives the interface the
            // plugin manager it needs for activity results.
            if (!webView!!.isInitialized) {
                webView!!.init(cordovaInterface, pluginEntries, preferences)
            }
            cordovaInterface?.onCordovaInit(webView!!.pluginManager)

            rootView.findViewById<RelativeLayout>(R.id.module_layout).addView(webView!!.view)
        }

        systemWebView?.webViewClient = object : SystemWebViewClient(webView?.engine as SystemWebViewEngine?) {
            // Every SSL error cancels the load instead of proceeding.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }

            // In preview mode a script runs on the page after 500 ms; otherwise the title is
            // reported after 2000 ms. Each delayed task is tracked in handlers, skips work once
            // the activity is gone, removes its handler afterwards and swallows any error.
            // PAGE_FINISH is posted in both cases.
            override fun onPageFinished(view: WebView?, url: String?) {
                setCookies(url)
                super.onPageFinished(view, url)
                if (isPreviewNetDiskUrl()) {
                    val handler = Handler()
                    handlers.add(handler)
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                if (activity == null || activity!!.isFinishing) {
                                    return
                                }
                                getWebView()?.run{
                                    WebViewJsBridge.evaluateJs(this, LenovoHelper.getNetDiskJs(requireContext()), object : ValueCallback<String> {
                                        override fun onReceiveValue(value: String) {
                                            MLog.i("$url hideNetDiskDownloadBtn：$value")
                                        }
                                    })
                                }
                                handlers.remove(handler)
                            } catch (t: Throwable) {
                            }
                        }
                    }, 500)
                } else {
                    val handler = Handler()
                    handlers.add(handler)
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            try {
                                if (activity == null || activity!!.isFinishing) {
                                    return
                                }
                                cordovaListener?.onReceivedTitle(view?.title)
                                handlers.remove(handler)
                            } catch (t: Throwable) {
                            }
                        }
                    }, 2000)
                }
                RxBus.default.post(ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_FINISH))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                setCookies(url)
                super.onPageStarted(view, url, favicon)
                RxBus.default.post(ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_START))
            }

            // Runs for every resource request, so hosts first reached through subresources also
            // get cookies; the response itself is left to the default handling.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setCookies(request?.url?.toString())
                }
                return super.shouldInterceptRequest(view, request)
            }

            // In preview mode the two exit markers load the preview page instead. Otherwise
            // cookies are set, then payment and special URLs get their chance before default
            // handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val url = request?.url.toString()
                    MLog.i("shouldOverrideUrlLoading $url")
                    if (isPreviewNetDiskUrl()) {
                        if (url == "lenovobox://" || url.endsWith("/v/list/ent")) {
                            loadNetDiskUrl()
                            return true
                        }
                    }
                    setCookies(url)
                    if (wxPay(url) || overrideUrlLoading(url)) {
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                setCookies(url)
                if (wxPay(url) || overrideUrlLoading(url ?: "")) {
                    return true
                }
                // The legacy path gives the default handling the URL with session values filled
                // in.
                return super.shouldOverrideUrlLoading(view, fillInUrl(url))
            }
        }

        systemWebView?.webChromeClient = object : SystemWebChromeClient(webView?.engine as SystemWebViewEngine?) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                cordovaListener?.onReceivedTitle(title)
            }
        }

        // Downloads are delegated only when the host is a BaseActivity; otherwise they are
        // ignored.
        systemWebView?.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val activity = requireActivity()
            if (activity is BaseActivity<*>) {
                WebFileHelper.downloadFile(activity, url ?: "", userAgent ?: "", contentDisposition, mimeType)
            }
        }

        systemWebView?.setOnLongClickListener {
            systemWebView?.hitTestResult?.let{
                //判断被点击的类型，这里主要判断图片
                val type = it.type
                // Returning true consumes long presses on images, image links, edit text and
                // unknown targets, so no context menu appears; other targets keep the default
                // behaviour.
                if (type == WebView.HitTestResult.IMAGE_TYPE ||
                        type == WebView.HitTestResult.EDIT_TEXT_TYPE ||
                        type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
                        type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    MLog.w("禁止长按处理，类型为：" + it.type)
                    return@setOnLongClickListener true
                }
            }
            return@setOnLongClickListener false
        }

        return rootView
    }

    /**
     * Posts BottomBarEvent(true), destroys the Cordova view and clears its cookies, refreshes
     * widget data while a login is possible, then cancels all pending delayed tasks before
     * unregistering from EventBus, pairing the register in onViewCreated.
     */
    override fun onDestroyView() {
        EventBus.getDefault().post(BottomBarEvent(true))
        webView?.handleDestroy()
        webView?.cookieManager?.clearCookies()
        if (MucSdk.canLogin()) {
            ModuleBean.getInstance(requireContext()).getWidgetsWithCardInfo()
        }

        for (handler in handlers) {
            try {
                handler.removeCallbacksAndMessages(null)
            } catch (t: Throwable) {
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleChangeEvent) {
        // Reloads only when the changed module is the one shown here.
        if (module != null && event.module != null && module?.identifier == event.module.identifier) {
            loadModule()
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        if (this@CordovaFragment.module != null && this@CordovaFragment.module?.identifier == event.moduleId) {
            // State 3 hides the panel and opens the module; states 1, 2, 5 and 6 set their texts,
            // state 5 appending the percentage; any other state shows the installing text.
            binding.updateModulePanel.visibility = if (event.state == 3) View.GONE else View.VISIBLE
            when (event.state) {
                1 -> binding.processText.setText(R.string.tips_load_fail)
                2 -> binding.processText.setText(R.string.app_installing)
                3 -> {
                    updateCheck = false
                    openExitsModule(this@CordovaFragment.module)
                }
                5 -> binding.processText.text = requireContext().getString(R.string.p_web_loading_process) + event.progress + "%"
                6 -> binding.processText.setText(R.string.waiting)
                else -> binding.processText.setText(R.string.app_installing)
            }
        }
    }

    /**
     * A failed refresh of this module closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleFailEvent) {
        if (this@CordovaFragment.module != null && this@CordovaFragment.module?.identifier == event.module.identifier) {
            finishPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdatingMapLocationEvent?) {
        MLog.d("locationing ModuleWebActivity onEvent UpdatingMapLocationEvent " + AppUtil.getProcessName())
        // Passes the event's JSON object to the page's update-location function.
        webView?.sendJavascript("javascript:mideaUpdateLocation(" + event?.getJsonObject() + ")")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshWebEvent?) {
        systemWebView?.reload()
    }

    /**
     * Rewrites the cookies of every host already in cookieHost, so pages keep working after the
     * identity token changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IdmInfo.RefreshEvent) {
        val iterator = this@CordovaFragment.cookieHost.iterator()
        while (iterator.hasNext()) {
            this@CordovaFragment.refreshCookies(iterator.next())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this)
        webView?.cookieManager?.setCookiesEnabled(true)
        parseArguments()
        if (url != null && !url!!.isBlank()) {
            // URL placeholders are filled before the H5-module check, so identifier and extras are
            // read from the rewritten URL.
            url = fillInUrl(url)
            if (WebHelper.isH5Module(url)) {
                try {
                    if (TextUtils.isEmpty(identifier)) {
                        identifier = WebHelper.getIdentifierByUrl(url)
                    }
                    val extra = WebHelper.getExtraByUrl(url)
                    if (extra != null) {
                        addPluginExtra(identifier, extra)
                    }
                } catch (e: Exception) {
                    MLog.e(e)
                }
            }

        }
        // Module mode wins over a direct URL: when an identifier is present, loadModule later
        // replaces url with the module's local file.
        isModuleMode = identifier != null && identifier!!.isNotEmpty()
        if (isModuleMode) {
            MLog.d("Open H5 identifier: " + identifier!!)
            val activity = activity
            if (activity != null && activity !is MainActivity && activity is AppCompatActivity) {
                activity.supportActionBar?.hide()
            }
            initModule()
            loadModule()
        } else {
            loadUrl()
        }

        // With neither a URL nor an identifier an empty state with the no-permission message is
        // shown.
        if (url.isNullOrEmpty() && identifier.isNullOrEmpty()) {
            McEmptyLayout.bindTarget(binding.rootContainer).setStateAppearance(3,
                    R.string.module_no_right, R.drawable.mc_ic_empty_layout_no_notice)
        }

        view.findViewById<ImageView>(R.id.action_overflow)?.setOnClickListener {
            // systemWebView is assumed non-null here; the swipe layout's tag being true is passed
            // as a flag.
            AppBrandNavigation.actionOverflow(requireActivity(), systemWebView!!, "", isModuleMode, swipeBackLayout?.tag == true)
        }

        view.findViewById<ImageView>(R.id.action_close)?.setOnClickListener {
            AppBrandNavigation.actionClose(requireActivity())
        }

        // Preview mode keeps the web layout hidden behind a loading dialog until loadNetDiskUrl
        // shows it.
        if (isPreviewNetDiskUrl()) {
            binding.moduleLayout.visibility = View.GONE
            showLoading()
        }
    }

    /**
     * Absent strings default to an empty string, while the net-disk URL defaults to null; both
     * count as empty downstream. Open so subclasses can take values from elsewhere.
     */
    open fun parseArguments() {
        url = arguments?.getString(EXTRA_URL, "")
        title = arguments?.getString(EXTRA_TITLE, "")
        identifier = arguments?.getString(EXTRA_IDENTIFIER, "")
        h5File = arguments?.getString(EXTRA_H5FILE, "")
        updateCheck = arguments?.getBoolean(EXTRA_UPDATE_CHECK, false) ?: false
        autoAdd = arguments?.getBoolean(EXTRA_AUTO_ADD, false) ?: false
        netdiskPreviewUrl = arguments?.getString("netDiskPreview")
    }

    fun showFloatBackBtn() {
        binding.floatBackButton.visibility = View.VISIBLE
    }

    private fun isDownloadType(url: String?) : Boolean {
        return false
    }

    /**
     * Name used both as the token query parameter and as a cookie name.
     */
    private fun tokenKey() : String {
        return  "accessToken"
    }

    /**
     * Subclasses return true to pad the layout below the status bar.
     */
    open fun showStatusBarPadding():Boolean{
        return false
    }
}
