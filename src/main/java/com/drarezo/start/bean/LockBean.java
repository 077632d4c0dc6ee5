/*
 * Decides when the app shows its lock screen, and stores the gesture pattern. A single instance,
 * built on the application context, registers for app foreground and background callbacks. On
 * foreground it locks when the lock flag is already set or the app was away longer than THRESHOLD,
 * unless a start-for-result just happened, login is unavailable or no pattern is set. The lock
 * flag and the start-for-result flag live in memoryKV, while the pattern, the switches and the
 * failed-try count go through SettingBean and ConfigBean. Lock checks skip the activities in
 * filterClassName and any process other than the main one, and gotoUnlockPage opens LockActivity
 * only when a pattern is set.
 */
package com.drarezo.start.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.drarezo.base.AppManager;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.lifecycle.AppLifecycleCallbacks;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.LoginSelectActivity;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.util.EncryptUtils;
import com.drarezo.util.MMKVExtension;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.SettingBean;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.commonui.type.ProcessType;
import com.branoro.crop.CropImageActivity;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.type.MainFromType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockBean implements AppLifecycleCallbacks, Application.ActivityLifecycleCallbacks {

    /**
     * Compared with backgroundTime in onAppForeground; only a value above 60 * 1000 forces a lock
     * on its own.
     */
    private static final long THRESHOLD = 60 * 1000;
    private static final String KEY_LOCK = "lock";
    /**
     * memoryKV key set when an activity is started for a result, so the next trip to the
     * background does not lock on return.
     */
    private static final String KEY_REQUEST_START_RESULT = "startForResult";

    public interface Filter {
        boolean apply(String className);
    }

    /**
     * Activities on which the foreground check never opens the lock screen; apply does the
     * matching.
     */
    private static final List<Class<?>> filterClassName = new ArrayList<>();

    private static LockBean instance;

    static {
        filterClassName.add(LoginActivity.class);
        filterClassName.add(LockActivity.class);
        filterClassName.add(SplashActivity.class);
        filterClassName.add(LoginActivity.class);
        filterClassName.add(CropImageActivity.class);
        filterClassName.add(CaptureActivity.class);
    }


    /**
     * Set in onAppBackground when a start-for-result is pending, and cleared on the next
     * foreground, so it spares exactly one return.
     */
    private boolean skipLock = false;
    /**
     * Stays true until the first onAppBackground; startInShare uses it to tell a cold start from a
     * return.
     */
    private boolean isAppStartup = true;
    private final Context context;

    private LockBean(Context context) {
        this.context = context.getApplicationContext();
        ((BaseApplication) context.getApplicationContext()).registerMcAppCallbacks(this);
    }

    /**
     * The first call creates the instance with the application context of the given context; later
     * calls return that same instance, whatever context is passed.
     */
    public static LockBean getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (LockBean.class) {
                if (instance == null) {
                    instance = new LockBean(context);
                }
            }
        }
        return instance;
    }


    private void gotoUnlockPage(Context context) {
        if (SettingBean.getInstance().isLockPatternSet()) {
            // The mode is 4 when pattern unlock is enabled and 5 otherwise.
            LockActivity.intent(context).mode(SettingBean.getInstance().isLockPatternEnable() ? 4 : 5)
                    .start();
        }
    }

    /**
     * Writes each dot as its row digit then its column digit, so dots (0,0), (1,1), (2,2) become
     * "001122", and null gives "". openPatternLock and authPatternLock both hash this form, so
     * changing it would stop stored patterns from matching.
     */
    private String patternToString(List<PatternLockView.Dot> patternLockViewDots) {
        if (patternLockViewDots == null) {
            return "";
        }

        int size = patternLockViewDots.size();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            PatternLockView.Dot dot = patternLockViewDots.get(i);
            sb.append(dot.getRow()).append(dot.getColumn());
        }
        return sb.toString();
    }


    /**
     * Returns true when the lock should be skipped: in any process other than the main one, or
     * when a listed class's full name contains className, so "LockActivity" matches the full name
     * of LockActivity. An empty name is not skipped here.
     */
    public boolean apply(String className) {
        // 其他进程
        if (ConnectApplication.getInstance().getProcess() != ProcessType.MAIN) {
            return true;
        }

        if (!TextUtils.isEmpty(className)) {
            for (Class<?> apply : filterClassName) {
                if (apply.getName().contains(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the MD5 string of the encoded dots equals the stored hash written by
     * openPatternLock.
     */
    public boolean authPatternLock(List<PatternLockView.Dot> patternLockViewDots) {
        return TextUtils.equals(EncryptUtils.encryptMD5ToString(patternToString(patternLockViewDots)), SettingBean.getInstance().getLockPattern());
    }

    /**
     * Resets the try count and starts logout without waiting for it. It then opens
     * LoginSelectActivity when face lock is on, or LoginActivity otherwise, and finishes the
     * activity. The LogoutEvent post and the dialog hiding run whenever the logout stream ends,
     * whether or not it ends in error.
     */
    public void clickOtherLogin(final FragmentActivity activity) {
        getInstance(activity).resetPatternFailedTimes();
        ConnectApplication.getInstance().logout().doFinally(() -> {
            EventBus.getDefault().post(new LogoutEvent());
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideTipsDialog();
            }
        }).subscribe();
        if (SettingBean.getInstance().isLockFaceEnable()) {
            Intent intent = new Intent(activity, LoginSelectActivity.class);
            activity.startActivity(intent);
        } else {
            LoginActivity.intent(activity).start();
        }
        activity.finish();
    }

    /**
     * Stores and returns the count minus one: after a reset to 5, the first call returns 4.
     * Nothing here stops it from going below zero.
     */
    public int getAndDecreasePatternFailedTimes() {
        int leftTimes = ConfigBean.getInstance().getInt("user_pattern_failed_time") - 1;
        ConfigBean.getInstance().config("user_pattern_failed_time", leftTimes, true);
        return leftTimes;
    }

    /**
     * Written by onAppForeground and cleared only by resetPatternFailedTimes, so after a lock even
     * a quick return locks again until that reset runs.
     */
    public boolean isLock() {
        return MMKVExtension.memoryKV().getBoolean(context, KEY_LOCK, false);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Creating or resuming any activity clears the start-for-result flag, so the flag only
        // counts if it is set after the last resume and before the app leaves the foreground.
        startForResultFlag(false);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        startForResultFlag(false);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }



    @Override
    public void onAppBackground(long backgroundTime) {
        isAppStartup = false;
        // A pending start-for-result becomes a one-time skip, and the flag is cleared.
        if (MMKVExtension.memoryKV().getBoolean(context, KEY_REQUEST_START_RESULT, false)) {
            skipLock = true;
            startForResultFlag(false);
        }
    }

    @Override
    public void onAppForeground(@NonNull String foregroundClassName, long backgroundTime) {
        // For example, backgroundTime 90000 with no skip, login possible and a pattern set gives
        // true; the same return after 30000 gives true only if the lock flag was left set.
        boolean isLock = (isLock() || backgroundTime > THRESHOLD) && !skipLock && MucSdk.canLogin() && SettingBean.getInstance().isLockPatternSet();
        // Cleared on every foreground, so a skip covers only this one return.
        skipLock = false;
        MMKVExtension.memoryKV().putBoolean(context, KEY_LOCK, isLock);
        if (isLock) {
            startLockCheck(foregroundClassName);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    public void openPatternLock(List<PatternLockView.Dot> patternLockViewDots) {
        String newPass = patternToString(patternLockViewDots);
        String encode = EncryptUtils.encryptMD5ToString(newPass);
        SettingBean.getInstance().setLockPattern(encode);
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockPatternEnable(true);
        // A new pattern starts with the full count of tries, whether the tip screen came first or not.
        resetPatternFailedTimes();
        // The lock settings screen below turns its switch on when it hears of the new pattern.
        EventBus.getDefault().post(new MdEvent.GestureTrainEvent(MdEvent.Status.Success));
    }

    // 清理手势指纹配置
    public void resetLocalAuth() {
        SettingBean.getInstance().setSkipLockPattern(false);
        SettingBean.getInstance().setLockPatternSet(false);
        SettingBean.getInstance().setLockPatternEnable(false);
        SettingBean.getInstance().setLockFingerprintEnable(false);
        SettingBean.getInstance().setLockPattern("");

        resetPatternFailedTimes(); // 手势失败次数

    }

    // 清理手势指纹配置，不清理跳过的标记
    public void resetLocalAuthWithoutSkip() {
        SettingBean.getInstance().setLockPatternSet(false);
        SettingBean.getInstance().setLockPatternEnable(false);
        SettingBean.getInstance().setLockFingerprintEnable(false);
        SettingBean.getInstance().setLockPattern("");

        resetPatternFailedTimes(); // 手势失败次数

    }

    /**
     * Also clears the lock flag, and puts the try count back to 5 for
     * getAndDecreasePatternFailedTimes to count down from.
     */
    public void resetPatternFailedTimes() {
        MMKVExtension.memoryKV().putBoolean(context, KEY_LOCK, false);

        ConfigBean.getInstance().config("user_pattern_failed_time", 5, true);
    }

    public void startForResultFlag(boolean isForResult) {
        MMKVExtension.memoryKV().putBoolean(context, KEY_REQUEST_START_RESULT, isForResult);
    }

    /**
     * Opens the unlock page only when the intent's "from" extra is SPLASH or GUIDE. LOGIN, which
     * LoginSelectActivity sends, and intents with no extras open nothing.
     */
    public void startInMainPage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                MainFromType mainFromType = (MainFromType) bundle.getSerializable("from");
                if (mainFromType != null) {
                    if (mainFromType == MainFromType.SPLASH || mainFromType == MainFromType.GUIDE) {
                        gotoUnlockPage(context);
                    }
                }
            }
        }
    }

    /**
     * On a cold start this goes straight to the unlock page. Later, a new unlock page opens only
     * when the activity just below the top one is a LockActivity, which is finished first.
     */
    public void startInShare(Context context) {
        if (isAppStartup) {
            gotoUnlockPage(context);
        } else {
            Activity topActivity = AppManager.getTopActivity();
            if (topActivity != null) {
                Activity activityBelow = AppManager.getActivityBelow(topActivity);
                if (activityBelow != null && activityBelow instanceof LockActivity) {
                    activityBelow.finish();
                    gotoUnlockPage(context);
                }
            }
        }
    }

    /**
     * Empty names and excluded classes return early; gotoUnlockPage checks the pattern flag again
     * itself.
     */
    public void startLockCheck(@NonNull String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (!apply(className)) {
            if (SettingBean.getInstance().isLockPatternSet()) {
                gotoUnlockPage(context);
            }
        }
    }

    @Override
    public void onAppStartup() {
    }
}
