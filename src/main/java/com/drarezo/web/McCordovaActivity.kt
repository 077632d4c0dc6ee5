/*
 * Shows a web page in a CordovaFragment under a toolbar, and runs a share flow for that page.
 * onCreate reads the launch extras into fields first, then builds the fragment from those fields,
 * so parseExtras has to run before CordovaFragment.newInstance. The fragment reports back through
 * a listener: page title changes, a service number, full-screen toggles and finish requests.
 * Tapping the more item runs jsStr in the page and merges the returned JSON into title, content,
 * image and shareRange. It then starts a share activity, and handleShareResult dispatches that
 * activity's answer. A download-complete receiver is registered in onCreate and removed in
 * onDestroy, and finish can open the main or login screen when the launch intent carries
 * REQUEST_AD_KEY.
 */
package com.drarezo.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.app.activity.ModuleDetailActivity
import com.drarezo.appbrand.AppBrandUI
import com.drarezo.appbrand.FloatButton
import com.drarezo.appbrand.FloatCorner
import com.drarezo.base.StatusBarUtil
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.meeting.GoerMeetingTool
import com.drarezo.meeting.ui.BaseMeetingActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.share.McShareActivity
import com.drarezo.share.ShareResultListener
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.ResUtils
import com.drarezo.util.RomUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.drarezo.util.WebViewJsBridge
import com.branoro.commonui.CommonApplication
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.map.sdk.bean.AttachmentBean
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.plugin.MideaCommonListener
import com.branoro.model.MenuInfo
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.type.MainFromType
import com.branoro.utils.FragmentUtil
import com.branoro.web.McModuleWeb
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

open class McCordovaActivity : McCordovaBase(), MideaCommonListener, McModuleWeb {
    companion object {
        const val EXTRA_TEXT_COLOR = "textColor"
        const val EXTRA_BACKGROUND_COLOR = "backgroundColor"
        /**
         * Sentinel stored in shareRange to hide sharing: onCreateOptionsMenu inflates no menu
         * while shareRange equals it, and handlerJsResult then never overwrites shareRange from
         * the page.
         */
        const val EXTRA_SHARE_OPT_HIDE = -100
        /**
         * Request code for the share activity started in share(); handleShareResult acts only on
         * results with this code.
         */
        const val REQUEST_SHARE = 2020
        /**
         * Only the presence of this extra in the launch intent matters; its value is never read,
         * and finish() checks for it on every call.
         */
        const val REQUEST_AD_KEY = "request_ad_key"
        const val REQUEST_AD = 2021
    }

    private var title: String? = null
    private var content: String? = null
    private var imageUrl: String? = null
    private var identifier: String? = ""
    private var url: String? = null
    private var from: From = From.MAIN
    /**
     * Defaults to 2. A value of 0 or EXTRA_SHARE_OPT_HIDE removes the menu in parseExtras, and -1
     * keeps share() from running after the page script returns.
     */
    private var shareRange = 2
    private var updateCheck = false
    /**
     * Set only from the page JSON in handlerJsResult, where optString yields "" when the key is
     * absent, so each share press replaces it.
     */
    var wxUrl: String? = null
        private set
    /**
     * Read by the share result listener; when it is null, add-to-desktop and show-about do
     * nothing.
     */
    var moduleInfo: ModuleInfo? = null
    private var fragment: CordovaFragment? = null
    private var userAgentType: UserAgentType = UserAgentType.Unknown
    private var h5File: String? = null
    private var autoAdd = false
    private var serviceInfo: ServiceInfo? = null
    private var netDiskUrl: String? = ""
    /**
     * String form of the PluginBean extras, or "" when there are none.
     */
    private var cordovaExtra = ""
    private var name: String? = null
    /**
     * Last title the page reported through onReceivedTitle; used as fallback share content when a
     * service number is set.
     */
    private var titleWeb: String? = null
    private var shareTitle: String? = null

