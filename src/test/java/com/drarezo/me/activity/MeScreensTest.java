package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import com.drarezo.start.activity.SplashActivity;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.databinding.FragmentMeBinding;
import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.fragment.V5MeFragment;
import com.drarezo.util.SizeUtils;
import com.goertek.im.R;
import com.drarezo.http.core.TrafficMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Screens of the Me tab: my profile's position and my state, from the user's info, my QR code, and
 * the traffic the app has used.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Test
    public void myStateCountsItsLengthTakesALabelAndGoesBackUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        if (AppEnv.servers().accounts.user("sana") == null) {
            AppEnv.servers().accounts.addUser("sana", "7203", "Sana", "sana-pw");
        }
        AppEnv.servers().accounts.user("sana").signature = "Busy";
        // Her place in the company, as its organisation gives it.
        AppEnv.servers().org.addDept("MS1", "Design", null);
        AppEnv.servers().org.addDept("MS2", "Product Design", "MS1");
        AppEnv.servers().org.place("sana", "MS2", "Designer");
        MainActivity main = AppEnv.loginAs("sana", "7203", "Sana", "sana-pw");
        AppEnv.tap(main, R.id.tab_me);
        TextView state = main.findViewById(R.id.tv_state);
        AppEnv.await(() -> "Busy".equals(state.getText().toString()));
        // Her picture, then her name and her state beside it, above the tab's rows.
        FragmentMeBinding me = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5MeFragment.class).getBinding();
        AppEnv.laidOut(me.getRoot());
        Where.inARow(me.avatar, me.tvName);
        Where.inARow(me.avatar, me.tvState);
        Where.above(me.tvName, me.tvState);
        Where.above(me.tvState, me.optionInfo);
        // A user takes a moment to tap again (the row drops taps within half a second of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppEnv.tap(main, R.id.option_info);
        V5MeActivity info = AppEnv.next(V5MeActivity.class);
        // My profile shows her position: her department's path and her post in it.
        AppEnv.await(() -> info.findViewById(R.id.my_info_position) != null
                && "Design/Product Design_Designer".equals(((TextView) info.findViewById(R.id.my_info_position)).getText().toString()));
        AppEnv.tap(info, R.id.state_row);
        MyStateActivity activity = AppEnv.next(MyStateActivity.class);
        TextView size = activity.findViewById(R.id.state_size);
        EditText input = activity.findViewById(R.id.state_input);
        assertEquals("Busy", input.getText().toString());
        assertEquals("4/50", size.getText().toString());

        // A label replaces the text with its own words and emoji; the counter follows.
        AppEnv.tap(activity.findViewById(R.id.state_meet));
        String meeting = input.getText().toString();
        assertTrue(meeting.startsWith(app.getString(R.string.p_me_state_meet)));
        assertEquals(meeting.length() + "/50", size.getText().toString());

        // Saving the text it came with asks no server and hands the state back.
        input.setText("Busy");
        AppEnv.tapMenu(activity, R.id.my_state_save);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Busy", shadowOf(activity).getResultIntent().getStringExtra(MyStateActivity.STATE));
        assertTrue(activity.isFinishing());
    }

    /**
     * My QR code, from the Me tab, is drawn at its view's size, not at the 24 dp of an empty view
     * (a code that small can't be scanned, on the screen nor in the saved picture), and saved to
     * the gallery with its Save button.
     */
    @Test
    public void myQrCodeIsDrawnAtItsViewsSize() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.tab_me);
        assertFalse(placeholder(main.findViewById(R.id.btn_qrcode)));
        assertFalse(placeholder(main.findViewById(R.id.btn_navigation)));
        // A user takes a moment to tap (the button drops taps within half a second of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppEnv.tap(main, R.id.btn_qrcode);
        MyQrCodeActivity page = AppEnv.next(MyQrCodeActivity.class);
        ImageView code = page.findViewById(R.id.qr_code);
        AppEnv.await(() -> code.getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() + " px", shown.getWidth() >= SizeUtils.dp2px(page, 200));
        assertEquals(shown.getWidth(), shown.getHeight());

        // The user lets the app keep pictures, and saves the code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppEnv.tap(page, R.id.save_button);
        AppEnv.await(() -> page.getString(R.string.p_session_group_setting_save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the button shows the layouts' grey placeholder, which tells no button from another. */
    public static boolean placeholder(ImageView button) {
        Drawable shown = button.getDrawable();
        return shown instanceof GradientDrawable && ((GradientDrawable) shown).getColor() != null
                && ((GradientDrawable) shown).getColor().getDefaultColor() == button.getContext().getColor(R.color.layouts_placeholder);
    }

    /** Nothing in the app opens the traffic screen: it is built as the host would. */
    @Test
    public void trafficScreenShowsMobileAndWifiBytesWithTheirOffsets() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(TrafficMonitor.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(TrafficMonitor.KEY_MOBILE, 2048)
                .putLong(TrafficMonitor.KEY_MOBILE_OFFSET, 1024)
                .putLong(TrafficMonitor.KEY_WIFI, 3L * 1024 * 1024)
                .commit();
        Robolectric.buildActivity(SplashActivity.class).create();
        AppBytesActivity activity = Robolectric.buildActivity(AppBytesActivity.class).setup().get();
        String[] lines = ((TextView) activity.findViewById(R.id.content)).getText().toString().split("\n");
        assertTrue(lines[1], lines[1].endsWith("3.00KB"));
        assertTrue(lines[2], lines[2].endsWith("3.00MB"));
    }
}
