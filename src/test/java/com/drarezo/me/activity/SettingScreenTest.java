package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.base.FontScaleManager;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.ProcessPhoenix;
import com.drarezo.util.SizeUtils;
import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.im.ImServer;

/** The settings screen as the Me tab opens it, set up by the app's aspects, its About, its language and its font size. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private final Locale startLocale = Locale.getDefault();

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

    /** Chinese chosen in the settings' language sheet: the main screen shows again, in Chinese. */
    @Test
    public void chineseChosenInTheSettingsShowsTheMainTabsInChinese() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.language);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        AppEnv.tap(AppEnv.scrolledTo(options, row -> row instanceof TextView && "简体中文".contentEquals(((TextView) row).getText())));
        Menu tabs = ((BottomNavigationView) AppEnv.next(MainActivity.class).findViewById(R.id.bottom_navigation_view)).getMenu();
        assertEquals("消息", tabs.findItem(R.id.tab_session).getTitle().toString());
        assertEquals("我", tabs.findItem(R.id.tab_me).getTitle().toString());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    /**
     * The font size that the user drags the slider's knob to shows in the preview, and is kept
     * once the user is done and lets the app restart, whose chats show their text at that size.
     */
    @Test
    public void aFontSizeDraggedToOnTheSliderIsKeptForTheRestartAndSizesAChatsText() {
        AppEnv.servers().im.sendText("bob", "alice", "how big is this?");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        String sid = ImServer.p2pSid("alice", "bob");
        float standardChat = chatText(SessionListTest.openChat(main, sid));
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.font_scale);
        SettingFontScaleActivity screen = AppEnv.next(SettingFontScaleActivity.class);
        // The host draws the screen.
        View window = AppEnv.laidOut(screen.getWindow().getDecorView());
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

        // A finger takes the knob at the slider's start (the standard size) to "Larger", the third size.
        TextView preview = screen.findViewById(R.id.tv1);
        float standard = preview.getTextSize();
        Rect slider = new Rect();
        Rect larger = new Rect();
        screen.findViewById(R.id.set_font_scale_view).getGlobalVisibleRect(slider);
        screen.findViewById(R.id.tv_more).getGlobalVisibleRect(larger);
        float from = slider.left + SizeUtils.dp2px(screen, 12);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    from + (larger.exactCenterX() - from) * Math.min(i, 10) / 10, slider.exactCenterY(), 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
        }
        assertEquals(standard * FontScaleManager.getFontScaleByGrade(2), preview.getTextSize(), 0.5f);

        // Done asks to restart the app, which keeps the size for it.
        AppEnv.tapMenu(screen, R.id.p_me_finish);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, FontScaleManager.getFontScaleGrade());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), restart.getComponent().getClassName());

        // The app opened again shows Bob's text in the chat at the larger size.
        float restarted = chatText(SessionListTest.openChat((MainActivity) AppEnv.launch(), sid));
        // The host scales it by 1.4 less what it spares large text (as Android 14 does).
        assertTrue(restarted + " from " + standardChat, restarted > standardChat * 1.3f);
    }

    /** The size of Bob's text in the chat, once it shows; the user then leaves the chat. */
    private static float chatText(V5ChatActivity chat) {
        View list = chat.findViewById(R.id.chat_list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "how big is this?") != null);
        float size = GroupSteps.showing(list, "how big is this?").getTextSize();
        chat.onBackPressed();
        return size;
    }
}
