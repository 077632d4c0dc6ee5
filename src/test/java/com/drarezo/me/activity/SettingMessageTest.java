package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.view.View;

import com.branoro.bean.SettingBean;
import com.drarezo.AppEnv;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import app.im.core.ConfigStore;

/**
 * Me, settings, message settings: "show details" turned off stays off when the next switch ("do
 * not disturb") is turned on, and notifications then leave the details out. Do not disturb
 * (23:00 to 08:00 where the phone is) lets a message notify by day.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTheZone() {
        TimeZone.setDefault(zone);
    }

    private static CacheInfo stored() {
        return ConfigStore.getInstance().getCacheInfo();
    }

    private static View switchOf(SettingMessageActivity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.setting_option_switch);
    }

    /** Logs the user in (a user whose settings no earlier test changed) and opens the message settings. */
    private static SettingMessageActivity open(String uid, String empId, String name) {
        MainActivity main = AppEnv.loginAs(uid, empId, name, uid + "-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.new_message);
        SettingMessageActivity screen = AppEnv.next(SettingMessageActivity.class);
        // The page saves the notice switch's state as it shows; the user's first tap comes once that
        // save is answered, not within the same milliseconds (two saves made together reach the
        // server and come back in either order).
        AppEnv.await(() -> stored().isNew_msg_set());
        return screen;
    }

    @Test
    public void showDetailsTurnedOffStaysOffWhenDoNotDisturbIsTurnedOn() {
        SettingMessageActivity screen = open("frank", "1006", "Frank");

        // "Show details" starts on; each switch waits for the settings that the app holds to show it.
        AppEnv.tap(switchOf(screen, R.id.message_show_option));
        AppEnv.await(() -> !SettingBean.getInstance().showMessagePlain());
        AppEnv.tap(switchOf(screen, R.id.message_harass_option));
        AppEnv.await(() -> stored().isSetMuteStartEndTime());

        assertEquals(Boolean.FALSE, stored().getPush_plain());
    }

    @Test
    public void doNotDisturbLetsAMessageNotifyByDay() {
        // The phone is in Tokyo, or in Bogota from 13:30 UTC: by day there, half an hour or more
        // from either bound of the quiet hours.
        TimeZone.setDefault(TimeZone.getTimeZone(LocalTime.now(ZoneOffset.UTC).isBefore(LocalTime.of(13, 30)) ? "Asia/Tokyo" : "America/Bogota"));
        SettingMessageActivity screen = open("yara", "3530", "Yara");
        AppEnv.tap(switchOf(screen, R.id.message_harass_option));
        AppEnv.await(() -> stored().isSetMuteStartEndTime());

        // The user leaves the app: the phone ranks its process in the background.
        AppEnv.home();
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(screen.getPackageName(), Process.myPid(), null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(screen.getSystemService(ActivityManager.class)).setProcesses(List.of(away));
        AppEnv.servers().im.sendText("bob", "yara", "lunch at noon?");
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        AppEnv.await(() -> {
            for (Notification shown : shadowOf(notifications).getAllNotifications()) {
                if ("lunch at noon?".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
            }
            return false;
        });
    }
}
