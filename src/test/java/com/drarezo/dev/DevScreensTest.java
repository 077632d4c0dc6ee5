package com.drarezo.dev;

import static org.junit.Assert.assertEquals;

import com.drarezo.AppEnv;
import com.drarezo.dev.uikit.activity.ContactsDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A developer taps the About screen's title five times and reaches the developer screens. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {

    @Test
    public void fiveTapsOnTheAboutTitleOpenTheDeveloperScreens() {
        DevActivity screen = DevScreensFromMeTest.openDevScreens();

        AppEnv.tap(DevWebScreensTest.cell(screen, "联系人分组"));

        assertEquals(ContactsDemoActivity.class, AppEnv.next(ContactsDemoActivity.class).getClass());
    }
}
