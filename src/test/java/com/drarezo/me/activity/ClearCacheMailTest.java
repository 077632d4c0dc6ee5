package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.apps.AppCentreServer;
import stubs.im.Accounts;
import stubs.mail.ExchangeServer;

/**
 * Clearing the cache in the settings clears the mail too (MailAspect's advice on clearFileCache):
 * the mail account that the user set up from the settings, with the company's mail server that the
 * app centre offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheMailTest {
    private static final String EMAIL = "alice@corp.example";

    @Test
    public void clearingTheCacheRemovesTheMailAccount() throws Exception {
        ExchangeServer exchange = new ExchangeServer();
        exchange.start();
        exchange.addMailbox(EMAIL, "alice-pw", "Alice");
        AppCentreServer apps = AppEnv.servers().apps;
        Accounts.User alice = AppEnv.servers().accounts.user("alice");
        apps.offerMail("Corp", "Exchange", exchange.url());
        alice.email = EMAIL;
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = AppEnv.login("alice", "alice-pw");
            AppEnv.tap(main, R.id.tab_me);
            AppEnv.tap(main, R.id.option_setting);
            SettingActivity settings = AppEnv.next(SettingActivity.class);

            // The mail row: the mail screen fills in the company's server and the user's mailbox.
            AtomicBoolean inboxSynced = new AtomicBoolean();
            MessagingController.getInstance(app).addListener(new MessagingListener() {
                @Override
                public void synchronizeMailboxFinished(Account account, String folder, int total, int news) {
                    inboxSynced.set(true);
                }
            });
            AppEnv.tap(settings, R.id.main_config);
            AccountValidateActivity mail = AppEnv.next(AccountValidateActivity.class);
            AppEnv.await(() -> mail.configLayout.getVisibility() == View.VISIBLE);
            shadowOf(mail).clickMenuItem(com.drarezo.mail.R.id.action_ok);
            AppEnv.await(mail::isFinishing);
            // The inbox's first sync, which saves the account once the folders are listed, ends
            // before the user goes on.
            AppEnv.await(inboxSynced::get);
            assertEquals(EMAIL, MailSDK.getMailAddress());

            AppEnv.tap(settings, R.id.clear_cache);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppEnv.await(() -> AccountManager.getInstance(app).getAccounts().isEmpty());
            assertNull(MailSDK.getMailAddress());
        } finally {
            alice.email = null;
            apps.withdrawMail();
            exchange.stop();
        }
    }
}
