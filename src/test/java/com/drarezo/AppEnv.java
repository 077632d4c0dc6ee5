package com.drarezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.CommonDbHelper;
import app.db.ImDbHelper;
import app.im.core.AndroidManagerProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.LruCache;

import com.branoro.bean.SettingBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.database.McConfigDatabaseHelper;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.utils.AppUtil;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.lenovo.database.LenovoDatabaseHelper;
import com.drarezo.session.GroupSteps;
import com.drarezo.base.AppManager;
import com.drarezo.dev.DeveloperBean;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ConnectUtil;
import com.drarezo.im.core.ImConnectManager;
import com.drarezo.im.core.StatusManager;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.mam.MamSdk;
import com.drarezo.meeting.utils.NoticeManager;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.mail.controller.MailEventBus;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.muc.core.db.MucDbHelper;
import com.drarezo.util.MMKVExtension;
import com.drarezo.lifecycle.AppLifecycleDispatcher;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.screenshot.MxScreenshotObserver;
import com.branoro.core.impl.Organization;
import com.drarezo.meeting.utils.CommonSoundPlayer;
import com.branoro.database.factory.OrgDaoFactory;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.SplashActivity;
import com.goertek.im.R;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.melletix.k9.mail.store.exchange.request.ExchangeOkhttp;

import com.bumptech.glide.Glide;
import com.tencent.mmkv.MMKV;

import io.reactivex.subjects.PublishSubject;
import kotlin.UNINITIALIZED_VALUE;
import kotlinx.coroutines.JobKt;
import kotlin.jvm.functions.Function0;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import database.ServiceDbHelper;
import screen.cache.ScreenCacheDbHelper;
import stubs.StandIns;

/**
 * The app as a user starts it, against the stand-in back ends of stubs/server.
 *
 * <p>Robolectric calls {@link #onSetupApplicationState} before it creates each test's application
 * (META-INF/services names this class): the stand-ins start once for the run ({@link StandIns})
 * and the app's settings ("config.&lt;name&gt;", BuildConfigHelper) point at them, so that
 * ConnectApplication's own start sets its SDKs up against them. A test then starts the app from
 * the launcher and logs in on the login screen ({@link #login}), and takes each screen that the app
 * starts with {@link #next}.
 */
public class AppEnv implements TestEnvironmentLifecyclePlugin {

    /** Told of each screen as it shows (the README's start command writes them out); none if null. */
    public static Consumer<Activity> onScreen;

    /** Whether this test's app has yet to start its first screen. */
    private static boolean newProcess;

    /** The screens that this test's app opened, oldest first. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /** Every screen that this test's app opened, the finished ones too, oldest first. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /** The intents that the app started and the host has yet to open, oldest first. */
    private static final List<Intent> started = new ArrayList<>();

