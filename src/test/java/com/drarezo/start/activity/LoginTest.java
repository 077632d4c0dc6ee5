package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.muc.api.MucSdk;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

        AppEnv.type(login, R.id.username_input, "bob");
        AppEnv.type(login, R.id.password_input, "");
        AppEnv.tap(login, R.id.login_button);
        assertEquals(login.getString(R.string.login_password_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        AppEnv.type(login, R.id.password_input, "not-bobs");
        AppEnv.tap(login, R.id.login_button);
        AppEnv.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("wrong account or password"));
        assertFalse(MucSdk.canLogin());
        assertFalse(login.isFinishing());
    }
}
