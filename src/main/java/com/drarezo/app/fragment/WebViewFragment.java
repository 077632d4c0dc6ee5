/*
 * Shows either an installed H5 module from local storage or an ordinary web page in a web view
 * hosted by the Cordova base fragment, chosen by the identifier and URL arguments. Setup runs in
 * two stages: initCordova builds and configures the web view when the main looper first goes idle
 * after onViewCreated, and it ends by creating BindWebService, whose connection callback fills the
 * remote interfaces and calls doAfterWebServiceBinding. That method sets cookies, picks the module
 * path or the URL path by the From value, and registers download handling. On the module path,
 * handleLoadModule fetches the ModuleInfo off the main thread and loadModule decides whether to
 * open, add or update the module or ask the user, with RefreshModuleProgressEvent driving progress
 * text until the page can open. The nested clients route link clicks through overrideUrlLoading
 * and toggle the progress bar and error views, and fillInUrl substitutes session values into URLs
 * before they load.
 */
package com.drarezo.app.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.event.MainProgressWebViewEvent;
import com.drarezo.app.event.WebViewScrollEvent;
import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.RxBus;
import com.drarezo.util.URLParser;
import com.drarezo.util.WebFileHelper;
import com.drarezo.util.WebViewJsBridge;
import com.drarezo.webcore.McWebView;
import com.drarezo.webcore.McWebViewChromeClient;
import com.drarezo.webcore.McWebViewClient;
import com.drarezo.webcore.McWebViewEngine;
import com.branoro.IApplication;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.fragment.MideaCordovaFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.web.IAttachment;
import com.branoro.web.IMap;
import com.branoro.web.IModule;
import com.branoro.web.IMop;
import com.branoro.web.IPlugin;
import com.branoro.web.IServiceNo;
import com.branoro.web.McModuleWeb;
import com.branoro.web.ModuleWebLoadEvent;
import com.branoro.web.WebAidlManger;
import com.branoro.web.WebServiceConnectEvent;
import com.branoro.web.cb.IGetServiceInfoCallBack;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewFragment extends MideaCordovaFragment implements McModuleWeb {
    /**
     * Argument keys read back in onCreate; newInstance always writes the first two and writes
     * EXTRA_FROM only for URL-only launches.
     */
    public static final String EXTRA_IDENTIFIER = "identifier";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FROM = "from";

    // url参数填充
    public static final String QUERY_PARAM_USERNAME = "$username";
    /**
     * Like the username placeholder, each of these is replaced verbatim by fillInUrl wherever it
     * appears, with the access token, the appkey from IApplication or the lower-cased app
     * language, e.g. "?lang=$language" becomes "?lang=" plus that language.
     */
    public static final String QUERY_PARAM_MAM_TOKEN = "$mam_token";
    public static final String QUERY_PARAM_APPKEY = "$base_appkey";
    public static final String QUERY_PARAM_LANGUAGE = "$language";

    // 下载附件
    private BroadcastReceiver attachmentReceiver;

    /**
     * Injected by ButterKnife.bind in onCreateView, so these views are unset before the view
     * exists; initCordova and the client callbacks assume they are bound.
     */
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.loading_tv)
    public TextView loadingTipsText;
    /**
     * error is bound to error_layout and errorLayout to error; onReceivedError shows both,
     * onPageStarted hides only error and onPageFinished hides only errorLayout.
     */
    @BindView(R.id.error_layout)
    public View error;
    @BindView(R.id.error)
    public View errorLayout;
    @BindView(R.id.goback_iv)
    public ImageView goBackButton;
    @BindView(R.id.background_layout)
    public CoordinatorLayout backgroundLayout;
    /**
     * 模块升级H5 start
     **/
    @BindView(R.id.process_tv)
    public TextView processTv;
    /**
     * Shown by showUpdateModulePanel while a module is added or updated in fH5QuickEnter mode, and
     * hidden again when the progress event reaches state 3.
     */
    @BindView(R.id.update_module_panel)
    public View updateModulePanel;
    @BindView(R.id.icon_iv)
    public ImageView iconIv;
    /**
     * Assigned on the io thread by handleLoadModule and read on the main thread afterwards; it
     * stays null on plain URL loads, which keeps onResume and setUserVisibleHint from calling
     * lazyLoad.
     */
    public ModuleInfo moduleInfo;
    /**
     * 模块升级H5 end
     **/

    private float devicePixelRatio;
    /**
     * Vertical band in page units reported by WebViewScrollEvent; a touch-down whose y divided by
     * devicePixelRatio lies strictly inside it keeps the gesture in the web view.
     */
    private int scrollTop, scrollBottom;

    // 应用
    private IApplication iApplication;
    /**
     * Remote interfaces assigned once by BindWebService.onEvent; they are null until the web
     * service connects, so nothing that can run earlier may rely on them.
     */
    private IModule iModule;
    private String imageUrl;
    private String sharePageTitle;
    private IPlugin iPlugin;
    private IMap iMap;
    private IServiceNo iServiceNo;
    /**
     * Taken from the sid query parameter by fillInUrl and used by getServiceInfo to fetch the
     * service title into sharePageTitle.
     */
    private String serviceNoId;
    private ServiceInfo serviceInfo;
    private IMop iMop;
    public String wxUrl;
    private IAttachment iAttachment;
    /**
     * Optional file name inside the module folder; getSDFile2 uses the default entry from
     * URL.getSDFile when it is empty.
     */
    private String h5File;

    /**
     * Read only on the WEB_WALLET path of loadUrlWeb, which dereferences it directly, so it must
     * be set before such a load.
     */
    private H5WalletInfo h5WalletInfo;

    private String titleWeb;

    /**
     * Script run once by the next onResume and then cleared.
     */
    private String mH5CallbackFunction;

    private String mIdentifier;

    /**
     * MAIN unless the arguments say otherwise; doAfterWebServiceBinding can switch a URL launch
     * back to MAIN when the URL names an H5 module.
     */
    private From from = From.MAIN;

    private String mUrl;

    private int shareRange = 2;

    /**
     * Kept only so the connection listener lives as long as the fragment; it unregisters itself
     * after its first event.
     */
    private BindWebService bindWebService;

    //模块当前版本信息是否需要检测
    private boolean updateCheck = false;
    /**
     * When true, fillInUrl passes URLs containing "token" through unchanged instead of rebuilding
     * them.
     */
    private boolean mideaPay = false;

    private Set<String> mCookieHostSet = new HashSet<>();

    /**
     * Selects the format template for the app part of the user agent; initCordova treats null as
     * Unknown.
     */
    private UserAgentType userAgentType = UserAgentType.Unknown;

    private String content;
    private String title;

    @BindView(R.id.container)
    public RelativeLayout container;

    /**
     * Created through the base fragment in initCordova, so it is null until the first idle
     * callback after onViewCreated.
     */
    private McWebView webView;

    /**
     * True until the first onPageFinished; while it holds, a visible fragment with moduleInfo set
     * runs lazyLoad again from onResume or setUserVisibleHint.
     */
    private boolean firstLoad = true;
    private boolean isVisibleToUser = false;

    /**
     * An empty identifier with a non-empty url marks the launch as From.WEB, e.g.
     * newInstance(null, "a.com") loads a page, while newInstance("x", null) keeps the MAIN module
     * path.
     */
    public static WebViewFragment newInstance(String identifier, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_IDENTIFIER, identifier);
        b.putString(EXTRA_URL, url);

        if (TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(url)) {
            b.putSerializable(EXTRA_FROM, From.WEB);
        }

        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Returns null for null, otherwise the URL with session values filled in; the remote getters
     * are why RemoteException is declared.
     */
    private String fillInUrl(String url) throws RemoteException {
        if (url != null) {
            // URLs with either marker take the service-number branch: if sid is present it is
            // saved in serviceNoId and the URL is re-serialised through URLParser without
            // encoding, otherwise builder stays the original string.
            boolean contains = url.contains("vendor.example") || url.contains("articleDetail");
            String builder = url;
            if (contains) {
                URLParser urlParser = new URLParser(builder);
                if (!TextUtils.isEmpty(urlParser.getParam("sid"))) {
                    serviceNoId = urlParser.getParam("sid");
                    builder = urlParser.toStringWithOutEncode();
                }
            } else if (url.contains("token")) {
                String replaceTokenFlag = Uri.parse(url).getQueryParameter("replaceToken");
                if (!mideaPay) {
                    URLParser urlParser = new URLParser(builder);
                    if (TextUtils.equals("1", replaceTokenFlag)) {
                        urlParser.updateParams("token", iApplication.getAccessToken());
                    }
                    builder = urlParser.toStringWithOutEncode();
                }
            }

            // Presence is tested on the original url but substitution runs on builder, which is
            // the same text unless URLParser rebuilt it above.
            if (url.contains(QUERY_PARAM_USERNAME))
                builder = builder.replace(QUERY_PARAM_USERNAME, iApplication.getLastUid());
            if (url.contains(QUERY_PARAM_MAM_TOKEN))
                builder = builder.replace(QUERY_PARAM_MAM_TOKEN, iApplication.getAccessToken());
            if (url.contains(QUERY_PARAM_APPKEY))
                builder = builder.replace(QUERY_PARAM_APPKEY, iApplication.getAppkey());
            if (url.contains(QUERY_PARAM_LANGUAGE))
                builder = builder.replace(QUERY_PARAM_LANGUAGE, LocaleHelper.getLanguage(getActivity()).toLowerCase());
            url = builder;
        }
        return url;
    }

    /**
     * Runs the lookup on the io scheduler, shows a loading tip on subscribe, and calls loadModule
     * on the main thread only when the module exists, is not deprecated and the fragment is
     * visible. bindToLifecycle drops the result once the lifecycle ends, and errors are only
     * logged.
     */
    private void handleLoadModule(String identifier) {
        Observable.fromCallable(() -> {
            moduleInfo = iModule.getWidget(identifier);
            return moduleInfo == null || moduleInfo.isDeprecated();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> runOnUiThread(() -> loadingTipsText.setText(R.string.get_module_widgets)))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delete -> {
                    // A hidden fragment defers the load: moduleInfo is already set, so a later
                    // setUserVisibleHint(true) or onResume calls lazyLoad while firstLoad still
                    // holds.
                    if (!delete && isVisibleToUser) {
                        loadModule();
                    }
                }, MLog::e);
    }

    /**
     * Runs once from the idle handler. The web view starts INVISIBLE and each load path makes it
     * visible; BindWebService is created last, so the load sequence it triggers always finds
     * webView set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCordova() {
        progressBar.setVisibility(View.VISIBLE);
        // super.init() creates the engine and appView, so it must run before appView is read.
        super.init();
        webView = (McWebView) appView.getView();
        webView.setVisibility(View.INVISIBLE);
        //额外指定 webViewClient
        webView.setWebViewClient(new MyWebViewClient(webView.getParentEngine()));
        webView.setWebChromeClient(new MyWebChromeClient(webView.getParentEngine()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // From Lollipop, http subresources inside https pages are blocked; earlier versions keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Fixed 100% text zoom keeps layout independent of the system font size; pinch zoom stays
        // on while the on-screen zoom buttons are hidden.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());

        // The template takes version name, language and package name in that order, and the result
        // is appended after the default user agent behind a fixed tag so pages can recognise the
        // app.
        UserAgentType type = userAgentType == null ? UserAgentType.Unknown : userAgentType;
        String appUserAgent = String.format(type.getAgent(), AppUtils.getVersionName(getContext()),
                LocaleHelper.getLanguage(getContext()), getActivity().getPackageName());
        String userAgent = webSettings.getUserAgentString() + String.format("/mideaConnect %s", appUserAgent);
        MLog.i("WebViewFragment#UserAgent : %s", userAgent);
        webSettings.setUserAgentString(userAgent);

        webSettings.setLoadsImagesAutomatically(true);

        CookieManager.getInstance().setAcceptCookie(true);

        bindWebService = new BindWebService();
        // Tapping the error view reloads the current page; onPageStarted then hides it again.
        errorLayout.setOnClickListener(v -> webView.reload());

        // Returns false so the web view still handles every touch; the only effect is that parents
        // stop intercepting a gesture that starts inside the band. With ratio 3, a touch at 600 px
        // maps to 200 and counts if scrollTop < 200 < scrollBottom. Before any scroll event the
        // ratio is 0, and the resulting infinity or NaN never lands inside the empty band.
        webView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int y = (int) (motionEvent.getY() / devicePixelRatio);
                if (scrollTop < y && y < scrollBottom) {
                    webView.requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        });
    }

    /**
     * True only for the three listed identifiers, which download through iAttachment with the page
     * cookies instead of WebFileHelper.
     */
    private boolean isSpecialWeb(String identify) {
        return !TextUtils.isEmpty(identify) && ("com.branoro.mideaemail".equals(identify) || "com.branoro.mip.todo".equals(identify) || "com.branoro.mip.schedule".equals(identify));
    }

    // 模块升级H5 start

    private void loadModuleWeb(ModuleInfo info) {
        // Dispatches by module type on the UI thread: 0 loads the local package, 1 loads the
        // foreign URL through loadUrlWeb, and any other value hands off to an external app through
        // ModuleUIHelper.
        runOnUiThread(() -> {
            if (info.getModType() == 0) {
                loadModuleWebInit(info.getIdentifier());
            } else if (info.getModType() == 1) {
                mUrl = info.getForeignUrl();
                loadUrlWeb();
                webView.setVisibility(View.VISIBLE);
            } else {
                ModuleUIHelper.callForeignApp(requireActivity(), info);
            }
        });
    }

    /**
     * Module Web : H5, Default
     */
    private void loadModule() {
        // Everything runs on the UI thread after checkModule passes. Type 1 opens directly. With
        // fH5QuickEnter, an autoAdd launch of a non-favourite module adds it, a missing or
        // updatable module is updated, and anything else opens. Without it, hidden modules or
        // updateCheck lead to an update on Wi-Fi or a dialog otherwise; all others open, e.g. a
        // visible module with updateCheck false opens even when an update exists.
        runOnUiThread(() -> {
            try {
                if (ModuleUIHelper.checkModule(getActivity(), moduleInfo, true)) {
                    if (moduleInfo.getModType() == 1) {
                        loadModuleWeb(moduleInfo);
                    } else if (BuildConfigHelper.fH5QuickEnter()) {
                        if (getActivity().getIntent().getBooleanExtra("autoAdd", false) && !moduleInfo.isFavorite()) {
                            updateModuleV5(moduleInfo, true);
                        } else {
                            // Add and update both show the progress panel; the page then opens
                            // from onEvent once state 3 arrives.
                            if (!iModule.isExits(moduleInfo)) {
                                updateModuleV5(moduleInfo, false);
                            } else if (moduleInfo.isUpdatable()) {
                                updateModuleV5(moduleInfo, false);
                            } else {
                                loadModuleWeb(moduleInfo);
                            }
                        }
                    } else if (moduleInfo.isHidden() || updateCheck) {
                        // On Wi-Fi the update starts without asking and progress events drive the
                        // tip text; off Wi-Fi the user decides in showUpdateDialog.
                        if (moduleInfo.isUpdatable() || !iModule.isExits(moduleInfo)) {
                            if (NetworkUtils.isWifiConnected(getActivity())) {
                                iModule.update(moduleInfo);
                            } else {
                                showUpdateDialog();
                            }
                        } else {
                            loadModuleWeb(moduleInfo);
                        }
                    } else {
                        loadModuleWeb(moduleInfo);
                    }
                }
            } catch (RemoteException e) {
                MLog.e(e);
            }
        });
    }

    /**
     * Swaps the plain loading tip for the panel with the module icon; the text shows the waiting
     * string until progress events arrive.
     */
    private void showUpdateModulePanel() {
        updateModulePanel.setVisibility(View.VISIBLE);
        loadingTipsText.setVisibility(View.GONE);
        if (moduleInfo != null) {
            GlideUtil.loadModuleIcon(iconIv, moduleInfo.getIcon());
            processTv.setText(R.string.waiting);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Ignores events for other modules or arriving before moduleInfo is known.
        if (moduleInfo == null || !moduleInfo.getIdentifier().equals(event.getModuleId())) {
            return;
        }
        // State 3 opens the module in both modes, and 2 and 6 show installing and waiting. Only
        // fH5QuickEnter mode has a failure text for state 1; without it, state 1 falls into the
        // percentage branch. Other states show progress, e.g. 42 gives the loading label followed
        // by "42%".
        if (BuildConfigHelper.fH5QuickEnter()) {
            if (event.getState() == 3) {
                updateModulePanel.setVisibility(View.GONE);
                loadModuleWeb(moduleInfo);
            } else if (event.getState() == 2) {
                processTv.setText(R.string.app_installing);
            } else if (event.getState() == 6) {
                processTv.setText(R.string.waiting);
            } else if (event.getState() == 1) {
                processTv.setText(R.string.tips_load_fail);
            } else {
                processTv.setText(getString(R.string.p_web_loading_process) + event.getProgress() + "%");
            }
        } else {
            if (event.getState() == 3) {
                loadModuleWeb(moduleInfo);
            } else if (event.getState() == 2) {
                loadingTipsText.setText(R.string.app_installing);
                loadingTipsText.setVisibility(View.VISIBLE);
            } else if (event.getState() == 6) {
                loadingTipsText.setText(R.string.waiting);
                loadingTipsText.setVisibility(View.VISIBLE);
            } else {
                loadingTipsText.setText(getString(R.string.downloading) + event.getProgress() + "%");
                loadingTipsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With add true the module is added; otherwise an update starts only if the module is not
     * busy, so a repeat call during a running update just shows the panel again.
     */
    private void updateModuleV5(ModuleInfo info, boolean add) {
        showUpdateModulePanel();
        try {
            if (add) {
                iModule.add(info);
            } else {
                if (!info.isBusy()) {
                    iModule.update(info);
                }
            }
        } catch (RemoteException e) {
            MLog.e(e);
        }
    }

    /**
     * 模块升级H5 end
     **/

    private void lazyLoad() {
        // Runs on every visible call while firstLoad holds, so loadModule can repeat until a page
        // finishes.
        loadModule();
    }

    /**
     * H5基建实现
     */
    private void loadModuleWebInit(String identifier) {
        // Loads only when ModuleBean reports the module installed; otherwise nothing loads and the
        // web view stays hidden. Any exception on the way is only logged.
        try {
            if (ModuleBean.getInstance(requireContext()).isExits(moduleInfo)) {
                String url = getSDFile2(identifier, h5File);
                loadUrl(url);
                webView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 获取SDcard的路径
     */
    public String getSDFile2(String identifier, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return URL.getSDFile(identifier);
        } else {
            return "file://" + URL.getModulePath(identifier) + filename;
        }
    }

    /**
     * A service title fetched by getServiceInfo overrides title. mUrl is filled in again on each
     * call, a RemoteException leaves it as it was and loading still proceeds, and from values
     * outside the cases below load nothing.
     */
    private void loadUrlWeb() {
        if (!TextUtils.isEmpty(sharePageTitle)) {
            title = sharePageTitle;
        }
        try {
            mUrl = fillInUrl(mUrl);
        } catch (RemoteException e) {
            MLog.e(e);
        }
        switch (from) {
            case MAIN:
            case WEB:
            case WEB_NO_TITLE:
                if (!TextUtils.isEmpty(mUrl)) {
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(mUrl);
                }
                break;
            // Wallet pages are loaded with GET, or POSTed with their params encoded as UTF-8; the
            // filled-in mUrl is not used here.
            case WEB_WALLET:
                if (h5WalletInfo.isGetRequest()) {
                    loadUrl(h5WalletInfo.getUrl());
                } else {
                    webView.postUrl(h5WalletInfo.getUrl(), h5WalletInfo.getParams().getBytes(StandardCharsets.UTF_8));
                }

                webView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 根据传入的URL判断
     * 判断是否符合scheme规范
     */
    private boolean overrideUrlLoading(String url) {
        // Returns true when the URL was handled here and must not load in the web view. Only
        // http-like, file or scheme-less URLs without a scheme query parameter reach the keyword
        // checks, which run in order; every other URL is handed to an app and reported handled.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            String urlScheme = uri.getScheme();
            if ((TextUtils.isEmpty(urlScheme) || urlScheme.startsWith("http") || urlScheme.startsWith("file")) && TextUtils.isEmpty(uri.getQueryParameter("scheme"))) {
                // Keywords are matched as substrings of the lower-cased URL, so they also match
                // inside paths or query values; exit and close URLs are swallowed without
                // navigating.
                if (url.toLowerCase().contains("mc_exit") || url.toLowerCase().contains("mc_close"))
                    return true;
                if (url.toLowerCase().contains("mc_open_file")) {
                    try {
                        // Everything after the keyword plus one separator character is passed on,
                        // e.g. "...?mc_open_file=abc.pdf" yields "abc.pdf".
                        int keyIndex = url.indexOf("mc_open_file");
                        int startIndex = keyIndex + "mc_open_file".length() + 1;
                        String val = url.substring(startIndex);
                        iAttachment.downloadFile1(val);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    return true;
                }
                if (url.toLowerCase().contains("mc_widget_identifier")) {
                    try {
                        // getUrlExtras returns a JSON string whose mc_widget_identifier value
                        // opens that module in a new web screen.
                        JSONObject json = new JSONObject(iPlugin.getUrlExtras(url));
                        WebHelper.intent(getActivity()).identifier(json.optString("mc_widget_identifier")).from(From.MAIN).start();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    return true;
                }
                // Only URLs of the http, file or scheme-less form reach this check, so it matches
                // "tel:" as a substring of such a URL; a bare tel: link has its own scheme and
                // takes the else branch instead.
                if (url.contains("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    return true;
                }
                if (url.contains("sms:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    return true;
                }
                if (url.toLowerCase().startsWith("mcwidgetidentifier:")) {//调用应用详情页面
                    // e.g. "mcwidgetidentifier:com.a.b" gives "com.a.b"; an empty identifier
                    // returns false so the URL loads normally, and on success the page is told
                    // through mcWidgetIdentifierSucceed.
                    String[] array = url.split(":");
                    String identifier = null;
                    if (array.length >= 2) {
                        identifier = array[1];
                    }
                    if (TextUtils.isEmpty(identifier)) {
                        return false;
                    }
                    WebHelper.intent(getActivity()).identifier(identifier).from(From.MAIN).start();
                    WebViewJsBridge.callScript(webView, "mcWidgetIdentifierSucceed('Succeed')", value -> MLog.i("mcwidgetidentifier" + value));
                    return true;
                }
            } else {
                // The app's own scheme is opened directly. Other schemes open only after the user
                // confirms a dialog naming both apps; if nothing resolves or the lookup fails
                // nothing happens, yet true is still returned so the web view does not try to load
                // the URL.
                if (TextUtils.equals(urlScheme, getString(R.string.url_scheme))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                        if (componentName != null) {
                            String packageName = componentName.getPackageName();
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(packageName, 0);
                            if (info != null) {
                                String selfAppName = AppUtils.getAppName(getContext());
                                CharSequence targetAppName = info.applicationInfo.loadLabel(getActivity().getPackageManager());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                        .setMessage(getString(R.string.mc_open_scheme_app_tips_format, selfAppName, targetAppName))
                                        .setPositiveButton(android.R.string.yes, (dialog, which) -> startActivity(intent))
                                        .setNegativeButton(android.R.string.cancel, null);
                                builder.show();
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e.getMessage());
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void registerReceivers() {
        MLog.d("Module web registerReceivers");
        // Replaces any earlier receiver so repeated binding leaves only one listening;
        // unregistering one that is no longer registered throws IllegalArgumentException, which is
        // logged.
        if (attachmentReceiver != null) {
            try {
                getActivity().unregisterReceiver(attachmentReceiver);
            } catch (IllegalArgumentException e) {
                MLog.e(e);
            }
        }
        // The new receiver holds the iAttachment current at this point.
        attachmentReceiver = new AttachmentBroadcastReceiver(iAttachment);
        getActivity().registerReceiver(attachmentReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void setSpecialDownloadListener() {
        // Special identifiers download through iAttachment with the page cookies and content
        // disposition; all others go to WebFileHelper, which needs the host activity to be a
        // BaseActivity.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (isSpecialWeb(mIdentifier)) {
                String cookies = CookieManager.getInstance().getCookie(url);
                try {
                    iAttachment.downloadFile(url, cookies, contentDisposition);
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            } else {
                WebFileHelper.downloadFile((BaseActivity) requireActivity(), url, userAgent, null, mimetype);
            }
        });
    }

    private void showUpdateDialog() {
        // Shown off Wi-Fi. If some version is installed, the negative button opens it and the
        // positive one reads update; if not, they read cancel and install. The positive button
        // always calls iModule.update.
        runOnUiThread(() -> {
            boolean exits = ModuleBean.getInstance(getContext()).isExits(moduleInfo);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.app_update_no_wifi_tips);
            McDialogFragment.newInstance(builder.setNegativeButton(exits ? R.string.app_update_dialog_enter : us.zoom.core.R.string.cancel, (dialogInterface, i) -> {
                if (exits) loadModuleWeb(moduleInfo);
            }).setPositiveButton(exits ? R.string.update : R.string.install, (dialogInterface, i) -> {
                try {
                    iModule.update(moduleInfo);
                } catch (RemoteException e1) {
                    MLog.e(e1);
                }
            }).create()).show(getActivity().getSupportFragmentManager());
        });
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // Before KitKat the script runs through a javascript: URL, so callback is not called on
        // that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null, as newInstance always sets it; from keeps its
        // MAIN default when EXTRA_FROM is absent.
        mIdentifier = getArguments().getString(EXTRA_IDENTIFIER);
        mUrl = getArguments().getString(EXTRA_URL);
        if (getArguments().containsKey(EXTRA_FROM))
            from = (From) getArguments().getSerializable(EXTRA_FROM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and binds views; the web view itself is added to container later by
        // initCordova.
        View mView = inflater.inflate(R.layout.p_app_webview_fragment, container, false);
        ButterKnife.bind(this, mView);
        return mView;
    }

    public void getServiceInfo() throws RemoteException {
        // Does nothing unless fillInUrl found a sid. The callback stores a locale-specific title
        // for loadUrlWeb to use; a null ServiceInfo leaves sharePageTitle unchanged.
        if (!TextUtils.isEmpty(serviceNoId)) {
            iServiceNo.fetchSubscribe(serviceNoId, new IGetServiceInfoCallBack.Stub() {
                @Override
                public void callBack(ServiceInfo serviceInfo) throws RemoteException {
                    WebViewFragment.this.serviceInfo = serviceInfo;
                    if (WebViewFragment.this.serviceInfo != null) {
                        Locale locale = LocaleHelper.getLocale(getAppContext());
                        sharePageTitle = WebViewFragment.this.serviceInfo.getServiceTitle(locale.toString());
                    }
                }
            });
        }
    }

    /**
     * Called once per BindWebService after the remote interfaces are set. Order matters: cookies
     * are written before any page loads, a URL launch that points at an H5 module becomes MAIN
     * with an identifier derived from the URL, and extras reach the plugin before the module
     * loads.
     */
    public synchronized void doAfterWebServiceBinding() {
        setCookies();
        try {
            iPlugin.initScan(mIdentifier);
        } catch (RemoteException e) {
            MLog.e(e);
        }
        if (TextUtils.isEmpty(mIdentifier) && WebHelper.isH5Module(mUrl)) {
            mIdentifier = WebHelper.getIdentifierByUrl(mUrl);
            if (!TextUtils.isEmpty(mIdentifier)) {
                from = From.MAIN;
            }
        }

        if (WebHelper.isH5Module(mUrl)) {
            try {
                JSONObject json = WebHelper.getExtraByUrl(mUrl);
                // Extras are forwarded only when the URL yields more than one key.
                if (json != null && json.length() > 1) {
                    WebAidlManger.getInterface().getIPlugin().setExtraByIdentifier(mIdentifier, json.toString());
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        //不同的请求来源 可能不同的处理
        switch (from) {
            case MAIN: {
                handleLoadModule(mIdentifier);
                break;
            }
            case WEB:
            case WEB_NO_TITLE:
            case WEB_WALLET:
                if (!TextUtils.isEmpty(mUrl) && (!mUrl.contains("http")) && (!mUrl.contains("https")) && (!mUrl.contains("ftp")) && (!mUrl.startsWith("file://"))) {
                    mUrl = "http://" + mUrl;
                }
                loadUrlWeb();
                break;
        }

        // Download handling and the receiver are set up after loading has started.
        setSpecialDownloadListener();
        registerReceivers();
        //获取市场里面服务号相关信息
        Observable.fromCallable(() -> {
            getServiceInfo();
            return true;
        }).doOnError(MLog::e)
                .subscribe(ignored -> { }, throwable -> { });
    }

    /**
     * 初始化IAttachment iPlugin等对象
     */
    public class BindWebService {

        /**
         * Guards against running twice, since the constructor may call onEvent directly and a
         * sticky connection event can also be delivered on register.
         */
        public boolean hasInit = false;

        public BindWebService() {
            // Registering before checking isConnected covers both orders: if the service is
            // already up, onEvent runs now; otherwise the sticky event triggers it on the main
            // thread.
            EventBus.getDefault().register(this);
            if (WebAidlManger.isConnected()) {
                onEvent(new WebServiceConnectEvent(null));
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(WebServiceConnectEvent event) {
            if (hasInit) return;
            hasInit = true;
            // The event argument is ignored and every interface is read from WebAidlManger;
            // unregistering afterwards means later connection events are not seen here.
            iModule = WebAidlManger.getInterface().getIModule();
            iApplication = WebAidlManger.getInterface().getIApplication();
            iServiceNo = WebAidlManger.getInterface().getIServiceNo();
            iAttachment = WebAidlManger.getInterface().getIAttachment();
            iMap = WebAidlManger.getInterface().getIMap();
            iMop = WebAidlManger.getInterface().getIMop();
            iPlugin = WebAidlManger.getInterface().getIPlugin();
            EventBus.getDefault().unregister(this);
            doAfterWebServiceBinding();
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroy() {
        // Each release is guarded by a null check because the service may never have connected;
        // inside the try block, one failing call skips the stops after it.
        if (iModule != null) {
            try {
                iModule.refreshModule(moduleInfo);
            } catch (RemoteException e) {
                MLog.e(e);
            }
        }
        try {
            if (attachmentReceiver != null) {
                mActivity.unregisterReceiver(attachmentReceiver);
            }
            if (iPlugin != null) {
                iPlugin.shakeStop();
            }
            if (iMap != null) {
                iMap.stopUpdatingLocation();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false removes the idle handler, so initCordova runs only on the first idle
        // pass after the view is created.
        Looper.myQueue().addIdleHandler(() -> {
            initCordova();
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A script stored through setH5CallbackFunction runs once on return to the fragment and is
        // then cleared.
        if (!TextUtils.isEmpty(mH5CallbackFunction)) {
            WebViewJsBridge.callScript(webView, mH5CallbackFunction, value -> MLog.d("H5CallbackFunction callback"));
            mH5CallbackFunction = null;
        }

        // Reasserts visibility to start lazyLoad when the module is known but no page has finished
        // yet; the event below is posted on every resume.
        if (firstLoad && null != moduleInfo) {
            setUserVisibleHint(true);
        }

        EventBus.getDefault().post(new MainProgressWebViewEvent());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Recorded for handleLoadModule and the scroll-band handler; since firstLoad clears only
        // in onPageFinished, each visible call before then calls loadModule again.
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser && firstLoad && moduleInfo != null) {
            lazyLoad();
        }
    }

    /**
     * Adds progress bar handling and title capture on top of the engine's chrome client.
     */
    public class MyWebChromeClient extends McWebViewChromeClient {
        public MyWebChromeClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The crash reporting library's JavaScript monitor is enabled on every progress
            // callback, before delegating to the engine.
            CrashReport.setJavascriptMonitor(webView,true);
            super.onProgressChanged(view, newProgress);
            try {
                // At 100 the bar hides; below it the value is shown and the bar reappears if it
                // was hidden, as on a new navigation.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only wallet pages pass the title to the engine; all others just store it in
            // titleWeb.
            switch (from) {
                case WEB_WALLET:
                    super.onReceivedTitle(view, title);
                    break;
                default:
                    titleWeb = title;
                    break;
            }
        }
    }

    /**
     * Adds load events, error view handling, SSL rejection and URL routing to the engine's web
     * view client.
     */
    public class MyWebViewClient extends McWebViewClient {
        /**
         * Set by a main-frame error and reset on each page start, so onPageFinished hides the
         * error view only for a load that did not fail.
         */
        private boolean loadFail = false;

        public MyWebViewClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideTipsDialog();
            super.onPageFinished(view, url);
            // Clearing firstLoad stops onResume and setUserVisibleHint from calling lazyLoad
            // again.
            firstLoad = false;
            RxBus.getDefault().post(new ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_FINISH));
            if (!loadFail) {
                errorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            RxBus.getDefault().post(new ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_START));
            loadFail = false;
            error.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            boolean receivedErrorForMainFrame = false;
            // Only host, connection, URL and file errors count, and only when the failing URL
            // equals the current one, which leaves failures of subresources such as images out.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_BAD_URL
                    || errorCode == WebViewClient.ERROR_FILE
                    || errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                receivedErrorForMainFrame = true;
            }
            if (TextUtils.equals(failingUrl, view.getUrl()) && receivedErrorForMainFrame) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFail = true;
                runOnUiThread(() -> {
                    errorLayout.setVisibility(View.VISIBLE);
                    error.setVisibility(View.VISIBLE);
                });

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so pages with certificate errors do not load.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("overrideUrlLoading:" + url);
            try {
                // Own routing comes first; otherwise placeholders are filled in before delegating.
                // If fillInUrl throws, true is returned and the URL does not load.
                return overrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, fillInUrl(url));
            } catch (RemoteException e) {
                MLog.e(e);
            }
            return true;
        }
    }

    /**
     * Static, so it holds no fragment reference. A missing id extra reads as 0, and only ids that
     * isValidDownloadId accepts are passed on for a status query.
     */
    public static class AttachmentBroadcastReceiver extends BroadcastReceiver {

        private IAttachment mIAttachment;

        public AttachmentBroadcastReceiver(IAttachment iAttachment) {
            mIAttachment = iAttachment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (mIAttachment.isValidDownloadId(downloadId)) {
                    mIAttachment.queryDownloadStatus(downloadId);
                }
            } catch (RemoteException e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Domains come from the acceptedDomains config as a comma list with entries used untrimmed; if
     * it is empty, the one domain derived from a fixed host is used. Each domain gets token,
     * extraToken, username, appkey and every entry of getCookies, and flush writes them to
     * storage.
     */
    public void setCookies() {
        try {
            String accepteDomains = iApplication.getSysConfigValue("acceptedDomains", "domains");
            String[] domains;
            if (!TextUtils.isEmpty(accepteDomains))
                domains = accepteDomains.split(",");
            else
                domains = new String[]{getDomain(Uri.parse("https://portal.example:18443").getHost())};
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String domain : domains) {
                cookieManager.setCookie(domain, "token=" + iApplication.getAccessToken());
                cookieManager.setCookie(domain, "extraToken=" + iApplication.getExtraToken());
                cookieManager.setCookie(domain, "username=" + iApplication.getLastUid());
                cookieManager.setCookie(domain, "appkey=" + iApplication.getAppkey());

                Map<String, String> cookies = iApplication.getCookies();
                for (String key : cookies.keySet()) {
                    String cookie = cookies.get(key);
                    cookieManager.setCookie(domain, key + "=" + cookie);
                }
            }

            CookieManager.getInstance().flush();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @NonNull
    private String getDomain(@NonNull String host) {
        if (Patterns.IP_ADDRESS.matcher(host).find())
            return host;
        String[] segments = host.split("\\.");
        return segments.length > 2 ? "." + segments[segments.length - 2] + "." + segments[segments.length - 1] : "." + host;
    }

    /**
     * Stores a script for the next onResume to run once.
     */
    public void setH5CallbackFunction(String H5CallbackFunction) {
        this.mH5CallbackFunction = H5CallbackFunction;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewScrollEvent event) {
        // Only startScroll events while visible update the band, e.g. h1=100 and h2=300 give top
        // 100 and bottom 400; hidden instances keep their old values.
        if (event.getAction().equals("startScroll")) {
            if (isVisibleToUser) {
                scrollBottom = event.getH2() + event.getH1();
                scrollTop = Math.min(event.getH1(), event.getH2());
                devicePixelRatio = event.getDevicePixelRatio();
            }
        }
    }
}
