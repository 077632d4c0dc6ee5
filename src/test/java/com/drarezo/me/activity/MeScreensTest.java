package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import com.drarezo.start.activity.SplashActivity;
import org.junit.Before;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.goertek.im.R;
import com.drarezo.http.core.TrafficMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens of the Me tab that run on their own: my state and the traffic the app has used.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /** The app was started from its launcher: the splash marks the start as a normal one. */
    @Before
    public void startFromTheLauncher() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    @Test
    public void myStateCountsItsLengthTakesALabelAndGoesBackUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyStateActivity.class).putExtra(MyStateActivity.STATE, "Busy");
        MyStateActivity activity = Robolectric.buildActivity(MyStateActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.state_size);
        EditText input = activity.findViewById(R.id.state_input);
        assertEquals("Busy", input.getText().toString());
        assertEquals("4/50", size.getText().toString());

        // A label replaces the text with its own words and emoji; the counter follows.
        activity.findViewById(R.id.state_meet).performClick();
        String meeting = input.getText().toString();
        assertTrue(meeting.startsWith(app.getString(R.string.p_me_state_meet)));
        assertEquals(meeting.length() + "/50", size.getText().toString());

        // Saving the text it came with asks no server and hands the state back.
        input.setText("Busy");
        shadowOf(activity).clickMenuItem(R.id.my_state_save);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Busy", shadowOf(activity).getResultIntent().getStringExtra(MyStateActivity.STATE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trafficScreenShowsMobileAndWifiBytesWithTheirOffsets() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(TrafficMonitor.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(TrafficMonitor.KEY_MOBILE, 2048)
                .putLong(TrafficMonitor.KEY_MOBILE_OFFSET, 1024)
                .putLong(TrafficMonitor.KEY_WIFI, 3L * 1024 * 1024)
                .commit();
        AppBytesActivity activity = Robolectric.buildActivity(AppBytesActivity.class).setup().get();
        String[] lines = ((TextView) activity.findViewById(R.id.content)).getText().toString().split("\n");
        assertTrue(lines[1], lines[1].endsWith("3.00KB"));
        assertTrue(lines[2], lines[2].endsWith("3.00MB"));
    }
}
