package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.bean.SettingBean;
import com.drarezo.AppEnv;
import com.drarezo.base.AppManager;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.activity.LoginActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me → Settings → Account and security → App lock: the gesture lock turned on with the account's
 * password and a pattern drawn twice; the app opened again asks for it, and a wrong try leaves the
 * pattern with four tries more; its "Log in with another account" leads to the login screen, as
 * does a logout from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private SettingActivity settings;
    private AccountAndSafeActivity account;
    private SettingLockActivity lock;

    @Test
    public void aPatternSetInTheSettingsLocksTheAppAndSurvivesAWrongTry() {
        setPattern(AppEnv.login("carol", "carol-pw"), "carol-pw");

        // The app opened again from the launcher asks for the pattern.
        AppEnv.launch();
        LockActivity unlock = AppEnv.next(LockActivity.class);
        PatternLockView auth = unlock.findViewById(R.id.patter_lock_view);
        draw(auth, 0, 1, 2);
        assertOnScreen(unlock.findViewById(R.id.pattern_login_tip), unlock.getString(R.string.p_start_pattern_login_failed, 4));
        assertTrue(SettingBean.getInstance().isLockPatternSet());
        draw(auth, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());

        // Started again, the app asks for the pattern again; another account logs in from the
        // login screen.
        AppEnv.launch();
        LockActivity again = AppEnv.next(LockActivity.class);
        AppEnv.tap(again, R.id.pattern_login_change);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.next(LoginActivity.class);
        // The login screen opens at once; the logout that it starts ends a moment later.
        AppEnv.await(() -> !MucSdk.canLogin());
    }

    /** The pattern set, the user goes back to the settings and logs out: the login screen follows. */
    @Test
    public void aLogoutAfterThePatternIsSetLeadsToTheLoginScreen() {
        setPattern(AppEnv.loginAs("lockuser", "5210", "Lockie", "lockie-pw"), "lockie-pw");
        lock.onBackPressed();
        account.onBackPressed();
        AppEnv.tap(settings, R.id.logout);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.next(LoginActivity.class);
    }

    /** The screen rebuilt, as when the device turns, keeps the gesture lock on. */
    @Test
    public void thePatternStaysOnWhenTheScreenIsRebuilt() {
        setPattern(AppEnv.login("carol", "carol-pw"), "carol-pw");
        lock.recreate();
        AppEnv.idle();
        assertTrue(AppManager.getActivity(SettingLockActivity.class).settingLock.isChecked());
        assertTrue(SettingBean.getInstance().isLockPatternEnable());
    }

    /** The pattern set, the lock turned off and on again is on once more. */
    @Test
    public void theLockTurnedOffAndOnAgainIsOn() {
        setPattern(AppEnv.login("carol", "carol-pw"), "carol-pw");
        AppEnv.tap(lock.settingLock.findViewById(R.id.setting_option_switch));
        AppEnv.idle();
        assertFalse(SettingBean.getInstance().isLockPatternEnable());
        AppEnv.tap(lock.settingLock.findViewById(R.id.setting_option_switch));
        AppEnv.idle();
        assertTrue(lock.settingLock.isChecked());
        assertTrue(SettingBean.getInstance().isLockPatternEnable());
    }

    /** With the pattern on and a finger enrolled, the face screen shows no fingerprint row. */
    @Test
    public void theFaceScreenShowsNoFingerprintRow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        setPattern(AppEnv.login("carol", "carol-pw"), "carol-pw");
        lock.onBackPressed();
        AppEnv.tap(account, R.id.face_option);
        SettingLockActivity face = AppEnv.next(SettingLockActivity.class);
        AppEnv.idle();
        assertEquals(View.GONE, face.settingFingerprint.getVisibility());
    }

    /** Me → Settings → Account and security → App lock: the lock turned on and a pattern drawn twice. */
    private void setPattern(MainActivity main, String accountPassword) {
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        settings = AppEnv.next(SettingActivity.class);
        AppEnv.tap(settings, R.id.account);
        account = AppEnv.next(AccountAndSafeActivity.class);
        AppEnv.tap(account, R.id.lock_option);
        lock = AppEnv.next(SettingLockActivity.class);
        assertEquals(View.VISIBLE, lock.settingLock.getVisibility());

        AppEnv.tap(lock.settingLock.findViewById(R.id.setting_option_switch));
        AppEnv.idle();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input_password)).setText(accountPassword);
        AppEnv.tap(password.getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.idle();
        LockActivity set = AppEnv.next(LockActivity.class);
        PatternLockView pad = set.findViewById(R.id.patter_lock_view);
        draw(pad, 0, 3, 6, 7);
        assertOnScreen(set.findViewById(R.id.patter_lock_view_msg), set.getString(R.string.p_start_pattern_lock_set_again));
        draw(pad, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        assertTrue(lock.settingLock.isChecked());
    }

    /** The text shows whole on the screen. */
    private static void assertOnScreen(TextView view, String text) {
        assertEquals(text, view.getText().toString());
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && view.getHeight() > 0);
    }

    /**
     * Draws the dots (numbered row by row, 0 to 8) with a finger on the screen, as a user does: the
     * touches go to the pad's window at the dots' places on the screen.
     */
    private static void draw(PatternLockView pad, int... dots) {
        int[] at = new int[2];
        AppEnv.laidOut(pad).getLocationOnScreen(at);
        float width = pad.getWidth() / 3f;
        float height = pad.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + (dot % 3 + 0.5f) * width;
            float y = at[1] + (dot / 3 + 0.5f) * height;
            View window = pad.getRootView();
            assertTrue("dot " + dot + " is off the screen", x < window.getWidth() && y < window.getHeight());
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        AppEnv.idle();
    }
}