    /**
     * Runs only when serviceNoId is positive at call time. The callback stores the fetched
     * ServiceInfo and copies its title into shareTitle. It then switches to the UI thread to set
     * the toolbar title and rebuild the menu, and shows the bar only for a non-empty title.
     */
    private fun getServiceInfo() {
        serviceNoId?.takeIf { it > 0 }?.let {
            ServiceBean.getInstance().fetchSubscribe(it.toString(), object : ServiceBean.GetServiceInfoCallBack {
                override fun callBack(serviceInfo: ServiceInfo?, result: Result<Any>?) {
                    this@McCordovaActivity.serviceInfo = serviceInfo
                    if (this@McCordovaActivity.serviceInfo != null) {
                        shareTitle = this@McCordovaActivity.serviceInfo?.title
                        runOnUiThread {
                            setToolbarTitle(shareTitle)
                            if (!TextUtils.isEmpty(shareTitle) && supportActionBar != null) {
                                supportActionBar?.show()
                            }
                            supportInvalidateOptionsMenu()
                        }
                    }
                }
            }, false)
        }
    }

    fun doAfterWebServiceBinding() {

    }

    /**
     * Null means no service number. It is set from a digits-only "sid" extra or by the fragment
     * listener, and survives state saving as 0, which is read back as null.
     */
    private var serviceNoId: Int? = null

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cordova)
        // Fills title, url, identifier and the other fields that the fragment is built from on the
        // next line.
        parseExtras()
        fragment = CordovaFragment.newInstance(title, url, identifier, h5File, updateCheck, autoAdd, netDiskUrl)
        fragment?.cordovaListener = object : McCordovaBase.Companion.CordovaListener {
            // Stores the given number as serviceNoId; shareRange itself is not changed here.
            override fun onShareRangeChanged(serviceNo: Int) {
                serviceNoId = serviceNo
            }

            override fun onFinish() {
                runOnUiThread { finish() }
            }

            // Flips between portrait and landscape based on the current orientation. For example,
            // portrait requests landscape, and onConfigurationChanged then switches to full
            // screen.
            override fun onCustomViewToggled() {
                requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            // In WEB_NO_TITLE mode the page can neither hide nor show the toolbar through this
            // listener.
            override fun hideTitle() {
                if (from != From.WEB_NO_TITLE) {
                    this@McCordovaActivity.hideTitle()
                }
            }

            @SuppressLint("RestrictedApi")
            override fun onReceivedTitle(title: String?) {
                // The title is stored every time, but the toolbar text changes only while the bar
                // is showing and the mode is not WEB_NO_TITLE.
                titleWeb = title
                supportActionBar?.let {
                    if (it.isShowing && from != From.WEB_NO_TITLE) {
                        setToolbarTitle(title)
                        if (!TextUtils.isEmpty(title)) {
                            it.show()
                        }
                        it.invalidateOptionsMenu()
                    }
                }
            }

            override fun showTitle() {
                if (from != From.WEB_NO_TITLE) {
                    this@McCordovaActivity.showTitle()
                }
            }
        }
        FragmentUtil.replaceFragment(supportFragmentManager, fragment, R.id.framelayout)
        // Placed after parseExtras so that a "sid" extra is already in serviceNoId.
        getServiceInfo()
        attachmentReceiver = AttachmentBroadcastReceiver()
        // Listens for system DownloadManager completion broadcasts; the receiver is unregistered
        // in onDestroy.
        registerReceiver(attachmentReceiver, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
    }

    /**
     * Merges the page's share configuration into the share fields, then runs lastCall. The script
     * result arrives as a quoted, escaped string, for example "{\"title\":\"A\"}" with outer
     * quotes. Replacing \" with " and dropping the first and last characters leaves {"title":"A"}.
     * Only an empty result skips lastCall. Every later path runs it, including the loading return,
     * JSON errors, and a too-short string that makes substring throw.
     */
    private fun handlerJsResult(evalVal: String, lastCall: Runnable) {
        try {
            // This return sits outside the inner try, so lastCall, and with it share(), does not
            // run.
            if (TextUtils.isEmpty(evalVal)) {
                return
            }
            try {
                // The script result comes back as an escaped, quoted JSON string
                var jsConfig = evalVal.replace("\\\"", "\"")
                jsConfig = jsConfig.substring(1, jsConfig.length - 1)
                val json = JSONObject(jsConfig)
                // The page reports it is still loading: show a toast and skip updating fields,
                // although the finally block still runs lastCall.
                if (json.optInt("loading") == 1) {
                    ToastUtils.showShort(context, R.string.loading)
                    return
                }
                wxUrl = json.optString("wxUrl")
                // Only non-empty page values replace a field, so values from the intent extras
                // stay unless the page supplies its own.
                if (!TextUtils.isEmpty(json.optString("title"))) {
                    title = json.optString("title")
                }
                if (!TextUtils.isEmpty(json.optString("description"))) {
                    content = json.optString("description")
                }
                if (!TextUtils.isEmpty(json.optString("shortcutIcon"))) {
                    imageUrl = json.optString("shortcutIcon")
                }
                // The page may set shareRange only when it is not 0, -1 or the hide sentinel and
                // the intent carried no "shareRange" extra. optInt gives 0 when the key is absent;
                // for example, default 2 with no extra and no key becomes 0.
                if (0 != shareRange && -1 != shareRange && shareRange != EXTRA_SHARE_OPT_HIDE) {
                    if (intent.extras != null) {
                        if (!intent.extras!!.containsKey("shareRange")) {
                            shareRange = json.optInt("shareRange")
                        }
                    } else {
                        shareRange = json.optInt("shareRange")
                    }
                }
                // With a service number, missing image and title fall back to the service's icon
                // and title, and missing content falls back to the last page title.
                if (serviceNoId != null) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        serviceInfo?.let { imageUrl = it.icon }
                    }
                    if (TextUtils.isEmpty(title)) {
                        serviceInfo?.let { title = it.title }
                    }
                    serviceInfo?.let { shareTitle = it.title }
                    if (TextUtils.isEmpty(content)) {
                        content = titleWeb
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    // Last fallback for the share title is the WebView's document title.
                    title = fragment?.getWebView()?.title
                }
                if (serviceNoId != null && (TextUtils.isEmpty(url) || url?.contains("midea") == true)) {
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                lastCall.run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    open fun setH5CallbackFunction(h5CallbackFunction: String) {

    }

    fun h5LoginCallBack(metaData: String?) {

    }

    /**
     * Reads launch extras into fields; with no extras at all every field keeps its default.
     */
    private fun parseExtras() {
        val pluginBean = PluginBean.getInstance(this)
        val extra = pluginBean.allExtras
        if (extra == null) {
            cordovaExtra = ""
        } else {
            cordovaExtra = extra.toString()
        }
        if (intent.extras != null) {
            // A missing or null "from" extra both mean From.MAIN.
            from = if (intent.extras!!.containsKey("from")) {
                val f = intent.extras!!.getSerializable("from") as From?
                f ?: From.MAIN
            } else {
                From.MAIN
            }
            if (from == From.WEB_NO_TITLE) {
                // Hides the bar at once; this hide has already been issued even if a later
                // identifier switches the mode back to MAIN.
                hideTitle()
            }
            if (intent.extras!!.containsKey("identifier")) {
                identifier = intent.extras!!.getString("identifier")
                if (!TextUtils.isEmpty(identifier)) {
                    // A non-empty identifier forces MAIN mode whatever "from" said.
                    from = From.MAIN
                }
            }
            if (intent.extras!!.containsKey("url")) {
                url = intent.extras!!.getString("url")
                val meetingInfo = GoerMeetingTool.checkUrl(url)
                // Meeting links open the meeting screen instead; this activity finishes and the
                // remaining extras are not read.
                if (meetingInfo.isMeetingUrl) {
                    BaseMeetingActivity.joinMeetingOnline(context, meetingInfo.meetingId, meetingInfo.meetingPwd, true, true, true)
                    finish()
                    return
                }
            }
            if (intent.extras!!.containsKey("title")) {
                title = intent.extras!!.getString("title")
            }
            if (intent.extras!!.containsKey("h5File")) {
                h5File = intent.extras!!.getString("h5File")
            }
            if (intent.extras!!.containsKey("content")) {
                content = intent.extras!!.getString("content")
            }
            if (intent.extras!!.containsKey("imageUrl")) {
                imageUrl = intent.extras!!.getString("imageUrl")
            }
            if (intent.extras!!.containsKey("shareRange")) {
                shareRange = intent.extras!!.getInt("shareRange")
            }
            if (intent.extras!!.containsKey("sid")) {
                val sid = intent.extras!!.getString("sid", null)
                // Accepts only non-blank, digits-only values: "123" becomes 123, while "12a" and
                // "" leave serviceNoId unchanged.
                if (sid?.isNotBlank() == true && TextUtils.isDigitsOnly(sid)) {
                    serviceNoId = Integer.parseInt(sid)
                }
            }
            if (intent.extras!!.containsKey("userAgent")) {
                userAgentType = intent.extras!!.getSerializable("userAgent") as UserAgentType
            }
            if (intent.extras!!.containsKey("updateCheck")) {
                updateCheck = intent.extras!!.getBoolean("updateCheck")
            }
            if (intent.extras!!.containsKey("disableToolbarElevation")) {
                disableToolbarElevation()
                // Besides the base-class call, toolbar elevation is zeroed directly on API 21 and
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar != null) {
                    toolbar?.elevation = 0f
                }
            }
            if (intent.extras!!.containsKey("autoAdd")) {
                autoAdd = intent.extras!!.getBoolean("autoAdd", false)
            }
            if (intent.extras!!.containsKey("netDiskPreview")) {
                netDiskUrl = intent.extras!!.getString("netDiskPreview")
                // For net-disk previews the toolbar title is set now from the "title" extra read
                // above.
                setToolbarTitle(title)
            }
            if (intent.extras!!.containsKey("name")) {
                name = intent.extras!!.getString("name")
            }
            // A URL that contains mcshowshare=false hides sharing whatever the extras said.
            if (url?.contains("mcshowshare=false") == true) {
                shareRange = EXTRA_SHARE_OPT_HIDE
            }
            // removeMenu also turns a shareRange of 0 into EXTRA_SHARE_OPT_HIDE.
            if (shareRange == EXTRA_SHARE_OPT_HIDE || this.shareRange == 0) {
                removeMenu()
            }
        }
    }


    /**
     * Switches only between WEB and WEB_NO_TITLE: true gives WEB_NO_TITLE and false gives WEB. Any
     * other mode, such as MAIN, is left as it is.
     */
    override fun setFrom(fromWebView: Boolean) {
        if (from === From.WEB || from === From.WEB_NO_TITLE) {
            from = if (fromWebView) From.WEB_NO_TITLE else From.WEB
        }
    }


    override fun getWebView(): WebView {
        // Throws NullPointerException if the fragment or its WebView is null, for example before
        // onCreate has built the fragment.
        return fragment?.getWebView()!!
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Clearing first lets supportInvalidateOptionsMenu rebuild the menu from the current
        // shareRange without duplicate items.
        menu.clear()
        if (shareRange != EXTRA_SHARE_OPT_HIDE) {
            inflater.inflate(R.menu.service_detail, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Adds a tinted close button 50dp wide at the start of the toolbar, which finishes the
     * activity. The standard navigation button instead steps back through the page history.
     */
    override fun initActionbar(toolbar: Toolbar) {
        super.initActionbar(toolbar)
        val customButton = AppCompatImageButton(context, null, R.attr.toolbarNavigationButtonStyle)
        customButton.setImageResource(R.drawable.ic_chat_org_close)
        customButton.setColorFilter(ResUtils.getAttrColor(context, R.attr.actionbarIconColor), PorterDuff.Mode.SRC_IN)
        customButton.setOnClickListener { finish() }
        val titleLayoutParams = Toolbar.LayoutParams(SizeUtils.dp2px(context, 50f), ViewGroup.LayoutParams.MATCH_PARENT)
        titleLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        toolbar.addView(customButton, titleLayoutParams)
        navigationButton?.setOnClickListener { goBack() }
    }

    fun adapterScreenSize(): Boolean {
        return false
    }

    /**
     * Replaces each occurrence of the current access token with the literal text $mam_token. For
     * example, ...?t=abc with token abc becomes ...?t=$mam_token. A null or empty URL gives "",
     * and any exception returns the URL unchanged.
     */
    private fun removeToken(url: String?): String? {
        var url = url
        try {
            if (url == null || url.isEmpty()) {
                return ""
            }
            val token = MucSdk.accessToken()
            url = url.replace(token, "\$mam_token")
        } catch (ignored: Exception) {
        }

        return url
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape switches to full screen, portrait forces it off, and other orientations leave
        // the window flags alone.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            else -> {
            }// do nothing.
        }
    }

    /**
     * Reads values back exactly as written in onSaveInstanceState. Saved nulls therefore return as
     * "", while a saved serviceNoId of 0 returns as null.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        identifier = savedInstanceState.getString("identifier")
        from = savedInstanceState.getSerializable("from") as From
        url = savedInstanceState.getString("url")
        title = savedInstanceState.getString("title")
        content = savedInstanceState.getString("content")
        imageUrl = savedInstanceState.getString("imageUrl")
        shareRange = savedInstanceState.getInt("shareRange")
        serviceNoId = savedInstanceState.getInt("sid").takeIf { it != 0 }
    }

    /**
     * Nulls are stored as "" and a null serviceNoId as 0, matching how onRestoreInstanceState
     * reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("identifier", identifier ?: "")
        outState.putSerializable("from", from)
        outState.putString("url", url ?: "")
        outState.putString("title", title ?: "")
        outState.putString("content", content ?: "")
        outState.putString("imageUrl", imageUrl ?: "")
        outState.putInt("shareRange", shareRange)
        outState.putInt("sid", serviceNoId ?: 0)
        super.onSaveInstanceState(outState)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            // The more item evaluates jsStr in the page, merges the result through
            // handlerJsResult, and then shares unless shareRange is -1.
            fragment?.getWebView()?.let {
                val jsStr = jsStr
                WebViewJsBridge.evaluateJavascript(it, jsStr) { value ->
                    handlerJsResult(value!!) {

                        if (shareRange != -1) {
                            share()
                        }
                    }
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Packs the share fields into extras, with sid as a string or null and the current WebView URL
     * with the token masked. It then starts the activity for the implicit action
     * "<packageName>.share"; the answer comes back through onActivityResult.
     */
    private fun share() {
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putString("imageUrl", imageUrl)
        bundle.putString("wxUrl", wxUrl)
        bundle.putString("sid", serviceNoId?.toString())
        bundle.putString("sharePageTitle", title)
        bundle.putInt("shareRange", shareRange)

        val url = webView.url
        bundle.putString("url", removeToken(url))
        val intent = Intent("$packageName.share")
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_SHARE)
    }


    override fun showMenu() {
        MLog.d("showMenu")
    }

    fun removeMenu() {
        // The sentinel makes the rebuilt menu empty; nothing shown here clears it again.
        shareRange = EXTRA_SHARE_OPT_HIDE
        supportInvalidateOptionsMenu()
    }

    open fun loadUrl(url: String?) {
        // A null URL loads "".
        webView.loadUrl(url ?: "")
    }

    /**
     * Runs on the UI thread. It steps back in the Cordova history if possible and otherwise exits;
     * it does nothing while the fragment or its web view is null.
     */
    override fun goBack() {
        runOnUiThread {
            if (fragment != null) {
                val descWebView = fragment!!.getCordovaWebView()
                if (descWebView != null) {
                    if (descWebView.canGoBack()) {
                        descWebView.backHistory()
                    } else {
                        exit()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Starts the app logout and finishes at once without waiting. doFinally posts LogoutEvent when
     * the logout completes, fails or is disposed.
     */
    override fun logout() {
        runOnUiThread {
            CommonApplication.getApp().logout()
                    .doFinally(LogoutEventAction.instance)
                    .subscribe()
            finish()
        }
    }

    override fun exit() {
        runOnUiThread { finish() }
    }

    /**
     * Every close path passes through here, including exit, logout and the meeting redirect. With
     * REQUEST_AD_KEY present it opens MainActivity after starting an auto-login in the background
     * if login is possible, and LoginActivity otherwise.
     */
    override fun finish() {
        var requestAd = false
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(REQUEST_AD_KEY)) {
                requestAd = true
            }
        }
        if (requestAd) {
            if (MucSdk.canLogin()) {
                MucSdk.getInstance().autoLogin().subscribeOn(Schedulers.io()).subscribe()
                MainActivity.intent(this)
                        .from(MainFromType.SPLASH)
                        .start()
            } else {
                LoginActivity.intent(this).start()
            }
        }
        super.finish()
    }

    override fun showFloat() {
        fragment?.showFloatBackBtn()
    }

    override fun hideFloat() {
        fragment?.hideFloatBackBtn()
    }

    /**
     * Posts to the main thread through a lifecycle-bound stream, so it is dropped once the
     * lifecycle ends. It also checks that the activity is not finishing, and errors go to
     * ShowTitleErrorConsumer.
     */
    override fun showTitle() {
        Observable.just(true)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (activity != null && !activity.isFinishing) {
                        supportActionBar?.show()
                    }
                }, ShowTitleErrorConsumer.instance)
    }

    /**
     * Hides the bar the same way showTitle shows it, with errors logged by HideTitleErrorConsumer.
     */
    override fun hideTitle() {
        Observable.just(true)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    if (activity != null && !activity.isFinishing) {
                        supportActionBar?.hide()
                    }
                }, HideTitleErrorConsumer.instance)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the overlay-permission request. If the permission was granted, the float
        // button is shown from the FloatCorner's bundle and this screen finishes. If it was
        // denied, the whole task closes. Either way the result skips share handling and super.
        if (requestCode == RomUtils.ALERT_WINDOW_REQUEST_CODE) {
            if (RomUtils.checkFloatWindowPermission(this)) {
                setSkipResumeFlag(true)
                val decorView = window.decorView
                val floatCorner = decorView.findViewById<FloatCorner>(R.id.p_appbrand_float_corner)
                // Requires a FloatCorner view with a non-null bundle in the decor view, or this
                // throws.
                FloatButton.show(context, floatCorner.bundle!!)
                finish()
            } else {
                //无权限 就直接关闭应用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                } else {
                    finishAffinity()
                }
            }
            return
        }
        handleShareResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleShareResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on a successful REQUEST_SHARE result with data; McShareActivity.parseResult
        // chooses which callback below runs.
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK && data != null) {
            McShareActivity.parseResult(data, object : ShareResultListener {
                override fun onReload() {
                    webView.reload()
                }

                override fun onMenuItemSelected(shareJson: MenuInfo?) {
                    // Calls the page's onOptionsItemSelected with the chosen item as Gson JSON; a
                    // null item is passed as null.
                    WebViewJsBridge.evaluateJavascript(webView, "onOptionsItemSelected(${Gson().toJson(shareJson)})", null)
                }

                override fun onAddToDesktop() {
                    moduleInfo?.let {
                        ShortcutHelper.requestAddShortcut(activity, it)
                    }
                }

                override fun onShowAbout() {
                    moduleInfo?.let {
                        ModuleDetailActivity.start(context, it)
                    }
                }

                override fun onShareResult(data: Intent) {
                    super.onShareResult(data)
                }

                override fun onMinimize(isShow: Boolean) {
                    // Minimizing applies only when this activity also implements AppBrandUI.
                    if (this@McCordovaActivity is AppBrandUI) {
                        if (isShow) {
                            FloatButton.showAndBindTarget(this@McCordovaActivity)
                        } else {
                            this@McCordovaActivity.showTips(2, getString(R.string.p_appbrand_minimize_canceled))
                            FloatButton.hideAndUnbindTarget(this@McCordovaActivity)
                        }
                    }
                }
            })
        }
    }

    open fun setSkipResumeFlag(skip: Boolean) {
    }

    fun umengEvent(map: HashMap<String, String>?, id: Int) {

    }

    override fun setStatusBarColor(color: Int) {
        StatusBarUtil.setColor(this, color)

    }

    override fun evaluateJavascript(script: String?, l: ValueCallback<String>?) {
        // Does nothing when there is no WebView, and the callback is then never invoked.
        val webView = fragment?.getWebView()
        if (webView != null) {
            WebViewJsBridge.evaluateJavascript(webView, script, l)
        }
    }


    class AttachmentBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            // The ID defaults to 0 when the broadcast has none; only IDs that AttachmentBean
            // recognises are queried.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (AttachmentBean.getInstance(context).isValidDownloadId(downloadId)) {
                AttachmentBean.getInstance(context).queryDownloadStatus(downloadId)
            }
        }
    }

    private var attachmentReceiver: AttachmentBroadcastReceiver? = null

    override fun onDestroy() {
        if (null != attachmentReceiver) {
            // The receiver exists only if onCreate got as far as creating it.
            unregisterReceiver(attachmentReceiver)
        }
        super.onDestroy()
    }
}
