/*
 * Boots the application in each of its processes and serves as the app-wide context for
 * organization, service-number and web modules. onCreate sets up logging, crash reporting and Rx
 * error handling everywhere, then branches by process: the main process runs initSDK (IM client,
 * login SDK, MAM and the app start, foreground and background callbacks), and the tools process
 * binds location. A successful login reaches onMucLoginSuccess through the registered
 * MucAuthListener, which configures file servers, connects IM and refreshes the dependent SDKs in
 * a fixed order. The foreground and background callbacks keep the atomic fields current. Several
 * methods build a JoinPoint from static parts filled in the static block and hand it to an aspect
 * singleton.
 */
package com.branoro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarezo.MdmHelper;
import com.drarezo.MsmHelper;
import com.drarezo.RootHelper;
import com.drarezo.aop.AOPPoint;
import com.drarezo.aop.AOPUserInfo;
import com.drarezo.aop.CustomAspect;
import com.drarezo.aop.MailAspect;
import com.drarezo.aop.MeetingAspect;
import com.drarezo.aop.SubscriptionAspect;
import com.drarezo.appbrand.AppBrandRemoteLifecycleCallbacks;
import com.drarezo.base.AppManager;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.filedownloader.FileDownloader;
import com.drarezo.http.core.TrafficMonitor;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.im.api.ImContext;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.MiMRequestBean;
import com.drarezo.im.api.events.ImAccessEvent;
import com.drarezo.im.api.exception.FileBisException;
import com.drarezo.im.api.listener.ExMessageListener;
import com.drarezo.im.api.listener.FileListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.LogManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ConnectUtil;
import com.drarezo.im.biz.MeetingCommonListener;
import com.drarezo.im.biz.MessageBodyConverterFactory;
import com.drarezo.im.biz.ReplyStickerNoticeListener;
import com.drarezo.im.biz.StickerChangeListener;
import com.drarezo.im.biz.StickerNoticeListener;
import com.drarezo.im.core.StatusManager;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.location.LocationManager;
import com.drarezo.lifecycle.AppLifecycleCallbacks;
import com.drarezo.log.MLog;
import com.drarezo.main.MainHelper;
import com.drarezo.main.event.MucFailedEvent;
import com.drarezo.main.event.UserAppAccessEvent;
import com.drarezo.mam.MamSdk;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.AuthListenerLifecycle;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.error.MucAuthException;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.screenshot.MxScreenshotObserver;
import com.drarezo.security.MxFileManager;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.sn.MsgCardHolder;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.bean.LockBean;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.Installation;
import com.drarezo.util.ProcessPhoenix;
import com.drarezo.util.ProcessUtils;
import com.drarezo.util.PushUtil;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.ToastUtils;
import com.drarezo.weex.WeexHelper;
import com.branoro.bean.BuglyBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.event.AppBackgroundEvent;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.target.UserTarget;
import com.branoro.job.ClearAtJob;
import com.branoro.job.SyncCalendarToPhone;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.serviceno.SnContext;
import com.branoro.serviceno.adapter.helper.ChatHolderFactory;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.transfer.Transfer;
import com.branoro.utils.AppUtil;
import com.branoro.utils.AvChatUtil;
import com.branoro.utils.MailUtil;
import com.branoro.utils.MeetingUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.web.WebAidlManger;
import com.branoro.widget.watermark.WaterContainer;
import com.tencent.bugly.crashreport.CrashReport;

import mop.H5Reporter;

import app.im.LoginLogManager;
import app.im.core.SessionManager2;

import registry.ListenerRemover;

import relogin.RequestReLoginFunction;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import logging.AppLogger;

import logprinter.LogFilePrinter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import sysconfig.ServerScopeConfig;

import com.bumptech.glide.request.transition.Transition;

public class ConnectApplication extends CommonApplication implements IOrgContext, IWrapContext, SnContext, Configuration.Provider {

    /**
     * Join-point descriptors for getFileServers, mucSuccessAspect, getServiceRecMode and
     * initZoomSDK. They are filled once by ajc$preClinit and read by those methods each time they
     * build a JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Must run before any instance exists, or the descriptor fields would still be null when
        // makeJP reads them. Vector drawable support from resources is then switched on for the
        // whole process.
        ajc$preClinit();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static void ajc$preClinit() {
        // makeMethodSig takes modifiers as a string ("2" private, "1" public, as in
        // java.lang.reflect.Modifier), name, declaring type, colon-separated parameter types and
        // names, exceptions and return type. The trailing number is a source line.
        // getServiceRecMode's "java.lang.String:int" matches the sid and boxed clientFlag passed
        // to makeJP.
        Factory factory = new Factory("ConnectApplication.java", ConnectApplication.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getFileServers", "com.branoro.ConnectApplication", "", "", "", "void"), 874);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "mucSuccessAspect", "com.branoro.ConnectApplication",
                        "com.drarezo.muc.api.model.LoginInfo", "loginInfo", "", "void"), 879);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServiceRecMode", "com.branoro.ConnectApplication", "java.lang.String:int",
                        "sid:clientFlag", "", "int"), 1134);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initZoomSDK", "com.branoro.ConnectApplication", "", "", "", "void"), 1176);
    }

    /**
     * Starts true. Only the background and foreground callbacks registered in initSDK change it,
     * so outside the main process it never changes. Atomics let other threads read these fields
     * without locking.
     */
    public AtomicBoolean appForeground = new AtomicBoolean(true);//判断应用是否在前台，
    public AtomicInteger homeItemPosition = new AtomicInteger(0);
    /**
     * Zero while in the foreground. onAppBackground stores the current millis, and onAppForeground
     * puts it back to 0.
     */
    public AtomicLong appBackgroundTime = new AtomicLong(0);//退到后台的时间
    public AtomicBoolean appStatus = new AtomicBoolean(false);
    /**
     * Set at the start of onCreate. It stays null in the ProcessPhoenix process, because onCreate
     * returns before assigning it.
     */
    private ProcessType process;