    @Override
    public void onSetupApplicationState() {
        screens.clear();
        opened.clear();
        started.clear();
        // The earlier test's process ends with its screens: the windows of those it didn't destroy
        // lay out no more (their next frame ran in this test's start, on the earlier app), and the app's stack of screens starts empty (a lock screen left in it kept the
        // logout from the login screen).
        for (Activity activity : AppManager.getActivities()) {
            Object window = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
            if (window != null) {
                ReflectionHelpers.setField(window, "mAdded", false);
            }
            // Nor do its screens' coroutines run on: the home tab's IM status poll waits on a
            // real-time delay that outlives the looper's reset, and each earlier main screen's
            // poll ran its old tab in this test's app, every ten seconds.
            if (activity instanceof FragmentActivity) {
                cancelCoroutines(((FragmentActivity) activity).getSupportFragmentManager());
            }
        }
        AppManager.getActivityStack().clear();
        // Nor does its chat work: a task that it queued on the chat pool (a group chat's @ lookup)
        // ran on a busy machine after the stores below were reset, failed on them, and its observer
        // toasted a network error in this test.
        try {
            ((ExecutorService) ReflectionHelpers.getStaticField(AppUtil.class, "CHAT_POOL")).submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the earlier process's chat work did not end", e);
        }
        // Nor its pictures' loads: an avatar's load saves the user that it fetched on Glide's
        // threads, and one that ended late on a busy machine saved into this test's organisation.
        Glide.tearDown();
        // Each test's app starts in a new process, as on a phone: what the app kept in its
        // process-wide singletons (its SDK and stores, EventBus, the mail's controller and event
        // stream, and IM listeners) goes, so that its start makes them anew for this test's
        // application and its own data folder.
        ReflectionHelpers.setStaticField(MucSdk.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(MucDbHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(McConfigDatabaseHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(OrgDatabaseHelper.class, "helper", null);
        // The organisation and its stores were made on the earlier process's application and
        // database helper.
        ReflectionHelpers.setStaticField(Organization.class, "instance", null);
        // The call's ring player registered its receiver with the earlier application.
        ReflectionHelpers.setStaticField(CommonSoundPlayer.class, "sInstance", null);
        for (String dao : new String[]{"userDao", "departmentDao", "contactGroupDao", "contactUserMapDao"}) {
            ReflectionHelpers.setStaticField(OrgDaoFactory.class, dao, null);
        }
        ReflectionHelpers.setStaticField(ServiceDbHelper.class, "helper", null);
        // And the disk's transfers helper, whose later connections opened the earlier app's deleted file.
        ReflectionHelpers.setStaticField(LenovoDatabaseHelper.class, "helper", null);
        ScreenCacheDbHelper.Provider.setInstance(null);
        ReflectionHelpers.setStaticField(MessagingController.class, "instance", null);
        ReflectionHelpers.setField(MailEventBus.getInstance(), "subject", PublishSubject.create().toSerialized());
        ReflectionHelpers.setStaticField(ImDbHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(CommonDbHelper.class, "INSTANCE", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(MamOpenHelper.class, "HELPERS")).clear();
        // With the app centre's module store, made on the first app that asked (its database in that
        // app's folder).
        ReflectionHelpers.setStaticField(ModuleDao.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        newProcess = true;
        MIMClient.clearListeners();
        // The earlier test's process ends, and its IM connection with it: the new process's IM
        // client starts offline and logs in anew (the app fetches the user's grants at that login).
        if (MIMClient.getContext() != null) {
            ExecutorService connects = ImConnectManager.getInstance().connectExecutor;
            ImConnectManager.getInstance().release2();
            // Its connect thread ends with it. One cut short while it waited on its socket sleeps out
            // its second still marked connecting, and a login in that second connected nothing.
            try {
                if (connects != null && !connects.awaitTermination(5, TimeUnit.SECONDS)) {
                    throw new AssertionError("the earlier process's IM connect did not end");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the earlier process's IM release, which clears its last user in its MMKV.
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", null);
        ((LruCache<?, ?>) ReflectionHelpers.getStaticField(MMKVExtension.class, "map")).evictAll();
        ReflectionHelpers.setStaticField(StatusManager.class, "instance", null);
        // The IM clock's offset to the server is the earlier process's (taken from its first
        // online message, however late that came): the new process takes its own.
        ReflectionHelpers.setStaticField(IMTime.class, "hasFixed", false);
        ReflectionHelpers.setStaticField(IMTime.class, "offset", 0L);
        // The settings' holder registers its IM listener when it is made, so it goes with them.
        ReflectionHelpers.setStaticField(SettingBean.class, "instance", null);
        // So does the service accounts' holder, with its REST client built on the earlier app.
        ReflectionHelpers.setStaticField(ServiceBean.class, "instance", null);
        // So does the sessions' holder (a session's subtitle is its listener's work), made lazily
        // once a process: its lazy starts over.
        Object sessions = ReflectionHelpers.getStaticField(V5SessionBean.class, "instance$delegate");
        ReflectionHelpers.setField(sessions, "initializer", (Function0<V5SessionBean>) () -> ReflectionHelpers.callConstructor(V5SessionBean.class));
        ReflectionHelpers.setField(sessions, "_value", UNINITIALIZED_VALUE.INSTANCE);
        // So does the choosers' shared selection, which lasts until its last screen is destroyed:
        // an earlier test's chooser, never destroyed here, kept its members chosen.
        ReflectionHelpers.setStaticField(SelectedViewModel.class, "store", null);
        ((Set<?>) ReflectionHelpers.getStaticField(SelectedViewModel.class, "owners")).clear();
        // And the app centre's mail clients, made once a process at the address of their first use
        // (an earlier test may have pointed the app centre at a mail server of its own).
        ReflectionHelpers.setStaticField(MapSDK.class, "sysRestClient", null);
        ReflectionHelpers.setStaticField(MapSDK.class, "mailRestClient", null);
        // So is the Exchange mail client, made once a process at its first mailbox's server.
        ExchangeOkhttp.Companion.setExchangeRestClient(null);
        // And the app's latest build as the app centre told the earlier process, which the update
        // check shows again without asking (an earlier test's update dialog).
        ReflectionHelpers.setStaticField(MamSdk.class, "versionInfo", null);
        // Nor has it the copy of files that an earlier test turned on in the developer screens.
        DeveloperBean.ENABLE_COPY_SECURE_FILES = false;
        StandIns.get().settings().forEach((name, value) -> System.setProperty("config." + name, value));
        // What a phone's new process starts without, and this JVM keeps from an earlier test's
        // app: the app's start, reported once a process (onAppStartup: push, downloads), and the
        // notification helper, WorkManager and androidx.startup made on that app.
        ReflectionHelpers.setStaticField(AppLifecycleDispatcher.class, "startupDispatched", false);
        // Nor has it a started screen.
        ReflectionHelpers.setStaticField(AppLifecycleDispatcher.class, "foregroundCount", 0);
        ReflectionHelpers.setStaticField(V5NotificationHelper.class, "sInstance", null);
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // Nor the file provider's roots, the earlier app's folders (a file of this app's is in none).
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Nor is FileDownloader's download service of the earlier process bound.
        if (FileDownloadHelper.getAppContext() != null) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler"), "handler", null);
        }
    }

    private static void cancelCoroutines(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(fragment).getCoroutineContext(), (java.util.concurrent.CancellationException) null);
            cancelCoroutines(fragment.getChildFragmentManager());
        }
    }

    /** The stand-ins of this run. */
    public static StandIns servers() {
        return StandIns.get();
    }

    /**
     * The launcher starts the app: the splash, then each screen it leads to, until the first that
     * waits for the user (the guide, the login screen, or the main screen of a user still logged
     * in). Returns that screen.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The company's IM server is set up with the app's frame key, which the app's frames are
        // encrypted with.
        servers().im.frameKey(AndroidManagerProvider.getInstance().emk());
        if (newProcess) {
            // The IM client's connect throttle, which needs the main looper, is of the new process.
            ConnectUtil.INSTANCE.setLastThrottleTimeMill(0);
            // Butter Knife's click debounce, whose re-enabling post an earlier test's end dropped
            // from the main looper, starts enabled (else no @OnClick view takes a tap).
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
            // Nor is a call of the earlier process ringing (its call screen was never destroyed).
            NoticeManager.setShowFloat(false);
            // Nor has it asked for the calls' float window (its asking held this one's back).
            NoticeManager.INSTANCE.setShowPermissionDialog(false);
            // Nor does the earlier process observe the phone's screenshots any more.
            MxScreenshotObserver.unregisterObserver(app);
            newProcess = false;
        }
        // A phone's process start gives the application its process, the package's where the
        // manifest names none (WorkManager runs work only in that one), and makes the manifest's
        // providers (androidx.startup's starts WorkManager); Robolectric leaves the one null and
        // makes a provider only when it is first asked for.
        app.getApplicationInfo().processName = app.getPackageName();
        // A phone's status bar stands over the top of its screen, and the app's windows lie below it
        // (Robolectric's display has none unless asked: SystemUi is its package's own).
        try {
            Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
            Class<?> behavior = Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior");
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                    "setStatusBarBehavior", ClassParameter.from(behavior, ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR")));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The phone is online, on a Wi-Fi network that the system validated.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, SplashActivity.class));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher);
        screens.add(splash);
        opened.add(splash);
        shown(splash.setup().get());
        return next(Activity.class);
    }

    /**
     * Starts the app from the launcher, passes the guide, and logs in on the login screen with the
     * account and password typed and the login button tapped, as a user does; returns the main
     * screen that the app opens once the IM client is logged in.
     */
    public static MainActivity login(String account, String password) {
        Activity screen = launch();
        if (screen instanceof GuidePageActivity) {
            tap(screen, R.id.guide_skip);
            screen = next(Activity.class);
        }
        LoginActivity login = (LoginActivity) screen;
        type(login, R.id.username_input, account);
        type(login, R.id.password_input, password);
        UserAppAccess access = UserAppAccess.getAccess();
        tap(login, R.id.login_button);
        MainActivity main = next(MainActivity.class);
        await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS);
        // The user goes on once the main screen has settled: the user's grants, fetched after the
        // IM login, make it ask for a permission, and a screen that asks for one drops a tap that
        // was on its way.
        await(() -> UserAppAccess.getAccess() != access);
        return main;
    }

    /** The user logs out from the Me tab's settings and confirms: the login screen that follows. */
    public static LoginActivity logout(MainActivity main) {
        tap(main, R.id.tab_me);
        tap(main, R.id.option_setting);
        tap(next(SettingActivity.class), R.id.logout);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return next(LoginActivity.class);
    }

    /**
     * Logs in as a user whom the run's user centre adds unless an earlier test did: a user whose
     * settings and sessions no other test changed.
     */
    public static MainActivity loginAs(String uid, String empId, String name, String password) {
        if (servers().accounts.user(uid) == null) {
            servers().accounts.addUser(uid, empId, name, password);
        }
        return login(uid, password);
    }

    /**
     * Waits for the app to start a screen, then creates, starts and resumes it as the host does,
     * with the intent that the app gave. The host opens what the app started in the order that it
     * started it, the screens of other types too; the screen returned is the one of the type asked
     * for that the app started last.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Activity[] reached = new Activity[1];
        await(() -> {
            // Robolectric hands the newest intent first.
            int taken = started.size();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(taken, intent);
            }
            while (!started.isEmpty()) {
                Activity screen = open(started.remove(0));
                if (type.isInstance(screen)) {
                    reached[0] = screen;
                }
            }
            return reached[0] != null;
        });
        View decor = reached[0].getWindow().getDecorView();
        frame(decor);
        // A new user's first main screen asks whether the app may tell who calls, and whether calls
        // may show in a small window: the user answers each that shows on top, the top one first, not
        // now (one under another dialog, such as the update's, waits for the test to answer that).
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View asks = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && over(asks) == null && (GroupSteps.showing(asks, reached[0].getString(R.string.p_contacts_call_reminder_alert_title)) != null
                    || GroupSteps.showing(asks, reached[0].getString(R.string.av_chat_float_permission_tips)) != null)) {
                tap(((AlertDialog) dialogs.get(i)).getButton(DialogInterface.BUTTON_NEGATIVE));
            }
        }
        // A screen's first visit may lay its guide over it, which the user closes with its button.
        View close = decor.findViewById(R.id.tv_finish);
        if (close != null && close.isShown()) {
            tap(close);
        }
        return type.cast(reached[0]);
    }

    /**
     * Opens the screen that the intent starts as the host does: a running screen that its launch
     * mode keeps gets the intent once the screens above it have finished, else a new one is
     * created, started and resumed. A screen started in a new task that is to be cleared (a
     * single-task screen is started in its task) finishes the task's screens first, and is created
     * anew. Null for an intent that no screen of the app takes.
     */
    private static Activity open(Intent intent) {
        Class<? extends Activity> target = classOf(intent);
        if (target == null) {
            return null;
        }
        ActivityInfo info = info(target);
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        boolean singleTask = info != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE);
        if (((intent.getFlags() | (singleTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0)) & clear) == clear) {
            for (ActivityController<?> screen : screens) {
                ActivityInfo other = info(screen.get().getClass());
                if (info == null || other == null || Objects.equals(info.taskAffinity, other.taskAffinity)) {
                    screen.get().finish();
                }
            }
        }
        ActivityController<? extends Activity> existing = running(target, intent);
        if (existing == null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // A running screen that the intent clears the top to, and doesn't keep, finishes with
            // the screens above it, and is created anew.
            screens.stream().filter(screen -> screen.get().getClass() == target).reduce((first, last) -> last)
                    .ifPresent(found -> screens.subList(screens.indexOf(found), screens.size()).forEach(screen -> screen.get().finish()));
        }
        System.out.println("[AppEnv] " + target.getSimpleName() + (existing != null ? " gets a new intent" : " opens") + ": " + intent);
        if (existing != null) {
            screens.subList(screens.indexOf(existing) + 1, screens.size()).forEach(screen -> screen.get().finish());
            existing.newIntent(intent);
            destroyFinished();
            return existing.get();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(target, intent);
        screens.add(screen);
        opened.add(screen);
        Activity shown = shown(screen.setup().get());
        destroyFinished();
        return shown;
    }

    /**
     * The host stops and destroys each screen that finished, once the screen that shows in its
     * place is up and the main looper has run what it holds, with the idle handlers that this
     * queues (a chat's load queues one that reads its screen): while a screen that the app started
     * waits to be opened, they wait too.
     */
    private static void destroyFinished() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent waiting = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (waiting != null && classOf(waiting) != null || started.stream().anyMatch(intent -> classOf(intent) != null)) {
            return;
        }
        for (ActivityController<?> screen : new ArrayList<>(opened)) {
            if (screen.get().isFinishing()) {
                screen.close();
            }
        }
    }

    private static <T extends Activity> T shown(T screen) {
        if (onScreen != null) {
            onScreen.accept(screen);
        }
        return screen;
    }

    /**
     * The screen that the host hands a new intent to, as its launch mode says: a single-task screen
     * that is running, or a single-top one on top (or anywhere, for an intent that clears the top
     * to it); else null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> running(Class<T> type, Intent intent) {
        ActivityInfo info = info(type);
        if (info == null) {
            return null;
        }
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        screens.removeIf(screen -> screen.get().isDestroyed() || screen.get().isFinishing());
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            if (screen.get().getClass() == type && (singleTask || (singleTop && (i == screens.size() - 1 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)))) {
                return (ActivityController<T>) screen;
            }
        }
        return null;
    }

    /** What the manifest declares of the screen; null for one that it doesn't. */
    private static ActivityInfo info(Class<?> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** The last lines of the app's own log (MLog's files), for a test that fails to show. */
    public static String appLogTail(int lines) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
        List<String> all = new ArrayList<>();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                for (String line : Files.readAllLines(file)) {
                    if (!line.startsWith("\tat ") && !line.startsWith("\t...")) {
                        all.add(line);
                    }
                }
            }
        } catch (IOException e) {
            all.add("(no app log: " + e + ")");
        }
        return String.join("\n", all.subList(Math.max(0, all.size() - lines), all.size()));
    }

