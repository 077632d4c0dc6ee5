/*
 * Walks the app's real start flow. loginScreen() launches the app and skips the guide when it
 * appears. Each language change taps language_layout, picks a row by its text in the latest
 * dialog, and expects a new LoginActivity with its labels in that language. After Chinese is
 * chosen, the test logs in and checks the main screen's tab title and the Me tab's setting label.
 * restoreLocale() puts the JVM default locale back afterwards.
 */
package com.drarezo.start.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.start.activity.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The login screen's language button: the language picked there is what the app then says. */
@RunWith(RobolectricTestRunner.class)
public class LoginLanguageTest {

    /**
     * This is captured when the instance is built, before the test can change the default, so
     * restoreLocale() can put it back.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    @Test
    public void theLanguagePickedOnTheLoginScreenIsTheOneTheAppShows() {
        Activity screen = loginScreen();
        assertEquals("Log in", text(screen, R.id.login_button));

        AppEnv.tap(screen, R.id.language_layout);
        pick("日本語");
        // A pick brings up a new LoginActivity, so the test reads labels from the instance that
        // next() returns, not from the old screen.
        LoginActivity login = AppEnv.next(LoginActivity.class);
        assertEquals("ログイン", text(login, R.id.login_button));
        assertEquals("パスワード", ((TextView) login.findViewById(R.id.password_input)).getHint().toString());

        AppEnv.tap(login, R.id.language_layout);
        pick("简体中文");
        login = AppEnv.next(LoginActivity.class);
        assertEquals("登录", text(login, R.id.login_button));
        assertEquals("账号", ((TextView) login.findViewById(R.id.username_input)).getHint().toString());
        // The language button now shows the picked language's own name.
        assertEquals("简体中文", text(login, R.id.language_text));

        // Logged in, the main screen's tabs and the Me tab speak the same language.
        AppEnv.type(login, R.id.username_input, "alice");
        AppEnv.type(login, R.id.password_input, "alice-pw");
        AppEnv.tap(login, R.id.login_button);
        MainActivity main = AppEnv.next(MainActivity.class);
        // The status is awaited because the main screen can appear before the client's login
        // completes.
        AppEnv.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation_view);
        assertEquals("消息", tabs.getMenu().findItem(R.id.tab_session).getTitle().toString());
        AppEnv.tap(main, R.id.tab_me);
        View settings = main.findViewById(R.id.option_setting);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.setting_option_name)).getText().toString());
    }

    /** The login screen, reached from the launcher's first start. */
    private static Activity loginScreen() {
        Activity screen = AppEnv.launch();
        // A first start goes to the guide pages; any other start already lands on the login
        // screen.
        if (screen instanceof GuidePageActivity) {
            AppEnv.tap(screen, R.id.guide_skip);
            return AppEnv.next(LoginActivity.class);
        }
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the language sheet's row that names the language. */
    private static void pick(String name) {
        // The latest dialog is the sheet that the tap on language_layout just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.option_list);
        // The RecyclerView has no child rows until it is laid out, so the search below would find
        // nothing.
        AppEnv.laidOut(options);
        // Only attached children are searched, so a row outside the laid-out area ends in the
        // AssertionError below.
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // contentEquals compares against the CharSequence directly, so styled text still
            // matches its plain characters.
            if (row instanceof TextView && name.contentEquals(((TextView) row).getText())) {
                AppEnv.tap(row);
                // Idling lets the screen restart queued by the tap run before the caller waits for
                // the next LoginActivity.
                AppEnv.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
