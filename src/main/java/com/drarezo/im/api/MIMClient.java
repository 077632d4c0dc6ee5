/*
 * Static entry point of the IM SDK. builder(Context) creates a Builder and keeps it as the current
 * one; the fluent setters fill it, and init() copies the context and app key into static fields.
 * init() then configures the file SDK and registers the built-in lifecycle, message and session
 * listeners. After setup, connect, disconnect and the getters delegate to core singletons such as
 * ImConnectManager, StatusManager and ListenerRegistry. Listeners go into the shared
 * ListenerRegistry, optionally tied to a Lifecycle, and are later notified on IO or main threads.
 * The debug getter and setter read the stored Builder, so builder() must run before them.
 */
package com.drarezo.im.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;

import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.SessionListener;
import com.drarezo.im.api.listener.UnreadListener;
import com.drarezo.im.api.loader.SessionLoader;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.model.IMCommand;
import com.drarezo.im.api.type.PlatformMode;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ConnectUtil;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImConnectManager;
import com.drarezo.im.core.ImLifecycle;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.core.ImTodoMsgSync;
import com.drarezo.im.core.LoginPortCache;
import com.drarezo.im.core.StatusManager;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.IMFileOption;
import com.drarezo.imfile.api.logger.LogPrinter;

import app.db.CommonDbManager;
import app.db.ImDbManager;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;
import app.im.core.FileCacheManager;
import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import db.observer.LoginDetails;
import login.LoginInfo;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import provider.ManagerProvider;

public class MIMClient {
    public static final String IMCORE_VERSION = "1.3.0";
    /**
     * Holds the Builder from the latest builder(Context) call; each new call replaces it.
     */
    private static Builder builder;
    private static String mAppKey;
    private static Context mContext;
    private static boolean isDebug = true;
    private static final IMCommand mIMCommand = new IMCommand();
    /**
     * Static flag read by disable() and written by setDisable(); no shown code here acts on it.
     */
    private static boolean disable = false;

    private MIMClient() {
    }

    public static Builder builder(Context context) {
        Builder builder = new Builder(context);
        MIMClient.builder = builder;
        return builder;
    }

    public static Builder getBuilder() {
        return builder;
    }

    public static String getUsername() {
        return ImConnectManager.getInstance().getUsername();
    }

    public static StatusCode getStatus() {
        return StatusManager.getInstance().getStatus();
    }

    public static String getEmpId() {
        return ImConnectManager.getInstance().getEmpId();
    }

    public static void onResume(String username, String empId, String accessToken) {
        ImConnectManager.getInstance().connectWithCredentials(username, empId, accessToken);
    }

    /**
     * Marked as worker-thread work, so it must not be called from the main thread.
     */
    @WorkerThread
    public static void connect(MIMSdkOption option) {
        ConnectUtil.connect(option);
    }