    /**
     * Casts the singleton held by BaseApplication, which works only while this class is the
     * registered application.
     */
    public static ConnectApplication getInstance() {
        return (ConnectApplication) BaseApplication.getInstance();
    }

    @Override
    @SuppressLint("UsingALog")
    public void attachBaseContext(Context base) {
        // super runs first so the base context exists before BuglyBean.installTinker. Any
        // exception from either is logged and swallowed, so startup continues. The TimeTrace lines
        // measure how long the two steps take.
        try {
            long startTime = System.currentTimeMillis();
            Log.v("TimeTrace", "TimeTrace application attachBaseContext:" + startTime);
            super.attachBaseContext(base);
            BuglyBean.installTinker();
            Log.v("TimeTrace", "TimeTrace application attachBaseContext cost:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public boolean granted() {
        return PermissionHelper.granted(this);
    }

    /**
     * Fixed answers for the organization and context interfaces. isDebug's false also reaches the
     * IM dev flag, MamSdk and FileDownloader.
     */
    @Override
    public int getOrgVersion() {
        return 2;
    }

    @Override
    public boolean isFullPathMode() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * Dispatches on the runtime type of extraObj. An empty or null groupId selects the group-less
     * PluginBean setters. Null, empty maps and any other type are ignored. A Map is turned into a
     * JSONObject when a group is given, for example ("g1", {a=1}) becomes setExtras("g1",
     * {"a":1}); without a group it goes to createExtra as it is.
     */
    @Override
    public void createH5Extra(@Nullable String groupId, Object extraObj) {
        if (extraObj == null) {
            return;
        }
        if (extraObj instanceof String) {
            if (TextUtils.isEmpty(groupId)) {
                PluginBean.getInstance(this).setExtrasStr((String) extraObj);
            } else {
                PluginBean.getInstance(this).setExtrasStr(groupId, (String) extraObj);
            }
        } else if (extraObj instanceof JSONObject) {
            if (TextUtils.isEmpty(groupId)) {
                PluginBean.getInstance(this).setExtras((JSONObject) extraObj);
            } else {
                PluginBean.getInstance(this).setExtras(groupId, (JSONObject) extraObj);
            }
        } else if (extraObj instanceof Map) {
            Map map = (Map) extraObj;
            if (map.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(groupId)) {
                PluginBean.getInstance(getInstance()).createExtra(map);
            } else {
                PluginBean.getInstance(this).setExtras(groupId, new JSONObject(map));
            }
        }
    }

    /**
     * Does no setup of its own. It passes a join point to MeetingAspect.initZoomSDK, which holds
     * the setup. onAppStartup calls it.
     */
    @McAspect
    public void initZoomSDK() {
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this);
        MeetingAspect.aspectOf().initZoomSDK(point);
    }

    @Override
    public void loadProfilePicture(@NonNull ImageView imageView, @NonNull String profile, boolean preview, @Nullable RequestListener<Drawable> listener) {
        GlideUtil.createContactHead(imageView, profile, preview, listener);
    }

    @Override
    @NonNull
    public String getAccessToken() {
        return MucSdk.accessToken();
    }

    @Override
    @NonNull
    public String getBaseAppKey() {
        return BuildConfigHelper.appKey();
    }

    @Override
    @Nullable
    public Bundle getBundle() {
        // A new Bundle on each call, so callers may change it. The uid comes from the
        // context-taking MucSdk.uid overload, the same one getLastUid uses.
        Bundle bundle = new Bundle();
        bundle.putString("uid", getLastUid());
        bundle.putString("appkey", getBaseAppKey());
        return bundle;
    }

    @Override
    @NonNull
    public String getEmpId() {
        return MucSdk.empId();
    }

    @Override
    @NonNull
    public String getLastName() {
        // Builds the display name from both the native and English names through
        // OrgUtils.getShowName, using the user cached for this context.
        UserInfo userInfo = MucSdk.curUserInfo(this);
        return OrgUtils.getShowName(userInfo.getName(), userInfo.getNameEn());
    }

    @Override
    @NonNull
    public String getLastUid() {
        return MucSdk.uid(this);
    }

    @Override
    @NonNull
    public String getUid() {
        return MucSdk.uid();
    }

    @Override
    @NonNull
    public String getOrgServerUrl() {
        return BuildConfigHelper.contactsApi();
    }

    @Override
    @NonNull
    public String getSnImgTextDetailUrl() {
        return BuildConfigHelper.serviceImgtextDetailApi();
    }

    @Override
    public String getHost() {
        return BuildConfigHelper.baseHost();
    }

    @Override
    @NonNull
    public String getSnHost() {
        return BuildConfigHelper.mpmApi();
    }

    @Override
    public boolean isLogin() {
        // Login state here means that MucSdk has a current user. onMucLoginSuccess checks it to
        // drop an access-list result that arrives after logout.
        return MucSdk.curUserInfo() != null;
    }

    @Nullable
    @Override
    public String getContactAccessList() {
        // Holds the JSON that onMucLoginSuccess stores under the same key. It is null until the
        // first successful fetch.
        return ConfigBean.getInstance().get("user_contacts_user_access");
    }

    @Override
    @NonNull
    public AbsRequestReLoginFunction getReLoginFunction() {
        // Returns a new function on each call. initSticker hands one to StickerCore.
        return new RequestReLoginFunction();
    }

    @Override
    @NonNull
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks this Configuration.Provider for its setup when it starts on demand.
        // Defaults are used.
        return new Configuration.Builder().build();
    }

