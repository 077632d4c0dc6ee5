package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.bean.SettingBean;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.start.activity.LockActivity;
import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me → Settings → Account and security → App lock: the gesture lock turned on with the account's
 * password and a pattern drawn twice; the app opened again asks for it, and a wrong try leaves the
 * pattern with four tries more.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void aPatternSetInTheSettingsLocksTheAppAndSurvivesAWrongTry() {
        MainActivity main = AppEnv.login("carol", "carol-pw");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.tab_me);
        AppEnv.idle();
        AppEnv.tap(main, R.id.option_setting);
        SettingActivity settings = AppEnv.next(SettingActivity.class);
        AppEnv.tap(settings, R.id.account);
        AccountAndSafeActivity account = AppEnv.next(AccountAndSafeActivity.class);
        AppEnv.tap(account, R.id.lock_option);
        SettingLockActivity lock = AppEnv.next(SettingLockActivity.class);
        assertEquals(View.VISIBLE, lock.settingLock.getVisibility());

        AppEnv.tap(lock.settingLock.findViewById(R.id.setting_option_switch));
        AppEnv.idle();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.input_password)).setText("carol-pw");
        AppEnv.tap(password.getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.idle();
        LockActivity set = AppEnv.next(LockActivity.class);
        PatternLockView pad = set.findViewById(R.id.patter_lock_view);
        draw(pad, 0, 3, 6, 7);
        draw(pad, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        assertTrue(lock.settingLock.isChecked());

        // The app opened again from the launcher asks for the pattern.
        AppEnv.launch();
        LockActivity unlock = AppEnv.next(LockActivity.class);
        PatternLockView auth = unlock.findViewById(R.id.patter_lock_view);
        draw(auth, 0, 1, 2);
        assertEquals(unlock.getString(R.string.p_start_pattern_login_failed, 4),
                ((TextView) unlock.findViewById(R.id.pattern_login_tip)).getText().toString());
        assertTrue(SettingBean.getInstance().isLockPatternSet());
        draw(auth, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());
    }

    /** Draws the dots (numbered row by row, 0 to 8) with a finger, as a user does. */
    private static void draw(PatternLockView pad, int... dots) {
        if (pad.getWidth() == 0) {
            pad.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            pad.layout(0, 0, 900, 900);
        }
        float width = pad.getWidth() / 3f;
        float height = pad.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(pad, down, action, (dots[i] % 3 + 0.5f) * width, (dots[i] / 3 + 0.5f) * height);
        }
        int last = dots[dots.length - 1];
        touch(pad, down, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * width, (last / 3 + 0.5f) * height);
        AppEnv.idle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
