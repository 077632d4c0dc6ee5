/*
 * Hosts the app's home screen. onCreate builds the layout, reuses or adds the HomeFragment,
 * registers a connectivity receiver, attaches helper fragments and wires SDK listeners, including
 * a heartbeat forwarder that starts calendar syncs. Navigation requests arrive as intent extras,
 * which onNewIntent and onActivityResult handle, while EventBus subscribers on the main thread
 * react to login, logout, theme, language and update events. Logout takes two steps:
 * onEvent(LogoutEvent) starts this activity with EXTRA_LOGOUT, and onNewIntent then opens the
 * login screen and finishes. IntentBuilder gives callers a typed way to build the launching
 * intent.
 */
package com.drarezo.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.goertek.im.R;
import com.drarezo.aop.AOPPoint;
import com.drarezo.app.MamModuleObserver;
import com.drarezo.app.utlis.FragmentUtils;
import com.drarezo.base.AppManager;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.LifecycleProvider;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.call.IncomingCallFragment;
import com.drarezo.favorites.Favorites;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.log.MLog;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.main.HomeFragment;
import com.drarezo.main.MainHelper;
import com.drarezo.main.event.MucFailedEvent;
import com.drarezo.main.event.UserAppAccessEvent;
import com.drarezo.mop.api.MopFetcher;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.plugin.WifiPluginFragment;
import com.drarezo.screenshot.MxScreenshotObserver;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.bean.LockBean;
import com.drarezo.start.fragment.DeviceBindFragment;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.DeviceHelper;
import com.branoro.activity.McBaseActivity;
import com.branoro.connect.databinding.ActivityMainBinding;
import com.branoro.events.McLoginEvent;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.job.SyncCalendarToPhone;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.type.MainFromType;
import com.branoro.utils.AvChatUtil;

import mop.H5Reporter;

