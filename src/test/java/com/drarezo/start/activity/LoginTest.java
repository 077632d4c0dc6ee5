package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.MeScreensTest;
import com.branoro.widget.watermark.MarkDrawable;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.drarezo.muc.api.MucSdk;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Logging in on the login screen, as a user does from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodAccountReachesTheMainScreenWithTheImClientLoggedIn() {
        AppEnv.login("alice", "alice-pw");
        assertTrue(MucSdk.canLogin());
        AppEnv.await(() -> AppEnv.servers().im.isOnline("alice"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefusedWithAMessage() {
        Activity screen = AppEnv.launch();
        AppEnv.tap(screen, R.id.guide_skip);
        LoginActivity login = AppEnv.next(LoginActivity.class);

        // With a field empty the login button is disabled; the keyboard's Go key says what is missing.
        AppEnv.type(login, R.id.username_input, "bob");
        AppEnv.type(login, R.id.password_input, "");
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        ((TextView) login.findViewById(R.id.password_input)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(login.getString(R.string.login_password_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        AppEnv.type(login, R.id.password_input, "not-bobs");
        AppEnv.tap(login, R.id.login_button);
        AppEnv.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("wrong account or password"));
        assertFalse(MucSdk.canLogin());
        assertFalse(login.isFinishing());

        // The password's clear button, with a picture of its own, empties the field.
        assertFalse(MeScreensTest.placeholder(login.findViewById(R.id.clear_password_button)));
        AppEnv.tap(login, R.id.clear_password_button);
        assertEquals("", ((TextView) login.findViewById(R.id.password_input)).getText().toString());
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void aLoginTypedAfterSomeSecondsAndARefusedPasswordConnectsTheImClient() throws InterruptedException {
        Activity screen = AppEnv.launch();
        AppEnv.tap(screen, R.id.guide_skip);
        LoginActivity login = AppEnv.next(LoginActivity.class);
        // The user reads the screen for a few seconds, and mistypes the password first; the IM
        // client's reconnect check runs meanwhile, every two seconds.
        lingerOn(2500);
        AppEnv.type(login, R.id.username_input, "bob");
        AppEnv.type(login, R.id.password_input, "not-bobs");
        AppEnv.tap(login, R.id.login_button);
        AppEnv.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("wrong account or password"));
        lingerOn(2500);

        AppEnv.type(login, R.id.password_input, "bob-pw");
        AppEnv.tap(login, R.id.login_button);
        AppEnv.next(MainActivity.class);
        AppEnv.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS && AppEnv.servers().im.isOnline("bob"));
    }

    /**
     * The user stays on the screen for the while, which passes on the looper's clock (the IM
     * client's reconnect check) and on the wall clock (its connect throttle) alike, as on a phone.
     */
    private static void lingerOn(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aSecondStartLogsInAgainByItselfOnceTheTokenHasExpired() throws InterruptedException {
        AppEnv.login("bob", "bob-pw");
        AppEnv.await(() -> AppEnv.servers().im.isOnline("bob"));
        // The IM connection goes and the access token expires while the user is away; a while
        // later the launcher starts the app again (in the same process: Robolectric makes one
        // application a test).
        MIMClient.disconnect();
        AppEnv.servers().accounts.expireToken(AppEnv.servers().accounts.user("bob"));
        AppEnv.servers().muc.logins.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The while passes on the wall clock too, which the IM client's connect throttle reads (it
        // skips a connect within a second of the last one; idling moves only the looper's clock).
        Thread.sleep(1100);

        Activity screen = AppEnv.launch();
        assertTrue(screen instanceof MainActivity);
        AppEnv.await(() -> AppEnv.servers().muc.logins.contains("bob:1"));
        AppEnv.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS && AppEnv.servers().im.isOnline("bob"));
        assertTrue(MucSdk.canLogin());
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginScreenWithTheImClientOffline() {
        MainActivity main = AppEnv.login("carol", "carol-pw");
        AppEnv.await(() -> AppEnv.servers().im.isOnline("carol"));
        AppEnv.logout(main);
        AppEnv.await(() -> !AppEnv.servers().im.isOnline("carol"));
        assertFalse(MucSdk.canLogin());
    }

    @Test
    public void theNextAccountsScreensCarryItsOwnNameInTheWatermark() {
        AppEnv.logout(AppEnv.login("alice", "alice-pw"));
        MainActivity main = AppEnv.login("bob", "bob-pw");
        // The name that the main screen's window shows over its content.
        AppEnv.await(() -> main.getWindow().getDecorView().getForeground() instanceof WaterMarkDrawable
                && ((MarkDrawable) ReflectionHelpers.getField(main.getWindow().getDecorView().getForeground(), "mMarkDrawable"))
                        .getMMarkStr().startsWith("Bob("));
    }
}
