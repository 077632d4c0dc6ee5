/*
 * Drives the IM session through one shared instance. connect2 checks and caches the options, then
 * hands one connect at a time to a single-thread pool running doConnect, which moves the local
 * database to its empId name before opening the socket. Status codes come back through
 * onStatusChanged: login success saves the user, opens the database and loads access and network
 * config, while failure, kick, unbind or disconnect tear everything down with release2 before
 * StatusListeners hear. The cached connectOption, connectingFlag and both pools are shared by
 * these paths; release2 nulls or shuts them and the next connect2 rebuilds them.
 */
package com.drarezo.im.core;

import com.google.gson.JsonElement;
import com.j256.ormlite.dao.DaoManager;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.exception.ImInitException;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.ChatManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.MiXinManager;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.manager.SessionManager;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.type.PlatformMode;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.BasicThreadFactory;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImSocketClient;
import com.drarezo.im.network.file.FileSocketClient;
import com.drarezo.im.network.file.FileSocketClientRec;
import com.drarezo.im.rest.ImFunction;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;

import app.db.CommonDbManager;
import app.db.ImDbHelper;
import app.db.ImDbManager;
import cache.ModuleCacheCleaner;
import app.im.core.AndroidManagerProvider;
import app.im.core.ChannelHandlerProvider;
import app.im.core.ConfigStore;
import app.im.core.EventManagerProvider;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.ReceiptManager;
import app.im.core.SessionManager2;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImConnectManager {

    public static final ImConnectManager INSTANCE = new ImConnectManager();


    public static ImConnectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the deep clone kept by cacheOption, or the object given to setConnectOption.
     * checkAndReconnect reconnects with it, and getUsername and getEmpId read it after the socket
     * client's own option. It is null before the first option arrives and again after release2.
     */
    public MIMSdkOption connectOption;

    //connect pool
    public ExecutorService connectExecutor;
    /**
     * Built by ensureWorkPool during connect2 and handed out by getWorkExecutor. It is null until
     * the first connect and again after release2, so callers of getWorkExecutor may get null.
     */
    public ExecutorService workExecutor;

    /**
     * Emptied by release2, so packets queued in one session are not kept on this long-lived
     * instance for the next.
     */
    public final LinkedBlockingQueue<byte[]> pendingPackets = new LinkedBlockingQueue<>();
    /**
     * Set from the moment connect2 submits a connect until doConnect finishes; connect2 checks it
     * to avoid submitting a second connect.
     */
    public final AtomicBoolean connectingFlag = new AtomicBoolean(false);

    /**
     * A static single-thread pool, so tasks given to it run one at a time in the order submitted.
     * release2 never shuts it down, so it lives across sessions.
     */
    public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    public ImConnectManager() {
        init();
    }

    public static ExecutorService getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Stores the given object itself rather than a clone, so later edits by the caller show
     * through, unlike cacheOption.
     */
    public void updateConnectOption(MIMSdkOption connectOption) {
        this.setConnectOption(connectOption);
    }

    /**
     * Fills connectOption only when none is cached. It neither replaces an existing option nor
     * starts a connection, so a later connect2 or checkAndReconnect is still needed.
     */
    public void connectWithCredentials(String username, String empId, String accessToken) {
        if (connectOption == null) {
            setConnectOption(MIMSdkOption.builder()
                    .username(username)
                    .empId(empId)
                    .accessToken(accessToken)
                    .build());
        }
    }

    /**
     * Does nothing until an option is cached. For ordinal 0 with the socket up, it sends receipts
     * and prunes the two managers' invalid entries. For ordinal 0 with the socket down, or
     * ordinals 1, 2, 5, 6, 8 and 10, it calls connect2 only in MOBILE or DESKTOP platform mode.
     * Other ordinals do nothing.
     */
    public void checkAndReconnect() {
        if (connectOption == null) {
            return;
        }

        // cases are StatusCode ordinals
        switch (MIMClient.getStatus().ordinal()) {
            case 0:
                if (ImSocketClient.getInstance().isConnected()) {
                    ReceiptManager.getInstance().receipt();
                    NonTraceManager.Companion.get().removeInvalid();
                    MiXinManager.Companion.get().removeInvalid();
                } else if ((MIMClient.getBuilder().platformMode == PlatformMode.MOBILE ||
                        MIMClient.getBuilder().platformMode == PlatformMode.DESKTOP)) {//connect to login
                    // connect2 drops the call itself while another connect is in flight, so
                    // repeated checks do not stack connections.
                    connect2(connectOption);
                }
                break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
            case 10:
                if (MIMClient.getBuilder().platformMode == PlatformMode.MOBILE ||
                        MIMClient.getBuilder().platformMode == PlatformMode.DESKTOP) {
                    //connect to login
                    connect2(connectOption);
                }
                break;
            default:
                break;
        }
    }

    public void onBytesReceived(byte[] readChannelBytes) {
    }

    /**
     * Ends the session. Afterwards getUsername and getEmpId fall back to the empty string unless
     * the socket client still holds an option, and connect2 must run again to rebuild both pools.
     */
    public void release2() {
        Logger.getInstance().i("Im connect release");
        //clear last username and empId, which name the user's IM store (im_<empId>.db)
        MmkvManager.Companion.get().mmkv().remove(ImPrefKeys.KEY_LAST_USERNAME).remove(ImPrefKeys.KEY_LAST_EMPID);
        //clear socket pool
        ImSocketClient.getInstance().close();
        ChannelHandlerProvider.getInstance().shutdown();

        if (connectOption != null) {
            connectOption.clear();
            connectOption = null;
        }
        // shutdownNow interrupts a running doConnect and drops a queued one, which then never
        // reaches doConnect's finally. Resetting the flag here stops the next connect2 from
        // waiting on a connect that will never finish.
        if (connectExecutor != null) {
            connectExecutor.shutdownNow();
            connectExecutor = null;
            connectingFlag.set(false);
        }
        if (workExecutor != null) {
            // Running work tasks are interrupted and queued ones are discarded, not run.
            workExecutor.shutdownNow();
            workExecutor = null;
        }
        pendingPackets.clear();
        // Closing the two file sockets is guarded, so a failure there is only logged. The finally
        // block still clears receipts, file-helper state and the cached manager modules.
        try {
            //清空文件连接的状态
            FileSocketClient fs = MIMClient.getManager(FileSocketClient.class);
            if (fs != null) {
                fs.close();
            }
            //清空文件连接的状态
            FileSocketClientRec fsr = MIMClient.getManager(FileSocketClientRec.class);
            if (fsr != null) {
                fsr.close();
            }
        } catch (Exception e) {
            Logger.getInstance().e(e.getMessage());
        } finally {
            ReceiptManager.getInstance().clear();
            ImMessageFileHelper.onDestroy();
            ModuleCacheCleaner.removeCache(ChatManager.class.getName());
            ModuleCacheCleaner.removeCache(GroupManager.class.getName());
            ModuleCacheCleaner.removeCache(MessageManager.class.getName());
            ModuleCacheCleaner.removeCache(SessionManager.class.getName());
            ModuleCacheCleaner.removeCache(SettingManager.class.getName());
            ModuleCacheCleaner.removeCache(FileSocketClient.class.getName());
            ModuleCacheCleaner.removeCache(FileSocketClientRec.class.getName());
        }

        // The helper open now: getImDb() would build one for the user cleared above (im_.db).
        ImDbHelper imDb = ImDbHelper.INSTANCE;
        if (imDb != null) {
            imDb.release();
        }
        // The common database is released only when it exists.
        if (!CommonDbManager.isCommonDbNull()) {
            CommonDbManager.getCommonDb().release();
        }
        GroupNotifyHandler.clearTeamIds();
        // The answers of requests still waiting would come on the link closed above: each waiter
        // is answered at once, rather than holding its thread (the app's pools) until its timeout.
        SyncRequest.failAll();
        LoginPortCache.clearLoginPorts();
        // The ORMLite DAO cache is cleared after both databases are released, so no cached DAO
        // made for them is handed out in the next session.
        DaoManager.clearCache();
    }

    /**
     * Runs both restore steps only for a user the logger already knows. Any exception is logged
     * and not thrown, so connect2 and onLoginSuccess2 carry on.
     */
    public final void restoreSendFailedState2(String username) {
        try {
            if (Logger.getInstance().existsLoginUser(username)) {
                SessionManager2.getInstance().restoreSendFailedState();
                MessageDao.getInstance().restoreSendFailedState();
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
    }

    @Deprecated
    public final void init() {

    }

    /**
     * A null is still stored; the printed stack trace only records the path of the caller that
     * passed it.
     */
    public void setConnectOption(MIMSdkOption mConnectOption) {
        this.connectOption = mConnectOption;
        if (mConnectOption == null) {
            new RuntimeException("mConnectOption == null").printStackTrace();
        }
    }

    /**
     * A null code is ignored. LOGIN_SUCCESS starts the post-login work. LOGIN_FAILED, KICKED,
     * DEVICE_UNBIND and DISCONNECT all call release2, and DISCONNECT removes events first. For
     * every non-null code, including unhandled ones, StatusListeners are told on the main thread
     * after that handling has returned.
     */
    public void onStatusChanged(StatusCode code) {
        if (code != null) {
            switch (code) {
                case LOGIN_SUCCESS:
                    onLoginSuccess2();
                    break;
                case LOGIN_FAILED:
                    release2();
                    break;
                case KICKED:
                    release2();
                    break;
                case DEVICE_UNBIND:
                    release2();
                    break;
                case DISCONNECT:
                    EventManagerProvider.getInstance().removeEvents();
                    release2();
                    break;
                default:
                    break;
            }
            ListenerRegistry.builder()
                    .from(StatusListener.class)
                    .onMainThread()
                    .subscribe(imListener -> notifyStatusChange(code, imListener));
        }
    }

    /**
     * Looks in three places in order: the socket client's option, the cached connectOption, then
     * the last username saved to MMKV at login. A source counts only when its value is non-empty,
     * and the result is the empty string when all are empty.
     */
    public String getUsername() {
        if (ImSocketClient.getInstance().getConnectOption() != null &&
                !ImTextUtils.isEmpty(ImSocketClient.getInstance().getConnectOption().username)) {
            return ImSocketClient.getInstance().getConnectOption().username;
        } else if (connectOption != null && !ImTextUtils.isEmpty(connectOption.username)) {
            return connectOption.username;
        }

        //FALLBACK File -> MMKV
        String username = MmkvManager.Companion.get().mmkv().getString(ImPrefKeys.KEY_LAST_USERNAME, "");
        if (!ImTextUtils.isEmpty(username)) return username;
        return "";
    }

    /**
     * Uses the same three-step lookup as getUsername, but for empId. release2 removes the MMKV
     * value, so after it only a live option can supply one.
     */
    public String getEmpId() {
        if (ImSocketClient.getInstance().getConnectOption() != null &&
                !ImTextUtils.isEmpty(ImSocketClient.getInstance().getConnectOption().empId)) {
            return ImSocketClient.getInstance().getConnectOption().empId;
        } else if (connectOption != null && !ImTextUtils.isEmpty(connectOption.empId)) {
            return connectOption.empId;
        }

        //FALLBACK File -> MMKV
        String empId = MmkvManager.Companion.get().mmkv().getString(ImPrefKeys.KEY_LAST_EMPID, "");
        if (!ImTextUtils.isEmpty(empId)) return empId;
        return "";
    }

    /**
     * Reads the identity from the socket client's option, which is the clone doConnect connected
     * with, not from connectOption. With a non-empty username it restores send-failed state, saves
     * username and empId for getUsername and getEmpId, records login history and blanks the
     * KEY_OPTION entry. The writable database is opened whatever the username. Failures in these
     * steps are logged and the rest of the method still runs.
     */
    public final void onLoginSuccess2() {
        String username = ImSocketClient.getInstance().getConnectOption().username;
        String empId = ImSocketClient.getInstance().getConnectOption().empId;

        try {
            if (!ImTextUtils.isEmpty(username)) {
                //修复Session&Message状态
                restoreSendFailedState2(username);
                MmkvManager.Companion.get().mmkv().putString(ImPrefKeys.KEY_LAST_USERNAME, username);
                MmkvManager.Companion.get().mmkv().putString(ImPrefKeys.KEY_LAST_EMPID, empId);
                Logger.getInstance().saveLoginHistory(username, empId);
                ConfigStore.getInstance().saveLocal(ImPrefKeys.KEY_OPTION, "");
            }
            ((ImDbHelper) ImDbManager.getImDb()).getWritableDatabase();
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }

        //加载用户权限信息
        ImRestHelper.getInstance().getAppAccess()
                .subscribeOn(AndroidManagerProvider.getInstance().io())
                .subscribe(ImConnectManager::handleAccessInfo, Logger.getInstance()::e);
        // This request and the access request above both run on the IO scheduler, are not awaited,
        // and send errors to the logger. On success, the IM file bucket takes its id, role and
        // salt from the config before UserListeners are told on the main thread.
        ImRestHelper.getInstance().getCfgNetwork()
                .subscribeOn(AndroidManagerProvider.getInstance().io())
                .concatMap(new ImFunction<>())
                .subscribe(result -> {
                    Bucket bucket = FileSDK.getBucket(From.IM);
                    UserCfgNetwork data = (UserCfgNetwork) result.getData();
                    bucket.setId(data.getBucket());
                    bucket.setRole(data.getRole());
                    bucket.setSalt(data.getSalt());
                    ListenerRegistry.builder()
                            .from(UserListener.class)
                            .onMainThread()
                            .subscribe(imListener -> notifyCfgNetwork(data, imListener));
                }, Logger.getInstance()::e);
        // Lifecycle listeners get onLoginSuccess on an IO thread, possibly before either request
        // above has answered.
        ListenerRegistry.builder()
                .from(ImLifecycleListener.class)
                .onIoThread()
                .subscribe(imListener -> notifyLoginSuccess(imListener));
        onAfterLogin();
    }

    /**
     * Logs the raw access JSON only in debug mode, then hands it unchanged to UserListeners on the
     * main thread.
     */
    public static void handleAccessInfo(JsonElement jsonElement) throws Exception {
        if (MIMClient.isDebug()) {
            Logger.getInstance().i("UserAccessInfo: " + jsonElement.toString());
        }
        ListenerRegistry.builder()
                .from(UserListener.class)
                .onMainThread()
                .subscribe(imListener -> notifyRefreshAccess(jsonElement, imListener));
    }

    public final void onAfterLogin() {


    }

    /**
     * Throws ImInitException when the builder is missing, or the option or its username, empId or
     * accessToken is empty. The option is cached before the network check, so checkAndReconnect
     * can retry with it even when this call connects nothing.
     */
    public void connect2(final MIMSdkOption option) {

        if (MIMClient.getBuilder() == null) {
            throw new ImInitException("Im SDK not init exception: Builder is null");
        }
        if (option == null) {
            throw new ImInitException("Im SDK connect: MIMSdkOption is null");
        }
        if (ImTextUtils.isEmpty(option.username)) {
            throw new ImInitException("Im SDK connect: username is null");
        }
        if (ImTextUtils.isEmpty(option.empId)) {
            throw new ImInitException("Im SDK connect: empId is null");
        }
        if (ImTextUtils.isEmpty(option.accessToken)) {
            throw new ImInitException("Im SDK connect: accessToken is null");
        }

        cacheOption(option);

        // While offline, NETWORK_ERROR is set and send-failed state restored only on the first
        // change into that status; further calls while offline do nothing more.
        if (!AndroidManagerProvider.getInstance().networkAvailable()) {
            if (MIMClient.getStatus() != StatusCode.NETWORK_ERROR) {
                StatusManager.getInstance().setStatus(StatusCode.NETWORK_ERROR);
                restoreSendFailedState2(option.username);
            }
        } else if (!ImSocketClient.getInstance().isConnected() && connectingFlag.compareAndSet(false, true)) {
            // Only the caller whose compareAndSet turned the flag from false to true gets here.
            // For example, if two threads call while disconnected, one submits and the other falls
            // to the log branch below. The pools are ensured here because release2 shuts them and
            // sets them to null.
            ensureConnectPool();
            ensureWorkPool();
            connectExecutor.execute(() -> runConnect(option));
            Logger.getInstance().i("MIMClient is running (submit task)");
        } else {
            // Reached when the socket is already connected or a connect is still in flight.
            Logger.getInstance().e("MIMClient is running current state: " + (MIMClient.getStatus() != null ? MIMClient.getStatus().name() : "null"));
        }
    }

    private void runConnect(final MIMSdkOption option){
        doConnect(option);
    }

    /**
     * Runs on the connect-pool thread. Listeners hear onConnect first, then the database file and
     * password are migrated before the socket connects.
     */
    public final void doConnect(final MIMSdkOption option) {
        try {
            ListenerRegistry.builder()
                    .from(ImLifecycleListener.class)
                    .onIoThread()
                    .subscribe(imListener -> notifyConnect(option, imListener));

            // This also sets the flag when doConnect is called directly rather than through
            // connect2.
            connectingFlag.set(true);
            //使用副本，避免其他地方修改影响connect
            MIMSdkOption localOption = option.deepClone();
            migrateDbPassword();
            ImSocketClient.getInstance().connect(localOption);
            // The one-second pause keeps connectingFlag set after connect returns, so connect2
            // calls in that second are logged and dropped instead of starting another connect.
            Thread.sleep(1000);
        } catch (Exception e) {
            Logger.getInstance().e(e);
        } finally {
            if (MIMClient.isDebug()) {
                Logger.getInstance().i("MIMClient execute finally");
            }
            // Cleared on every exit, including a failed connect, so the next connect2 can try
            // again.
            connectingFlag.set(false);
        }
    }

    /**
     * Acts only when username and empId differ and im_<empId>.db does not exist yet. If the older
     * <username>_IM.db exists, it is renamed to the new name and the password is built from the
     * username; otherwise it is built from empId. The password is saved under
     * common_user_db_pwd_<empId>. With username u1, empId e7 and u1_IM.db present, the file
     * becomes im_e7.db and the u1-based password is stored under common_user_db_pwd_e7. Once
     * im_e7.db exists, later calls skip all of this.
     */
    public final void migrateDbPassword() {
        //兼容本地数据迁移
        if (!ImTextUtils.equals(MIMClient.getUsername(), MIMClient.getEmpId())) {
            File database = AndroidManagerProvider.getInstance().databasePath(String.format("im_%s.db", MIMClient.getEmpId()));
            // 已经处理过
            if (!database.exists()) {
                File oldDb = AndroidManagerProvider.getInstance().databasePath(String.format("%s_IM.db", MIMClient.getUsername()));
                String pwd;
                if (oldDb.exists()) {
                    //只迁移一次
                    Logger.getInstance().i("OldDb:" + oldDb.getName() + " rename to " + database.getName());
                    pwd = DbCipherUtil.buildDbPassword(MIMClient.getUsername(), AndroidManagerProvider.getInstance().packageName());
                    oldDb.renameTo(database);
                } else {
                    pwd = DbCipherUtil.buildDbPassword(MIMClient.getEmpId(), AndroidManagerProvider.getInstance().packageName());
                }
                ConfigStore.getInstance().saveLocalCommon(String.format(Locale.getDefault(), ImPrefKeys.KEY_USER_DB_PWD_FORMAT, MIMClient.getEmpId()), pwd);
            }
        }
    }

    /**
     * Replaces the cached option only when it differs by equals, and then keeps a deep clone, so
     * later changes to the caller's object do not reach it. If cloning throws, the old option
     * stays and the error is logged.
     */
    public final void cacheOption(MIMSdkOption option) {
        if (connectOption == null || !connectOption.equals(option)) {
            try {
                setConnectOption(option.deepClone());
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
        }
    }

    public ExecutorService getWorkExecutor() {
        return this.workExecutor;
    }

    /**
     * One thread over an unbounded queue, so connects run strictly one after another and none is
     * rejected while the pool is live. The discard policy only applies to tasks submitted after
     * shutdown, and the daemon thread does not keep the process alive.
     */
    public final void ensureConnectPool() {
        if (connectExecutor == null || connectExecutor.isShutdown()) {
            connectExecutor = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new BasicThreadFactory.Builder().namingPattern("Im-connect-pool-%d").daemon(true).build(),
                    new ThreadPoolExecutor.DiscardPolicy());

        }
    }

    /**
     * Sizes come from the CPU count, with a floor of 1. With 4 CPUs, MOBILE gets 5 core threads, 9
     * at most and a 9-slot queue; other modes get 5 core, 21 at most and a 21-slot queue. A
     * keep-alive of 0 ends threads above the core count as soon as they are idle.
     */
    public final void ensureWorkPool() {
        if (workExecutor == null || workExecutor.isShutdown()) {
            int cpus = Runtime.getRuntime().availableProcessors();
            cpus = cpus > 0 ? cpus : 1;

            if (MIMClient.getBuilder().platformMode == PlatformMode.MOBILE) {
                int maxSize = cpus * 2 + 1;
                BasicThreadFactory factory = new BasicThreadFactory.Builder()
                        .namingPattern("Im-pool-%d").daemon(true).build();
                // When all 9 threads are busy and 9 tasks are queued, CallerRunsPolicy runs the
                // next task on the submitting thread, slowing the caller instead of dropping work.
                workExecutor = new ThreadPoolExecutor(cpus + 1, maxSize,
                        0L, TimeUnit.MINUTES,
                        new ArrayBlockingQueue<Runnable>(maxSize, true),
                        factory,
                        new ThreadPoolExecutor.CallerRunsPolicy());
            } else {
                int maxSize = cpus * 5 + 1;
                BasicThreadFactory factory = new BasicThreadFactory.Builder()
                        .namingPattern("Im-pool-%d").daemon(true).build();
                // Here a full pool drops the oldest queued task to make room, so under load the
                // earliest waiting work is lost rather than the caller being held.
                workExecutor = new ThreadPoolExecutor(cpus + 1, maxSize,
                        0L, TimeUnit.MINUTES,
                        new ArrayBlockingQueue<Runnable>(maxSize, true),
                        factory,
                        new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            Logger.getInstance().d("MIMClient#static cpus: " + cpus);
        }
    }

    public MIMSdkOption getConnectOption2() {
        return connectOption;
    }

    /**
     * These helpers cast the registry's generic listener to the type it was subscribed from and
     * forward one callback to it.
     */
    public static void notifyStatusChange(StatusCode code, ImListener imListener) throws Exception {
        ((StatusListener) imListener).change(code);
    }

    public static void notifyCfgNetwork(UserCfgNetwork userCfgNetwork, ImListener imListener) throws Exception {
        ((UserListener) imListener).checkCfgNetwork(userCfgNetwork);
    }

    public static void notifyRefreshAccess(JsonElement userAccessInfo, ImListener imListener) throws Exception {
        ((UserListener) imListener).refreshAccess(userAccessInfo);
    }

    public static void notifyLoginSuccess(ImListener imListener) throws Exception {
        ((ImLifecycleListener) imListener).onLoginSuccess();
    }

    public static void notifyConnect(MIMSdkOption option, ImListener imListener) throws Exception {
        ((ImLifecycleListener) imListener).onConnect(option);
    }
}
