package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.mail.activity.ExchangeMailListActivity;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Clearing the cache in the settings clears the mail too (MailAspect's advice on clearFileCache):
 * the mail account that the user set up from the settings, with the company's mail server that the
 * app centre offers (the run's Exchange stand-in, with Alice's mailbox).
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheMailTest {
    private static final String EMAIL = "alice@corp.example";

    @Test
    public void clearingTheCacheRemovesTheMailAccount() throws Exception {
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = AppEnv.login("alice", "alice-pw");
            AppEnv.tap(main, R.id.tab_me);
            AppEnv.tap(main, R.id.option_setting);
            SettingActivity settings = AppEnv.next(SettingActivity.class);

            // The mail row: the mail screen fills in the company's server and the user's mailbox.
            AppEnv.tap(settings, R.id.main_config);
            AddMailActivity mail = AppEnv.next(AddMailActivity.class);
            AppEnv.await(() -> "Corp".contentEquals(mail.curConfigName.getText()));
            assertEquals(EMAIL, mail.usernameET.getText().toString());
            AppEnv.type(mail, com.drarezo.mail.R.id.login_password_et, "alice-pw");
            AppEnv.tap(mail, com.drarezo.mail.R.id.login);
            AppEnv.await(mail::isFinishing);
            // The Exchange mailbox's mail list opens before the user goes on.
            AppEnv.next(ExchangeMailListActivity.class);
            assertEquals(EMAIL, MailSDK.getMailAddress());

            AppEnv.tap(settings, R.id.clear_cache);
            AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            AppEnv.await(() -> AccountManager.getInstance(app).getAccounts().isEmpty());
            assertNull(MailSDK.getMailAddress());
        } finally {
            AppEnv.servers().mail.forget("alice");
        }
    }
}
