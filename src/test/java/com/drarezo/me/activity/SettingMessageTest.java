package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.branoro.bean.SettingBean;
import com.drarezo.AppEnv;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.im.core.ConfigStore;

/**
 * Me, settings, message settings: "show details" turned off stays off when the next switch ("do
 * not disturb") is turned on, and notifications then leave the details out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageTest {

    private static CacheInfo stored() {
        return ConfigStore.getInstance().getCacheInfo();
    }

    private static View switchOf(SettingMessageActivity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.setting_option_switch);
    }

    @Test
    public void showDetailsTurnedOffStaysOffWhenDoNotDisturbIsTurnedOn() {
        // A user whose settings no earlier test changed on the run's server.
        MainActivity main = AppEnv.loginAs("frank", "1006", "Frank", "frank-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.new_message);
        SettingMessageActivity screen = AppEnv.next(SettingMessageActivity.class);

        // "Show details" starts on; each switch waits for the settings that the app holds to show it.
        switchOf(screen, R.id.message_show_option).performClick();
        AppEnv.await(() -> !SettingBean.getInstance().showMessagePlain());
        switchOf(screen, R.id.message_harass_option).performClick();
        AppEnv.await(() -> stored().isSetMuteStartEndTime());

        assertEquals(Boolean.FALSE, stored().getPush_plain());
    }
}