    @Override
    @McAspect
    public IBinder matchBinder(String command) {
        return null;
    }

    public void onMucServerListOK() {

    }

    @Override
    public void onCreate() {
        // In the ProcessPhoenix process nothing runs, not even super.onCreate, and process stays
        // null.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Resolved first because the Bugly builder, the process switch and the timing logs all
        // read it.
        this.process = AppUtil.getProcess(this);
        boolean debug = false;
        // Initialised before super.onCreate, so MLog is ready for the first MLog.i and for
        // everything logged later.
        MLog.init(this, debug);
        MLog.i("ConnectApplication before onCreate");
        super.onCreate();
        MLog.i("ConnectApplication after super onCreate");
        // Installed right after super.onCreate. From then on, uncaught crashes go through
        // setCrashHandler's logic.
        setCrashHandler();
        // Errors that reach RxJava's global handler are logged with the last activity attached
        RxJavaPlugins.setErrorHandler(throwable -> {
            try {
                // With an empty activity stack the throwable is logged unchanged. The try/catch
                // keeps a failure inside the handler from escaping it.
                if (!AppManager.getActivityStack().isEmpty()) {
                    String lName = AppManager.getActivityStack().lastElement().getLocalClassName();
                    throwable = new Throwable("LastActivity is :" + lName, throwable);
                }
                MLog.e(throwable);
                CrashReport.postCatchedException(throwable);
            } catch (Exception e) {
                MLog.e(e);
            }
        });
        debugMode();

        // Crash reports are tagged with this process's name. The build-time field is filled with
        // the time this process starts, formatted by TimeUtil, not with a value fixed when the APK
        // was built.
        BuglyBean.builder().context(this)
                 .key(BuildConfigHelper.buglyKey())
                 .processName(process.getProcessName())
                 .packageName(getPackageName())
                 .debug(false)
                 .buildApkTime(TimeUtil.formatDateToYMDHMS(com.drarezo.util.TimeUtil.getTimeInMillis()))
                 .buildApkUser("build-user")
                 .buildApkBranch("v5-saas-sit-v6.0.0")
                 .init();
        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();

        // Only the main process runs initSDK and registers with EventBus, so onEvent is delivered
        // only there. Registration comes after initSDK, and because the subscription is sticky, an
        // event posted earlier is still delivered when registering. Other processes skip to the
        // shared steps.
        switch (process) {
            case MAIN:
                initSDK();
                EventBus.getDefault().register(this);
                break;
            case TOOLS:
                LocationManager.getInstance().bind(this);
                initTools();
                break;
            default:
                break;
        }

        // The steps from here on run in every process that got past the Phoenix check.
        WebAidlManger.bindService(this);
        ButterKnife.setDebug(false);
        registerActivityLifecycle();
        MLog.i("ConnectApplication#onCreate >>> processName: " + process.getProcessName() + " time: " + (System.currentTimeMillis() - startTime) + " version: " + URL.APP_VERSION);
        // From Android P, processes may not share one WebView data directory, so each non-main
        // process gets a suffix named after itself. The suffix must be set before that process
        // uses any WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getProcessName(android.os.Process.myPid());
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Only MeetingUtil.init is guarded. A failure there is logged and the rest of startup
        // continues.
        try {
            MeetingUtil.init(this);
        } catch (Exception e) {
            MLog.e(e);
        }
        AvChatUtil.init(this);
        MxFileManager.clear(this);
        // Runs asynchronously on the io scheduler, so onCreate does not wait for the deletions.
        deleteInvalidDirs();
        MxScreenshotObserver.initObserver(this);
        // Keeps only the night bits of uiMode. For example, 0x21 masked with 0x30 gives 0x20,
        // which is UI_MODE_NIGHT_YES, so the log shows true.
        int mask = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        MLog.i("ConnectApplication#onCreate >>> processName: " + process.getProcessName() + " cost: " + (System.currentTimeMillis() - startTime) + " uiMode: " + (mask == android.content.res.Configuration.UI_MODE_NIGHT_YES));
    }

    public ProcessType getProcess() {
        return process;
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on real devices, so this cleanup cannot be relied
        // on.
        super.onTerminate();
        EventBus.getDefault().unregister(this);
        PushUtil.destroy(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes memory pressure on to Glide so its in-memory caches shrink.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).trimMemory(level);
    }

