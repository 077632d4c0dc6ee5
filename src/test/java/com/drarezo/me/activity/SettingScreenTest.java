package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the Me tab opens it, set up by the app's aspects, and its About. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    @Test
    public void settingsFromTheMeTabShowNoFeedbackRow() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        SettingActivity settings = AppEnv.next(SettingActivity.class);

        assertEquals(View.GONE, settings.findViewById(R.id.nav_feedback).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.about).getVisibility());

        // About shows the app's icon at its size, with Check for updates and the version below it.
        AppEnv.tap(settings, R.id.about);
        AboutActivity about = AppEnv.next(AboutActivity.class);
        AppEnv.tap(about, R.id.update);
        AppEnv.tap(about, R.id.version);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Version: "));
    }
}