import registry.ListenerRemover;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends McBaseActivity {
    /**
     * Key for the MainFromType that IntentBuilder.from stores; onEvent(McLoginEvent) reads it to
     * decide whether to start device binding.
     */
    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_KICKED = "kicked";    // 被踢出消息：EXTRA_KICKED + StatusCode
    public static final String EXTRA_LOGOUT = "logout";     // 退出登录
    public static final String EXTRA_LOGOUT_TO_BIND_MANAGE = "logout_to_bind_manage";     // 退出登录到绑定账号管理
    public static final String EXTRA_BIND_ERROR = "bind_error";    // 绑定出错：EXTRA_BIND_ERROR + StatusCode
    public static final String EXTRA_UNBIND = "device_unbind";    // 解绑当前设备：EXTRA_UNBIND + StatusCode
    public static final String EXTRA_TAB_POSITION = "tabPosition";  // 跳转到第几个TAB

    private ConnectionChangeReceiver mConnectionChangeReceiver;//网络变化监听

    private DeviceBindFragment deviceBindFragment; // 处理设备绑定流程
    private ActivityMainBinding binding;
    /**
     * Set once in onCreate, to either the fragment restored in R.id.main or a new one;
     * onActivityResult and onNewIntent call setCurrentTab on it.
     */
    private HomeFragment homeFragment;

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public void initStatusBar() {
        // The block reads binding.drawerLayout, so it relies on onCreate having inflated binding
        // before it runs.
        runOnUiThread(() -> {
            StatusBarUtil.applyToDrawerLayout(this, binding.drawerLayout);
            StatusBarUtil.applyStatusBarStyle(this);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("MainActivity onCreate");
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // After a configuration change or a process restore, the fragment manager already holds
        // the HomeFragment, so it is reused instead of adding a second one.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.main);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            // commitNow attaches the fragment synchronously, so homeFragment is in place before
            // anything later in this method or a following intent touches it.
            getSupportFragmentManager().beginTransaction().replace(R.id.main, homeFragment).commitNow();
        }
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
        AOPPoint.showInMain(this);
        deviceBindFragment = DeviceBindFragment.attach(this);
        LockBean.getInstance(this).startInMainPage(this, getIntent());
        getLifecycle().addObserver(new MamModuleObserver());
        Favorites.getInstance(this);
        MainHelper.getInstance(this);
        initPrivacy();
        initFlavorsBean();
        initSplashAdvertisement(this);
        // The device ID and the empId are computed when H5Reporter calls these methods, not at
        // setup time.
        H5Reporter.getInstance().setup(new MopFetcher() {
            @Nullable
            @Override
            public String fetchDeviceId(@NonNull Context context) {
                return DeviceHelper.deviceId(context);
            }

            @Nullable
            @Override
            public String fetchEmpId() {
                return MucSdk.empId();
            }
        });
        V5SessionBean.getInstance().setMainContext(getContext());
        IncomingCallFragment.attach(this);
        // 已登录时直接检查更新，否则等登录成功后再检查
        if (MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS) {
            AppUpdateTask.checkUpdate(getActivity(), true);
        } else {
            // The listener is tied to the activity lifecycle and unregisters itself after the
            // first LOGIN_SUCCESS, so the deferred check runs once; this path passes false to
            // checkUpdate, where the logged-in path passes true.
            MIMClient.listener(new StatusListener() {
                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }

                @Override
                public void change(StatusCode statusCode) {
                    if (statusCode == StatusCode.LOGIN_SUCCESS) {
                        AppUpdateTask.checkUpdate(getActivity(), false);
                        ListenerRegistry.getInstance().unregister(this);
                    }
                }
            }).lifecycle(getLifecycle()).register();
        }
        AvChatUtil.checkFloatPermiss(this);
        WifiPluginFragment.attach(this);
        // Registered against the lifecycle; each heartbeat ends in onHeartBeat, which starts a
        // calendar sync.
        MIMClient.registerListener(getLifecycle(), new HeartBeatForwarder(this));
    }

    private void registerReceiver() {
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionChangeReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // The null check covers an activity destroyed before registerReceiver ran; the dialog
        // helper is released before the receiver is unregistered.
        if (mConnectionChangeReceiver != null) {
            ConnectionChangeReceiver.NetworkChangeDialogHelper.getInstance().release();
            unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    @McAspect
    public void initPrivacy() {

    }

    @McAspect
    public void initFlavorsBean(){}

    @McAspect
    public void initSplashAdvertisement(LifecycleProvider provider) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // FragmentUtils sees every touch first but cannot consume it, since the result always
        // comes from the normal dispatch.
        FragmentUtils.Companion.getInstance().dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries EXTRA_TAB_POSITION switches tabs; the default 0
        // never applies, because the extra is checked first.
        if(resultCode == RESULT_OK && data!=null) {
            if(data.hasExtra(EXTRA_TAB_POSITION)) {
                homeFragment.setCurrentTab(data.getIntExtra(EXTRA_TAB_POSITION, 0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open start drawer takes the press first, then fragments when the back stack is empty;
        // otherwise the default pops the back stack.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Each fragment implementing BackPressListener may consume the press, and the first
            // one that returns true ends the handling.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseActivity.BackPressListener) {
                    if (((BaseActivity.BackPressListener) f).onBackPressed()) {
                        return;
                    }
                }
            }
            // No fragment consumed the press, so the task goes to the background instead of
            // finishing, and the home screen stays alive.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshThemeEventMc event) {
        MainHelper.goToMainActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs for every new intent, before any extras are examined.
        LockBean.getInstance(this).startInMainPage(this, intent);
        // The extras are checked in a fixed priority: tab, kicked, logout, bind error, unbind.
        // Only the first one present is handled, so an intent with both EXTRA_TAB_POSITION and
        // EXTRA_KICKED only switches the tab.
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            homeFragment.setCurrentTab(intent.getIntExtra(EXTRA_TAB_POSITION, 0));
        } else if (intent.hasExtra(EXTRA_KICKED)) {
            StatusCode statusCode = (StatusCode) intent.getSerializableExtra(EXTRA_KICKED);
            if (statusCode != null) {
                MainHelper.showKickedDialog(this, statusCode);
            }
        } else if (intent.hasExtra(EXTRA_LOGOUT)) {
            // EXTRA_LOGOUT_TO_BIND_MANAGE only matters together with EXTRA_LOGOUT; either way,
            // this activity finishes after starting the login screen.
            if(intent.hasExtra(EXTRA_LOGOUT_TO_BIND_MANAGE)){
                gotoLoginBindManage();
            }else{
                gotoLogin();
            }
            finish();
        } else if (intent.hasExtra(EXTRA_BIND_ERROR)) {
            StatusCode statusCode = (StatusCode) intent.getSerializableExtra(EXTRA_BIND_ERROR);
            if (statusCode != null) {
                MainHelper.showBindErrorDialog(this, statusCode);
            }
        } else if (intent.hasExtra(EXTRA_UNBIND)) {
            StatusCode statusCode = (StatusCode) intent.getSerializableExtra(EXTRA_UNBIND);
            // Only the presence of a non-null code matters here; its value is not passed to the
            // dialog.
            if (statusCode != null) {
                MainHelper.showUnbindDialog(this);
            }
        }
    }

    private void gotoLogin() {
        LoginActivity.intent(this).start();
    }

    private void gotoLoginBindManage() {
        LoginActivity.intent(this).toBindManage().start();
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, MainActivity.class);
        }

        /**
         * setFlags replaces any flags set earlier rather than adding to them.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder from(MainFromType from) {
            // MainFromType is stored as a Serializable extra and read back with getSerializable in
            // onEvent(McLoginEvent).
            intent.putExtra(EXTRA_FROM, from);
            return this;
        }


        public Intent get() {
            return intent;
        }

        /**
         * Starts from the Context given to intent(); a non-activity context needs
         * FLAG_ACTIVITY_NEW_TASK set through flags().
         */
        public void start() {
            context.startActivity(intent);
        }
    }

    @McAspect
    private void updateExtraTokenTime(){

    }

    @Override
    @McAspect
    public void onResume() {
        // The try also covers super.onResume, so an exception there is logged rather than thrown,
        // and the dialog helper then keeps its previous activity.
        try {
            super.onResume();
            ConnectionChangeReceiver.NetworkChangeDialogHelper.getInstance().setActivity(this);
        }catch (Exception e){
            MLog.e(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The IDM token is refreshed on every stop, but only in builds where fIdmToken() returns
        // true.
        if (BuildConfigHelper.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        hideTipsDialog();
        updateExtraTokenTime();
        // If any LockActivity is open, this activity just finishes and sends no logout intent.
        for (Activity activity : AppManager.getActivities()) {
            if (activity instanceof LockActivity) {
                MLog.i("LogoutEvent,LockActivity exist");
                finish();
                return;
            }
        }

        // The logout itself is handed to onNewIntent through EXTRA_LOGOUT once this intent reaches
        // the activity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_LOGOUT, true);
        if(event.isToBindManage()){
            intent.putExtra(MainActivity.EXTRA_LOGOUT_TO_BIND_MANAGE, true);
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        hideTipsDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshLanguageEvent event) {
        // GroupMarkHelper state is released before restartMainActivity runs.
        GroupMarkHelper.release();
        MainHelper.restartMainActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent event) {
        AppUpdateTask.Companion.checkUpdate(this, true);
    }

    /**
     * Sticky, so a login event posted before this activity subscribed is still delivered; priority
     * 6 orders it against other subscribers to the same event.
     */
    @Subscribe(priority = 6, threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(McLoginEvent event) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Binding only starts when the activity was opened from SPLASH or GUIDE and the login
        // succeeded; the data-erase check and the calendar sync below run for every delivered
        // event.
        if (bundle != null && bundle.containsKey(EXTRA_FROM)) {
            MainFromType from = (MainFromType) bundle.getSerializable(EXTRA_FROM);
            if (from == MainFromType.SPLASH || from == MainFromType.GUIDE) {//来源是SPLASH或者GUIDE且登录成功时，触发绑定设备的流程
                if (event != null && event.isSuccess()) {
                    LoginInfo loginInfo = MucSdk.getInstance().getLoginInfo();
                    if (deviceBindFragment != null) {
                        deviceBindFragment.onLoginSuccess(loginInfo, 2);
                    }
                }
            }
        }
        MainHelper.getInstance(this).checkForDataErase(this);
        // 是否同步日历功能
        SyncCalendarToPhone.startSync(this, true);
    }

    /**
     * Sticky, so a login failure posted before this activity existed is still handled when it
     * subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MucFailedEvent event) {
        MainHelper.mucLoginFailed(this, event);
    }

    /**
     * Sticky as well, so an access event posted earlier still registers the screenshot observer.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserAppAccessEvent event) {
        MxScreenshotObserver.tryRegisterObserver(this);
    }


    /**
     * Static entry point that HeartBeatForwarder calls with the activity and the beat interval.
     */
    public static void onHeartBeat(MainActivity self, int itv) {
        self.syncCalendar(itv);
    }


    /**
     * The heartbeat-driven sync passes false to startSync, whereas the login handler passes true.
     */
    private void syncCalendar(int itv) {
        // 是否同步日历功能
        SyncCalendarToPhone.startSync(this, false);
    }
}