    /**
     * initIM runs before MucSdk is set up and before the auth callback is registered. So by the
     * time onLoginSuccess reaches getFileServers and connectIm, MIMClient already has a built
     * client.
     */
    private void initSDK() {
        LocationManager.getInstance().bind(this);
        MLog.addLogStackClass(LoginLogManager.class);
        MLog.addLogStackClass(LogManager.class);
        MLog.addLogStackClass(AppLogger.class);
        MLog.addLogStackClass(FileLog.class);
        MLog.getLogConfig().setDebug(false);
        initIM();
        MucOption option = new MucOption();
        option.appKey = BuildConfigHelper.appKey();
        option.host = BuildConfigHelper.mucApi();
        MucSdk.init(this, option);
        WeexHelper.init(ConnectApplication.getInstance());
        // Registered with a null second argument, as is regPwdInvalid below.
        MucSdk.regAuthCallback(new MucAuthListener() {
            @Override
            public void onLoginFail(Throwable e) {
                // Only McHttpException becomes a MucFailedEvent, with its numeric error code
                // turned to text (401 becomes "401"). Other errors are only logged. The event is
                // sticky so a screen that subscribes later still sees it, and onMucLoginSuccess
                // removes it.
                MLog.e(e);
                if (e instanceof McHttpException) {
                    McHttpException exception = ((McHttpException) e);
                    String code = String.valueOf(exception.getErrorCode());
                    String reason = exception.getMessage();
                    EventBus.getDefault().postSticky(new MucFailedEvent(code, reason, exception));
                    mucFailedAspect(code, reason);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                onMucLoginSuccess(loginInfo);
            }

            @Override
            public void onLogout() {
                // Clears per-user state in the report, MAM, service-number, audio/video and mail
                // modules.
                H5Reporter.getInstance().onLogout();
                MamSdk.clearAccessToken();
                ServiceBean.doLogout();
                AvChatUtil.logout();
                MailUtil.clear();
            }

            @Override
            public void onStartLogin(boolean existAccessToken) {
                // If no saved access token exists, stale MAM auth is cleared before the new login
                // starts.
                if (!existAccessToken) {
                    MamSdk.clearAuth();
                }
            }

            @Override
            public void remove() {
                // Unregisters itself through AuthListenerLifecycle rather than MucSdk.
                AuthListenerLifecycle.unregisterAuthListener(this);
            }
        }, null);
        MucSdk.regPwdInvalid((code, reason) -> {
            // Same sticky event as a login failure, but with no exception attached.
            EventBus.getDefault().postSticky(new MucFailedEvent(code, reason, null));
        }, null);

        H5Reporter.init(this, BuildConfigHelper.mopApi(), BuildConfigHelper.appKey());
        MamSdk.builder().context(this)
                .appKey(BuildConfigHelper.appKey())
                .isDebug(isDebug())
                .defaultMamUrl(BuildConfigHelper.mamApi())
                .mamApi(BuildConfigHelper.mamApi())
                .init();
        // Sets the server addresses that ServerAddress hands out from here on.
        ServerAddress.setImmApi(BuildConfigHelper.immApi());
        ServerAddress.setSidDelimiter(BuildConfigHelper.sidDelimiter());
        registerMcAppCallbacks(new AppLifecycleCallbacks() {
            @Override
            public void onAppBackground(long between) {
                // The local flag, ConnectUtil's copy and the timestamp are updated before the
                // event is posted, so subscribers read the new state.
                ConnectApplication.this.appForeground.set(false);
                ConnectUtil.setAppForeground(false);
                ConnectApplication.this.appBackgroundTime.set(System.currentTimeMillis());
                EventBus.getDefault().post(new AppBackgroundEvent());
                ClearAtJob.enqueue2(ConnectApplication.this);
                MLog.i("========应用从前台回到后台：" + between);
            }

            @Override
            public void onAppForeground(@NotNull String foreground, long between) {
                ConnectApplication.this.appBackgroundTime.set(0);
                ConnectApplication.this.appForeground.set(true);
                ConnectUtil.setAppForeground(true);
                // Clears all notifications except the two meeting channels, so an ongoing meeting
                // keeps its notification.
                V5NotificationHelper.getInstance(ConnectApplication.this).cancelAllExclude("zoom_notification_channel_id", "zoom_service_notification_channel_id");
                StatusCode code = StatusManager.getInstance().getStatus();
                // Kick and device-unbind statuses are handled only on return to the foreground and
                // only while MucSdk.canLogin(). Any other status is left alone here.
                if (code == StatusCode.KICKED && MucSdk.canLogin()) {
                    MainHelper.executeKick(ConnectApplication.this, code);
                } else if (code == StatusCode.DEVICE_UNBIND && MucSdk.canLogin()) {
                    MainHelper.executeDeviceUnbind(ConnectApplication.this, code);
                }
                MLog.i("========应用从后台回到前台:" + foreground + "=====time:" + between);
                AvChatUtil.onAppForeground(foreground, between);
                // Starts a calendar sync with the activity that is now current.
                SyncCalendarToPhone.startSync(AppManager.currentActivity(), true);
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onAppStartup() {
                V5NotificationHelper.getInstance(ConnectApplication.this);
                // Push, MAM refresh, contacts and context holders are set up once at app start.
                // The MAM refresh is guarded so a failure there does not stop the rest of startup.
                PushUtil.init(ConnectApplication.getInstance());
                try {
                    if (MucSdk.canLogin()) {
                        MamSdk.refresh(MucSdk.empId(), MucSdk.accessToken(), MucSdk.uid(), MucSdk.getInstance().lastPassword());
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }

                ContactBean.init(BuildConfigHelper.immApi());
                AppContextHolder.init(ConnectApplication.this);
                // Mail and stickers need a logged-in user. When nobody is logged in yet,
                // onMucLoginSuccess sets them up later.
                if (MucSdk.canLogin()) {
                    MailUtil.init(ConnectApplication.getInstance());
                    initSticker();
                }

                // FileDownloader gets the application context themed with AppStyle, so any UI it
                // inflates uses the app theme.
                FileDownloader.init(new ContextThemeWrapper(getApplicationContext(),
                        R.style.AppStyle), isDebug());
                LocationManager.getInstance().bind(ConnectApplication.getInstance());
                WebAidlManger.bindService(ConnectApplication.getInstance());
                initZoomSDK();
                Transfer.initContext(ConnectApplication.this);
                V5SessionBean.getInstance();
                // Message types 102 and -102 are both rendered by MsgCardHolder with the same card
                // layout.
                ChatHolderFactory.registerHolder(102, MsgCardHolder.class, R.layout.p_session_chat_card);
                ChatHolderFactory.registerHolder(-102, MsgCardHolder.class, R.layout.p_session_chat_card);
            }
        });

        // Set up last, after the login and app callbacks are in place.
        MrmSdk.Companion.getLazyInstance().init(this, BuildConfigHelper.mrmApi());
        ServerScopeConfig.fetchServerScope();
    }

    private void initSticker() {
        // One-time setup guarded by isInitialized, because onAppStartup and onMucLoginSuccess can
        // both call this. The user id below is set on every call, so a new login replaces the
        // previous one.
        if (!StickerCore.isInitialized()) {
            StickerCore.init(getInstance(), BuildConfigHelper.immApi(), BuildConfigHelper.appKey());
            StickerCore.getInstance().addInterceptor(new MucRestInterceptor());
            StickerCore.getInstance().setCallback(new StickerChangeListener());
            StickerCore.getInstance().setTheme(R.style.AppStyle);
            StickerCore.getInstance().setRequestReLoginFunction(getReLoginFunction());
        }
        StickerCore.getInstance().setUserId(MucSdk.empId());
    }

    private void initIM() {
        // IM REST requests go through MucRestInterceptor, as StickerCore's do.
        MiMRequestBean.getInstance().init(this, BuildConfigHelper.immApi());
        MiMRequestBean.getInstance().addInterceptor(new MucRestInterceptor());

        // The builder is filled with hosts, ports, converters and listeners, and the chained
        // init() at its end builds the client. Each listener's remove() unregisters it through
        // ListenerRemover.
        MIMClient.builder(this)
                .appkey(BuildConfigHelper.appKey())
                .msgServer(BuildConfigHelper.imMsgHost())
                .msgPort(BuildConfigHelper.imMsgPort())
                .immHost(BuildConfigHelper.immApi())
                .immReservedHost(BuildConfigHelper.immReservedApi())
                .isDevVersion(isDebug())
                .filePrinter(new LogFilePrinter())
                .fileServer(BuildConfigHelper.imFileHost())
                .filePort(BuildConfigHelper.imFilePort())
                .fileServerV5(BuildConfigHelper.imFileV5Host())
                .filePortV5(BuildConfigHelper.imFileV5Port())
                .fileHttpV5(BuildConfigHelper.imFileV5Host())
                .converterFactory(new MessageBodyConverterFactory())
                .imContext(new ImContext() {
                    @Nullable
                    @Override
                    public String accessToken() {
                        // Without a usable login, the IM layer gets null instead of a stale token.
                        return MucSdk.canLogin() ? MucSdk.accessToken() : null;
                    }
                })
                /**
                 * 发送文件回调，主要用来检查文件服务器地址
                 */
                .registerListener(new FileListener() {

                    @Override
                    public void onResult(IMMessage message, boolean success) throws RuntimeException {
                        // A sent message whose file server is missing from the server list raises
                        // FileBisException, which fails the send with file_err_server. A failed
                        // send instead has a server from the list attached to the message. Null
                        // messages are ignored.
                        if (message == null) {
                            return;
                        }
                        if (success) {
                            if (!MucServerListBean.isVaild(message)) {
                                throw new FileBisException(R.string.file_err_server, "not found server in file servers");
                            }
                        } else {
                            MucServerListBean.putFileServerToMessage(message);
                        }
                    }

                    @Override
                    public void onResult(IMMessage message) {
                        // Nothing todo
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new ExMessageListener() {
                    @Override
                    public void onResult(String s) {
                        MLog.d("ExTypeMessage:" + s);
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new MessageListener() {

                    @Override
                    public void serviceNo(List<IMMessage> messages) {
                        // Each service-number push is saved one at a time. A recall removes the
                        // matching saved pushes.
                        for (IMMessage message : messages) {
                            ServiceNoBean.savePushByIM(message);
                        }
                    }

                    @Override
                    public void serviceNoRecall(List<IMMessage> messages) {
                        for (IMMessage message : messages) {
                            ServiceNoBean.recallPushByIM(ConnectApplication.this, message);
                        }
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new StatusListener() {
                    @Override
                    public void change(StatusCode status) {
                        // Every IM connection status change is passed to MainHelper.onImResult.
                        MainHelper.onImResult(ConnectApplication.this, status);
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new UserListener() {

                    @Override
                    public void refreshAccess(JsonElement jsonElement) {
                        // Access rights are stored before the sticky event is posted, so
                        // subscribers read the new data.
                        UserAppAccess.refreshAccess(jsonElement);
                        EventBus.getDefault().postSticky(new UserAppAccessEvent());
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new ImOptionListener() {

                    @NonNull
                    @Override
                    public String currentUsername() {
                        return MucSdk.uid();
                    }

                    @Override
                    public String nickName() {
                        // With no user, or an empty show name, the uid is used. Otherwise the
                        // native name wins, and the show name is used only when the native name is
                        // empty, for example a user who has only an English name.
                        UserInfo userInfo = MucSdk.curUserInfo();
                        String showName = userInfo == null ? null : OrgUtils.getShowName(userInfo.getName(), userInfo.getNameEn());
                        if (TextUtils.isEmpty(showName)) {
                            return MucSdk.uid();
                        }
                        return TextUtils.isEmpty(userInfo.getName()) ? showName : userInfo.getName();
                    }

                    @Override
                    public boolean prepareSession() {
                        // IM sessions are prepared only while MucSdk.canLogin() holds.
                        return MucSdk.canLogin();
                    }

                    @Override
                    public void report(Exception e) {
                        reportException(e);
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new TeamManagerListener() {

                    @Override
                    public void add(String l, String s, String[] strings, String[] strings1, String[] strings2) {
                        // Drops any Glide request keyed by the id passed as l.
                        GlideUtil.clearRequest(getInstance(), l);
                    }

                    @Override
                    public void remove(String l, String s, String[] strings, String[] strings1, String[] strings2) {
                        GlideUtil.clearRequest(getInstance(), l);
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new TeamListener() {

                    @Override
                    public void creatorChange(String operator, String newCreator, String teamId) {
                        // Each team change drops the Glide request keyed by the team id.
                        GlideUtil.clearRequest(getInstance(), teamId);
                    }

                    @Override
                    public void infoChange(TeamInfo teamInfo) {
                        GlideUtil.clearRequest(getInstance(), teamInfo.getTeam_id());
                    }

                    @Override
                    public void memberLeaved(String account, String teamId, String teamName, String appKey, String nickName) {
                        GlideUtil.clearRequest(getInstance(), teamId);
                    }

                    @Override
                    public void membersAdded(List<String> accounts, String teamId, String teamName, List<String> appKeys, List<String> nickNames) {
                        GlideUtil.clearRequest(getInstance(), teamId);
                    }

                    @Override
                    public void remove() {
                        ListenerRemover.remove(this);
                    }
                })
                .registerListener(new StickerNoticeListener())
                .registerListener(new ReplyStickerNoticeListener())
                .registerListener(new MeetingCommonListener())
                .init();
    }

    @Override
    public void loadProfilePicture(@NonNull ImageView imageView, @NonNull String profile, @Nullable RequestListener<Drawable> listener) {
        GlideUtil.createContactHead(imageView, profile, true, listener);
    }

    /**
     * The placeholder is shown both while loading and on error. Exceptions, such as Glide refusing
     * a destroyed activity, are logged instead of thrown.
     */
    public void loadUrlImage(ImageView imageView, String url, int placeHolder) {
        try {
            GlideApp.with(imageView.getContext()).load(url).placeholder(placeHolder).error(placeHolder).into(imageView);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void loadProfile(@NonNull TextView name, String aliaName, @NonNull String profile, String profileId) {
        // A missing profileId is replaced by a fixed fallback id. Disk caching is off, so each
        // call looks the user up again.
        GlideApp.with(name).as(OrganizationUser.class).load(McUri.toGetUserUri(null, profile, TextUtils.isEmpty(profileId) ? "a208c53e" : profileId)).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate().into(new UserTarget<View>(name) {
            @Override
            public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                // aliaName is a format template filled with the name, for example "%s (me)" with
                // "Li" gives "Li (me)". When the user has no name, the uid is used.
                if (!TextUtils.isEmpty(aliaName)) {
                    name.setText(String.format(aliaName, TextUtils.isEmpty(resource.getName()) ? resource.getUid() : OrgUtils.getShowName(resource)));
                } else {
                    name.setText(TextUtils.isEmpty(resource.getName()) ? resource.getUid() : OrgUtils.getShowName(resource));
                }
            }
        });
    }

    private static final void getFileServers_aroundBody1$advice(ConnectApplication application, JoinPoint point, CustomAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Switches FileSDK to the V5 sender and puts the configured file host and port back on the
        // IM builder.
        FileSDK.useV5Sender(true);
        MIMClient.getBuilder().filePort = BuildConfigHelper.imFilePort();
        MIMClient.getBuilder().fileServer = BuildConfigHelper.imFileHost();
    }

    @McAspect
    private void getFileServers() {
        // Runs the body above directly with the aspect singleton. onMucLoginSuccess calls it
        // before connectIm, so the connection uses these file server settings.
        final ConnectApplication that = ConnectApplication.this;
        JoinPoint point = Factory.makeJP(ajc$tjp_0, that, that);
        getFileServers_aroundBody1$advice(that, point, CustomAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void getFileServers_aroundBody0(ConnectApplication application, JoinPoint point) {
    }

    @McAspect
    private void initTools() {
    }

    private void debugMode() {
        // Tags sockets opened later by the calling thread with the app_name resource id for
        // TrafficStats accounting.
        TrafficStats.setThreadStatsTag(R.string.app_name);
    }

    @McAspect
    private void loadSo() {
    }

    private void deleteInvalidDirs() {
        //delete invalid file dir
        Observable.fromCallable(new Callable<Boolean>() {
                      @Override
                      public Boolean call() throws Exception {
                          Context context = ConnectApplication.this;
                          FileUtils.deleteAllInDir(context.getExternalCacheDir());
                          FileUtils.deleteDir(context.getExternalFilesDir("log"));
                          FileUtils.deleteDir(context.getExternalFilesDir("MideaDept"));
                          FileUtils.deleteDir(context.getExternalFilesDir("MideaUser"));
                          FileUtils.deleteDir(context.getExternalFilesDir("tbs"));
                          FileUtils.deleteDir(context.getExternalFilesDir("cacheLog"));
                          FileUtils.deleteDir(context.getExternalFilesDir("Pictures"));
                          FileUtils.deleteDir(context.getExternalFilesDir("www"));
                          FileUtils.deleteDir(context.getExternalFilesDir("tbslog"));
                          FileUtils.deleteDir(context.getExternalFilesDir("apk"));
                          FileUtils.deleteDir(context.getExternalFilesDir("res"));
                          FileUtils.deleteFile(new File(context.getExternalFilesDir(null), "orgsIncr"));
                          FileUtils.deleteFile(new File(context.getExternalFilesDir(null), "empsIncr"));
                          MLog.i("Installation id: " + Installation.id(ConnectApplication.getInstance()));
                          return true;
                      }


                  }
        ).subscribeOn(Schedulers.io()).subscribe(
                success -> MLog.i("Application deleteInvalidDirs successfully"),
                MLog::e);
    }

    @Override
    public void reportException(Throwable throwable) {
        // Reports a caught throwable to Bugly without crashing.
        CrashReport.postCatchedException(throwable);
    }

    /**
     * @param clientFlag not used
     */
    @Override
    public int getServiceRecMode(String sid, int clientFlag) {
        // SubscriptionAspect's before-call runs first with sid and the boxed clientFlag. The
        // result is then 2 when "service_no_" + sid is in SessionManager2, and 0 otherwise. For
        // example, sid "abc" checks "service_no_abc".
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, sid, Conversions.intObject(clientFlag));
        SubscriptionAspect.aspectOf().beforeGetServiceRecMode(point);
        return SessionManager2.getInstance().inSNAid("service_no_" + sid) ? 2 : 0;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MucServerListOkEvent event) {
        onMucServerListOK();
    }

    @McAspect
    private void mucSuccessAspect(LoginInfo loginInfo) {
        // Passes the login info to MailAspect through the join point. onMucLoginSuccess calls this
        // near its end.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, loginInfo);
        MailAspect.aspectOf().weaveToLoginSuccessAspect(point);
    }

    @McAspect
    private void mucFailedAspect(String code, String message) {

    }

    private void setCrashHandler() {
        // Walks the cause chain. If any cause is a MucAuthException, the user sees a toast and the
        // login screen instead of the app exiting. NEW_TASK is required because the start comes
        // from the application context. The self-cause check stops the loop when a throwable is
        // its own cause. Every other crash is logged, reported and ends the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            for (Throwable e = ex; e != null; e = e.getCause()) {
                if (e instanceof MucAuthException) {
                    MLog.i("User auth error:" + e.getMessage());
                    ToastUtils.showShort(this, R.string.mc_get_user_info_error);
                    LoginActivity.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    return;
                }
                if (e == e.getCause()) {
                    break;//死循环了
                }
            }
            MLog.e(ex);
            CrashReport.postCatchedException(ex);
            AppManager.exitApp();
        });
    }

    private void onMucLoginSuccess(LoginInfo loginInfo) {
        // The stale failure is removed first, so subscribers do not see it next to the success.
        EventBus.getDefault().removeStickyEvent(MucFailedEvent.class);
        UserInfo userInfo;
        // Must run before connectIm, because it may disable the IM client.
        handleImCheckAccess(loginInfo.getUserInfo());
        getFileServers();
        connectIm();
        // The MAM refresh and sticker setup use the tokens and empId that are current after this
        // login.
        MamSdk.refresh(MucSdk.empId(), MucSdk.accessToken(), MucSdk.uid(), MucSdk.getInstance().lastPassword());
        initSticker();
        userInfo = loginInfo.getUserInfo();
        AOPUserInfo aopUserInfo = new AOPUserInfo();
        aopUserInfo.accessToken = MucSdk.accessToken();
        aopUserInfo.uid = MucSdk.uid();
        aopUserInfo.name = userInfo.getName();
        aopUserInfo.password = MucSdk.getInstance().lastPassword();
        // The employee number and position are filled only when the user has a department. The
        // position is taken from the first department.
        if (userInfo.getUserDeptInfoList() != null && !userInfo.getUserDeptInfoList().isEmpty()) {
            UserDeptInfo userDeptInfo = userInfo.getUserDeptInfoList().get(0);
            aopUserInfo.employeenumber = userInfo.getEmployeeNumber();
            aopUserInfo.positionName = userDeptInfo.getPositionName();
        }
        AOPPoint.getUserInfoSuccess(aopUserInfo);
        CrashReport.setUserId(MucSdk.uid());
        // The meeting login in finally runs even if loginSuccess or the sticky event throws. It
        // reads the current user again and uses "" when there is none.
        try {
            AOPPoint.loginSuccess();
            EventBus.getDefault().postSticky(McLoginEvent.success());
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            userInfo = MucSdk.curUserInfo();
            String employeeNumber = userInfo != null ? userInfo.getEmployeeNumber() : "";
            com.branoro.utils.MeetingUtil.login(ConnectApplication.this, com.drarezo.im.api.MIMClient.getUsername(), employeeNumber);
        }
        AppContextHolder.appKeyCache.refreshSourceIdToAppKeyCache();
        // The organization client is reset before the access list is requested. The result is
        // stored only when still logged in and successful, and errors are logged.
        Organization.getInstance(this).reset();
        Organization.getInstance(this).getOrgClient().getUserAccessList()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (this.isLogin() && result.isSuccess()) {
                        ConfigBean.getInstance().config("user_contacts_user_access", new Gson().toJson(result.getData()));
                        return;
                    }
                }, MLog::e);
        FileSDK.setUsername(MucSdk.uid());
        MdmHelper.checkFileDownloadLimit();
        MsmHelper.refreshSecrets();
        // The IDM token is updated only when the build flag is on.
        if (BuildConfigHelper.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
        com.branoro.utils.MailUtil.init(ConnectApplication.getInstance());
        this.mucSuccessAspect(loginInfo);
        TranslateHelper.init(this);
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Every created activity is logged, checked for root and registered with the
                // watermark container.
                MLog.i("Current activity " + activity.getClass().getName());
                RootHelper.enforceRootCheck(activity);
                WaterContainer.setActivityForeground(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
        // LockBean and the link observer receive activity callbacks for every activity.
        registerActivityLifecycleCallbacks(LockBean.getInstance(this));
        // The app's mobile and Wi-Fi bytes, saved as screens stop, for Me → traffic (AppBytesActivity).
        TrafficMonitor.register(this);
        new AppBrandRemoteLifecycleCallbacks(this);// 小程序相关
        com.branoro.bean.LinkObserver.registerActivityLifecycleCallbacks(this);
    }

    private void connectIm() {
        // Does nothing while MucSdk.canLogin() is false.
        if (!MucSdk.canLogin()) {
            return;
        }
        // Observable.just evaluates the options on the calling thread, so uid, empId and token are
        // captured now. Only MIMClient.connect runs on the app pool.
        Observable.just(MIMSdkOption.builder()
                .username(MucSdk.uid())
                .empId(MucSdk.empId())
                .accessToken(MucSdk.accessToken())
                .build())
                .subscribeOn(AppUtil.appPool())
                .subscribe(MIMClient::connect);
    }

    private void handleImCheckAccess(UserInfo userInfo) {
        if (userInfo != null) {
            String customExt = userInfo.getExtras();
            if (!TextUtils.isEmpty(customExt)) {
                // The substring test only skips parsing. For example, {"imCheck":true} disables IM
                // and posts ImAccessEvent(true). A missing or non-boolean value throws
                // JSONException, which is printed, and nothing changes.
                if (customExt.contains("imCheck")) {
                    try {
                        JSONObject extJson = new JSONObject(customExt);
                        boolean checkTag = extJson.getBoolean("imCheck");
                        com.drarezo.im.api.MIMClient.setDisable(checkTag);
                        EventBus.getDefault().post(new ImAccessEvent(checkTag));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public Observable<?> preLoadUsers(String... uids) {
        // Fetches the given users with the minimal request header. The returned Observable does
        // the fetch only when subscribed.
        return Organization.getInstance(this).getUsers(OrgRequestHeaderBuilder.min(), uids);
    }

    public String getNickName(String uid, String empId) {
        BaseOrganizationUser user = OrgDaoFactory.getUserDao(this).searchUserByUid(uid, empId);
        // Uses the cn of the local database entry for this uid and empId, and falls back to the
        // uid when no entry is found.
        return user != null ? user.getCn() : uid;
    }

    @Override
    public Observable<String> logout() {
        // The meeting aspect is notified immediately, even if the returned logout Observable is
        // never subscribed.
        MeetingAspect.aspectOf().onLogout();
        return MainHelper.Companion.logout();
    }

    public static final Map<String, Boolean> firstFindSettingHasLoaded = new HashMap<>();
}
