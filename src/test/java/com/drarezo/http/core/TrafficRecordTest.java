package com.drarezo.http.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's traffic is recorded as its screens stop, for Me's traffic screen to show. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRecordTest {

    @Test
    public void leavingTheAppRecordsItsMobileAndWifiBytes() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.next(SettingActivity.class);

        // The first screen to stop after one was made is passed over; the next is recorded.
        AppEnv.home();

        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences(TrafficMonitor.PREFS_NAME, Context.MODE_PRIVATE);
        AppEnv.await(() -> stored.contains(TrafficMonitor.KEY_MOBILE) && stored.contains(TrafficMonitor.KEY_WIFI));
        assertTrue(stored.contains(TrafficMonitor.KEY_MOBILE_OFFSET));
    }
}