    /**
     * Releases the connection first, then reports DISCONNECT so listeners see the status only
     * after the release.
     */
    public static void disconnect() {
        ConnectUtil.release();
        ImConnectManager.getInstance().onStatusChanged(StatusCode.DISCONNECT);
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isDebug() {
        // isDevVersion starts as null and is unboxed here, so isDevVersion(boolean) must have been
        // called on the builder first.
        return getBuilder().isDevVersion;
    }

    public static void setIsDebug(boolean isDebug) {
        getBuilder().isDevVersion = isDebug;
    }

    public static <T> T getManager(Class<T> cls) {
        return ManagerProvider.get(cls);
    }

    public static IMCommand getCommand() {
        return mIMCommand;
    }

    public static void setCommand(int loadCount) {
        mIMCommand.setCommand(loadCount);
    }

    /**
     * Only stores the listener; nothing is registered until register() is called on the returned
     * builder.
     */
    public static ListenerBuilder listener(ImListener listener) {
        ListenerBuilder builder = new ListenerBuilder()
                .listener(listener);
        return builder;
    }

    public static void clearListeners() {
        ListenerRegistry.getInstance().clear();
    }

    public static List<ImListener> getListeners() {
        return ListenerRegistry.getInstance().getAllListeners();
    }

    public static void registerListener(final ImListener listener) {
        // A null lifecycle skips the observer step, so the listener goes only into the registry.
        registerListener((Lifecycle) null, listener);

    }

    public static void registerListener(final Lifecycle lifecycle, final ImListener listener) {
        // The listener is added as an observer of the lifecycle first, then put into the registry.
        if (lifecycle != null) {
            //监听周期
            lifecycle.addObserver(listener);
        }
        //注册监听者
        ListenerRegistry.getInstance().register(listener);
    }

    public static void registerSessionLoader(SessionLoader sessionLoader) {
        ImSessionCore.Companion.getLazyInstance().addLoader(sessionLoader);
    }


    public static class ListenerBuilder {
        private ImListener listener;
        private Lifecycle lifecycle;

        private ListenerBuilder() {
        }

        private ListenerBuilder listener(final ImListener listener) {
            this.listener = listener;
            return this;
        }

        public ListenerBuilder lifecycle(final Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }


        public void register() {
            registerListener(this.lifecycle, listener);
        }
    }

    /**
     * Collects connection, file-server and platform settings in public mutable fields. They take
     * effect only when init() runs.
     */
    public static class Builder {
        public Context context;
        public LogPrinter filePrinter;
        public String fileServer;
        public int filePort;
        public String fileServerV5;
        public int filePortV5;
        public String fileHttpV5;

        public String msgServer;
        public String immHost;
        public String immReservedHost;

        public int msgPort;
        /**
         * MOBILE unless platform() is called.
         */
        public PlatformMode platformMode = PlatformMode.MOBILE;//默认
        public Converter.Factory converterFactory;
        public ImContext imContext;
        public boolean useSqlite = false;
        public boolean isDelSessionSync = false;
        /**
         * Boxed so that "not set" (null) can be told apart from false.
         */
        public Boolean isDevVersion = null;
        public String appkey;
        /**
         * Null means the file SDK's sender choice is left untouched in init().
         */
        public Boolean useV5File;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder useSqlite(final boolean useSqlite) {
            this.useSqlite = useSqlite;
            return this;
        }


        public Builder isDelSessionSync(boolean isDelSessionSync) {
            this.isDelSessionSync = isDelSessionSync;
            return this;
        }

        public Builder imContext(ImContext imContext) {
            this.imContext = imContext;
            return this;
        }

        public Builder converterFactory(Converter.Factory factory) {
            this.converterFactory = factory;
            return this;
        }

        public Builder platform(PlatformMode platformMode) {
            this.platformMode = platformMode;
            return this;
        }

        public Builder isDevVersion(boolean isDevVersion) {
            this.isDevVersion = isDevVersion;
            return this;
        }

        public Builder useV5File(boolean useV5File) {
            this.useV5File = useV5File;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder fileServer(String fileServer) {
            this.fileServer = fileServer;
            return this;
        }

        public Builder filePort(int filePort) {
            this.filePort = filePort;
            return this;
        }

        public Builder fileServerV5(String fileServerV5) {
            this.fileServerV5 = fileServerV5;
            return this;
        }

        public Builder filePortV5(int filePortV5) {
            this.filePortV5 = filePortV5;
            return this;
        }

        public Builder fileHttpV5(String fileHttpV5) {
            this.fileHttpV5 = fileHttpV5;
            return this;
        }

        public Builder filePrinter(LogPrinter filePrinter) {
            this.filePrinter = filePrinter;
            return this;
        }

        public Builder msgServer(String msgServer) {
            this.msgServer = msgServer;
            return this;
        }

        public Builder msgPort(int msgPort) {
            this.msgPort = msgPort;
            return this;
        }

        public Builder immHost(String immHost) {
            this.immHost = immHost;
            return this;
        }

        public Builder immReservedHost(String immReservedHost) {
            this.immReservedHost = immReservedHost;
            return this;
        }

        /**
         * 注册监听者
         */
        public Builder registerListener(final ImListener listener) {
            // Registers straight into the shared registry with no lifecycle, and returns the
            // builder for chaining.
            ListenerRegistry.getInstance().register(listener);
            return this;
        }


        public void init() {
            // These statics are set first so that getContext() and getAppKey() work for every
            // later step of init.
            mContext = context;
            mAppKey = appkey;
            AndroidManagerProvider.getInstance().initFileDownloadPath();
            ConnectUtil.startReconnectDetect();

            // Added before the onInit broadcast, so this lifecycle handler is among the listeners
            // that receive it.
            MIMClient.registerListener(ImLifecycle.getInstance());//监听生命周期

            // Calls onInit on every registered ImLifecycleListener on an IO thread.
            ListenerRegistry.builder().from(ImLifecycleListener.class)
                    .onIoThread()
                    .subscribe(listener -> ((ImLifecycleListener) listener).onInit());

            // FileSDK's static host, port and debug values are assigned before FileSDK.init so
            // that init runs with them.
            FileSDK.HOST = fileServerV5;
            FileSDK.PORT = filePortV5;
            FileSDK.HTTP_HOST = fileHttpV5;
            FileSDK.debug = isDevVersion;
            FileSDK.init(CommonDbManager.getCommonDb());
            if (useV5File != null){
                FileSDK.useV5Sender(useV5File);
            }
            if (filePrinter != null) {
                FileSDK.setPrinter(filePrinter);
            }
            // Listener callbacks of the file SDK are delivered on the IO scheduler.
            IMFileOption option = new IMFileOption() {
                @Override
                public Scheduler getListenerScheduler() {
                    return AndroidManagerProvider.getInstance().io();
                }
            };
            option.downloadDir = AndroidManagerProvider.getInstance().recFileDir();
            // Creates the download directory and any missing parents; an existing directory is
            // left as is.
            new File(option.downloadDir).mkdirs();
            FileSDK.setOption(option);
            AndroidManagerProvider.getInstance().registerActivityLifecycle();
            // Forces the lazy session core to be created during init.
            ImSessionCore.Companion.getLazyInstance();
            MmkvManager.Companion.get().importSharedPreferences();
            registerListener(new MessageListener() {
                @Override
                public void syncOffMsgDone() {
                    LoginDetails loginDetails = LoginPortCache.getCurrentDetails();
                    String commonVersionCode = ConfigStore.getInstance().getLocalCommon("common_version_code");
                    // The AtomicBoolean is local, so firstSync is simply whether
                    // "common_version_code" is empty; the reset to false does not carry over to
                    // the next call.
                    boolean firstSync = new AtomicBoolean(ImTextUtils.isEmpty(commonVersionCode)).getAndSet(false);
                    if (firstSync) {//本地没有此认证过的后台版本,则认为是第一次同步消息
                        ConfigStore.getInstance().saveLocal("lastSessionSq", "0");
                        SessionManager2.getInstance().syncDone();
                        MessageDao.getInstance().syncWithdraw();
                        return;
                    }
                    if (loginDetails != null) {
                        LoginInfo loginInfo = loginDetails.getInfo();
                        if (loginInfo != null
                                && (!ImTextUtils.isEmpty(loginInfo.getAndroidId()) && !ImTextUtils.equals(loginInfo.getAndroidId(), AndroidManagerProvider.getInstance().androidId())
                                || !ImTextUtils.isEmpty(loginInfo.getPackageName()) && !ImTextUtils.equals(loginInfo.getPackageName(), AndroidManagerProvider.getInstance().packageName()))) {
                            SessionManager2.getInstance().syncDone();
                            MessageDao.getInstance().syncWithdraw();
                            return;
                        }
                    }

                    // Reached only when this is not a first sync and the login details match this
                    // device and package.
                    TeamManager.getInstance().getTeams();

                    ImTodoMsgSync.getOrCreateInstance().syncIfNeeded(Builder.this.context);
                }
            });
            registerListener(new SessionListener() {
                @Override
                public void syncSessionDone() {
                    TeamManager.getInstance().getTeams();
                    ImTodoMsgSync.getOrCreateInstance().forceSync(Builder.this.context);
                }
            });
            ListenerRegistry.builder().from(ImOptionListener.class)
                    .onIoThread()
                    .subscribe(listener -> {
                        // Runs once for each ImOptionListener that returns true, and only when an
                        // employee id is known.
                        if (((ImOptionListener) listener).prepareSession() && !ImTextUtils.isEmpty(getEmpId())) {
                            SessionLoader.Companion.prepare();
                        }
                    });

        }
    }

    /**
     * A null or empty sid gives false; otherwise only the SERVICE_NO and SN_AID types give true.
     */
    public static boolean isDisableType(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return false;
        }

        SidType type = SidTypeResolver.getInstance().getType(sid);

        if (type == SidType.SERVICE_NO || type == SidType.SN_AID) {
            return true;
        }
        return false;
    }

    public static boolean disable() {
        return disable;
    }

    public static void setDisable(boolean disable) {
        MIMClient.disable = disable;
    }

    //清空聊天记录
    public static void clearData() {
        // Clears sessions, then messages, then cached files, and afterwards recomputes the unread
        // total. The total is broadcast to every UnreadListener on the main thread. An exception
        // stops the remaining steps and is only printed.
        try {
            SessionManager2.getInstance().clear();
            MessageDao.getInstance().clearAll();
            FileCacheManager.getInstance().clearFileCache();
            int total = SessionManager2.getInstance().getAllUnread(0);
            ListenerRegistry.builder().from(UnreadListener.class)
                    .onMainThread()
                    .subscribe(listener -> ((UnreadListener) listener).change(total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserDatabaseName() {
        return ImDbManager.getImDb().getDatabaseName3();
    }

}