    /** Types the text into the screen's field, as the keyboard does. */
    public static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Taps the screen's view. */
    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The view once the host has laid its screen out again, as a phone does at its next frame. */
    public static <T extends View> T laidOut(T view) {
        view.requestLayout();
        frame(view);
        return view;
    }

    /**
     * The list's first row that the test looks for, as a user finds it: the list is scrolled from
     * its top a screen at a time until the row shows, or to its end (null).
     */
    public static View scrolledTo(RecyclerView list, Predicate<View> wanted) {
        list.scrollToPosition(0);
        while (true) {
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (wanted.test(list.getChildAt(i))) {
                    return list.getChildAt(i);
                }
            }
            boolean down = list.canScrollVertically(1);
            if (!down && !list.canScrollHorizontally(1)) {
                return null;
            }
            list.scrollBy(down ? 0 : list.getWidth() / 2, down ? list.getHeight() / 2 : 0);
        }
    }

    /**
     * Runs the host's frames until the view's screen stands still: its layout, and what moves only
     * as the host draws it or animates it (a pager's page sliding in, a scroll that settles, a pulled
     * list springing back), for at most a second.
     */
    private static void frame(View view) {
        idle();
        View root = view.getRootView();
        List<Integer> before = scrolls(root, new ArrayList<>());
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.isPaused() ? ShadowChoreographer.getFrameDelay() : Duration.ofMillis(16));
            drawn(root);
            idle();
            List<Integer> now = scrolls(root, new ArrayList<>());
            if (now.equals(before)) {
                return;
            }
            before = now;
        }
    }

    /** What a draw of the shown views does before they draw themselves: each moves its scroll on. */
    private static void drawn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawn(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Where the views stand: their scroll, and their shift (a pulled list's content springing back). */
    private static List<Integer> scrolls(View view, List<Integer> into) {
        into.add(view.getScrollX());
        into.add(view.getScrollY());
        into.add(Math.round(view.getTranslationX()));
        into.add(Math.round(view.getTranslationY()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrolls(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Taps the view as a user does: a finger touches the middle of what shows of it, and the host
     * hands the touch to the view that lies on top there. It fails unless the view is shown on
     * screen, with a width and a height there, it or what it holds shows a word or a picture, it is
     * enabled, and no other view that takes touches lies over it at that point.
     */
    public static void tap(View view) {
        touch(() -> view, view, 0);
    }

    /**
     * Taps the view that the finder gives as the screen stands at the moment of the tap, once its
     * frame has run, as for {@link #tap(View)}: a list that what arrived meanwhile laid out anew
     * shows its row in another view.
     */
    public static void tapShown(Supplier<View> finder) {
        touch(finder, null, 0);
    }

    /** Holds a finger on the view, which must be there to touch as for {@link #tap(View)}. */
    public static void press(View view) {
        touch(() -> view, view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Taps the list's row at the position, which must be there to touch as for {@link #tap(View)}. */
    public static void tapItem(AbsListView list, int position) {
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + describe(list) + " is not on screen");
        }
        touch(() -> row, list, 0);
    }

    /**
     * Taps the entry of the screen's bar menu as a user does, once the screen shows it: its button
     * on the bar, or else the bar's overflow button and then the entry in the list that drops down.
     */
    public static void tapMenu(Activity screen, int id) {
        View window = screen.getWindow().getDecorView();
        // Some entries show only once what they need has come (a map's Send, its location).
        await(() -> barHolding(window, id) != null && barHolding(window, id).peekMenu().findItem(id).isVisible());
        ActionMenuView bar = barHolding(window, id);
        MenuItem item = bar.peekMenu().findItem(id);
        View overflow = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button instanceof ActionMenuItemView && ((ActionMenuItemView) button).getItemData() == item) {
                tap(button);
                return;
            }
            if (((ActionMenuView.LayoutParams) button.getLayoutParams()).isOverflowButton) {
                overflow = button;
            }
        }
        if (overflow == null) {
            throw new AssertionError("the bar of " + screen.getClass().getSimpleName() + " shows neither " + item.getTitle() + " nor its overflow button");
        }
        tap(overflow);
        AbsListView list = laidOut((AbsListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (GroupSteps.showing(list.getChildAt(i), item.getTitle().toString()) != null) {
                tapItem(list, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        throw new AssertionError("the overflow menu of " + screen.getClass().getSimpleName() + " shows no " + item.getTitle());
    }

    /** The bar in the view whose menu holds the entry. */
    private static ActionMenuView barHolding(View view, int id) {
        if (view instanceof ActionMenuView && ((ActionMenuView) view).peekMenu() != null && ((ActionMenuView) view).peekMenu().findItem(id) != null) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView bar = barHolding(((ViewGroup) view).getChildAt(i), id);
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    /**
     * A finger's touch on the middle of what shows of the view, held for the time given: it goes to
     * the view's window as a phone's screen hands it on. It must reach the view (no view that lies
     * over it takes it first), and the view, what it holds or what holds it (the list, for its row)
     * must take it.
     */
    private static void touch(Supplier<View> finder, View taker, long hold) {
        View view = finder.get();
        View window = view.getRootView();
        Rect shown = new Rect();
        long down;
        View took;
        // A screen that moves or fades a part of it away (a list's pull header springing back) takes
        // no touch meanwhile: the user waits a moment and touches again, for at most two seconds.
        for (int tries = 0; ; tries++) {
            // The user looks at the screen as it stands before touching it: what has arrived is shown.
            frame(window);
            view = tappable(finder);
            view.getGlobalVisibleRect(shown);
            if (!view.isEnabled()) {
                throw new AssertionError(describe(view) + " is disabled");
            }
            // A dialog that shows over the view's window takes the touch: the user answers it first,
            // or waits for one that goes by itself (a progress dialog's) as long as for anything
            // else that the app does meanwhile.
            Dialog over = over(view);
            if (over != null) {
                try {
                    await(() -> !over.isShowing());
                } catch (AssertionError stays) {
                    TextView says = says(over.getWindow().getDecorView());
                    throw new AssertionError("a finger on " + describe(view) + " touches the " + over.getClass().getSimpleName()
                            + (says != null ? " \"" + says.getText() + "\"" : "") + ", which lies over it");
                }
                continue;
            }
            down = SystemClock.uptimeMillis();
            // Whether the touch reaches the view: the host hands it to what lies on top first, and
            // on only while nothing there takes it.
            Object listeners = ReflectionHelpers.callInstanceMethod(view, "getListenerInfo");
            View.OnTouchListener own = ReflectionHelpers.getField(listeners, "mOnTouchListener");
            boolean[] reached = {false};
            view.setOnTouchListener((v, event) -> {
                reached[0] = true;
                return own != null && own.onTouch(v, event);
            });
            boolean taken;
            try {
                taken = window.dispatchTouchEvent(finger(down, down, MotionEvent.ACTION_DOWN, shown));
            } finally {
                view.setOnTouchListener(own);
            }
            took = window;
            for (Object target; took instanceof ViewGroup && (target = ReflectionHelpers.getField(took, "mFirstTouchTarget")) != null; ) {
                took = ReflectionHelpers.getField(target, "child");
            }
            if (taken && reached[0]) {
                break;
            }
            window.dispatchTouchEvent(finger(down, down, MotionEvent.ACTION_CANCEL, shown));
            if (tries == 20) {
                throw new AssertionError("a finger on " + describe(view) + " at " + shown.centerX() + "," + shown.centerY()
                        + (reached[0] ? " touches nothing that takes it" : " touches " + describe(took) + ", which lies over it"));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A clickable view takes the tap that reaches it, whether or not its screen listens for
        // clicks: a check box toggles itself, a tab selects itself, the bar's overflow button opens
        // its menu, each in its own performClick.
        if (hold == 0 && took == view && !view.isClickable() && !view.hasOnClickListeners() && !(taker instanceof AbsListView)) {
            window.dispatchTouchEvent(finger(down, down, MotionEvent.ACTION_CANCEL, shown));
            throw new AssertionError("nothing takes a tap on " + describe(view));
        }
        if (hold > 0 && took == view && !view.isLongClickable()) {
            window.dispatchTouchEvent(finger(down, down, MotionEvent.ACTION_CANCEL, shown));
            throw new AssertionError("nothing takes a long press on " + describe(view));
        }
        if (hold > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        }
        window.dispatchTouchEvent(finger(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown));
        // What the tap sets off shows a moment later, before the user looks again: a list's row
        // takes its click once its pressed state has shown, and the screen lays out at its frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 16));
        frame(window);
    }

    /**
     * The dialog that shows over the view's window, the top one: a dialog of the same screen shown
     * after the window (a dialog's own window is its, a screen's is under all its dialogs); none over
     * a popup's.
     */
    private static Dialog over(View view) {
        View window = view.getRootView();
        Activity screen = null;
        for (ActivityController<?> each : opened) {
            if (each.get().getWindow().peekDecorView() == window) {
                screen = each.get();
            }
        }
        boolean under = screen != null;
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().peekDecorView() == window) {
                screen = screenOf(dialog.getContext());
                under = true;
                over = null;
            } else if (under && dialog.isShowing() && screenOf(dialog.getContext()) == screen) {
                over = dialog;
            }
        }
        return over;
    }

    private static Activity screenOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first words that the window shows (a dialog's title or message). */
    private static TextView says(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = says(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MotionEvent finger(long down, long at, int action, Rect shown) {
        MotionEvent event = MotionEvent.obtain(down, at, action, shown.exactCenterX(), shown.exactCenterY(), 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    /** Whether the group holds the view, at any depth. */
    private static boolean holds(View group, View view) {
        for (Object at = view.getParent(); at instanceof View; at = ((View) at).getParent()) {
            if (at == group) {
                return true;
            }
        }
        return false;
    }

    /** The view, once the host has laid it out, if a user can touch it; else the test fails. */
    private static View tappable(Supplier<View> finder) {
        frame(finder.get());
        View view = finder.get();
        Rect onScreen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(onScreen) || onScreen.isEmpty()) {
            StringBuilder chain = new StringBuilder();
            for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
                View up = (View) at;
                chain.append("\n  in ").append(describe(up)).append(' ').append(up.getWidth()).append('x').append(up.getHeight())
                        .append(" at ").append(up.getLeft()).append(',').append(up.getTop())
                        .append(up.getVisibility() == View.VISIBLE ? "" : " hidden");
            }
            throw new AssertionError(describe(view) + " is not on screen (" + view.getWidth() + "x" + view.getHeight() + ")" + chain);
        }
        if (!showsSomething(view)) {
            // A picture that the app loads meanwhile (Glide's, on its own threads) shows a moment
            // later: the user waits for it as for anything else, and the tap fails if none comes.
            try {
                await(() -> showsSomething(finder.get()));
            } catch (AssertionError none) {
                throw new AssertionError(describe(view) + " shows neither a word nor a picture");
            }
            return tappable(finder);
        }
        return view;
    }

    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (picture(view.getBackground())) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0) {
                return true;
            }
            for (Drawable drawable : text.getCompoundDrawables()) {
                if (picture(drawable)) {
                    return true;
                }
            }
            if (view instanceof CompoundButton && picture(((CompoundButton) view).getButtonDrawable())
                    || view instanceof SwitchCompat && picture(((SwitchCompat) view).getThumbDrawable())
                    || view instanceof Switch && picture(((Switch) view).getThumbDrawable())) {
                return true;
            }
        }
        if (view instanceof ImageView && picture(((ImageView) view).getDrawable())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the drawable draws a picture or a shape; a plain colour or a touch ripple's mask doesn't. */
    private static boolean picture(Drawable drawable) {
        if (drawable == null || drawable instanceof ColorDrawable) {
            return false;
        }
        if (drawable instanceof DrawableContainer || drawable instanceof DrawableWrapper) {
            return picture(drawable.getCurrent() != drawable ? drawable.getCurrent() : null);
        }
        if (drawable instanceof LayerDrawable) {
            // A ripple's mask only bounds the ripple.
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (layers.getId(i) != android.R.id.mask && picture(layers.getDrawable(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
        }
        return name;
    }

    /** The user leaves the app (the home button): its screens pause and stop, top first, as the host does. */
    public static void home() {
        // The finished ones too, which the host stopped when they finished.
        for (int i = opened.size() - 1; i >= 0; i--) {
            Lifecycle.State state = ((LifecycleOwner) opened.get(i).get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) {
                opened.get(i).pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                opened.get(i).stop();
            }
        }
        idle();
    }

    /** The user comes back to the app (from the recent apps): its top screen starts and resumes again. */
    public static void returnToApp() {
        screens.removeIf(screen -> screen.get().isDestroyed() || screen.get().isFinishing());
        screens.get(screens.size() - 1).restart().resume();
        idle();
    }

    /**
     * Starts the download service that the app's FileDownloader asked for, as the host does for a
     * service that the manifest declares (Robolectric only records it), in the app's process as
     * filedownloader.properties asks.
     */
    public static void startDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (SharedMainProcessService.class.getName().equals(started.getComponent().getClassName())
                        && app.getPackageManager().resolveService(started, 0) != null) {
                    Robolectric.buildService(SharedMainProcessService.class, started).create().startCommand(0, 1);
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs what the main looper holds, and the host destroys the screens that finished meanwhile. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on as time passes, until the condition holds, for at
     * most thirty seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            destroyFinished();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                System.out.println(appLogTail(300));
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
