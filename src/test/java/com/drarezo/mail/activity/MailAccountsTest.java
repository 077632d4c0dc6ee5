package com.drarezo.mail.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.drarezo.AppEnv;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;
import stubs.mail.ExchangeServer;

/**
 * More than one mail account: the user logs in to a first mailbox from the settings' mail row,
 * then adds a second one from the mail's account page, as many as the company's scope
 * configuration allows; the app centre keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAccountsTest {
    private static final String WORK = "ivy@corp.example";
    private static final String TEAM = "ivy.team@corp.example";

    @Test
    public void aSecondMailAccountIsAddedFromTheAccountPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns servers = AppEnv.servers();
        ExchangeServer exchange = new ExchangeServer();
        exchange.start();
        exchange.addMailbox(WORK, "work-pw", "Ivy");
        exchange.addMailbox(TEAM, "team-pw", "Ivy's team");
        servers.apps.offerMail("Corp", "Exchange", exchange.url());
        try {
            MainActivity main = AppEnv.loginAs("ivy", "3405", "Ivy", "ivy-pw");
            AppEnv.tap(main, com.goertek.im.R.id.tab_me);
            AppEnv.tap(main, com.goertek.im.R.id.option_setting);
            SettingActivity settings = AppEnv.next(SettingActivity.class);
            AppEnv.tap(settings, com.goertek.im.R.id.main_config);
            AddMailActivity login = AppEnv.next(AddMailActivity.class);
            logIn(login, WORK, "work-pw");
            AppEnv.await(login::isFinishing);

            // The mail list's folder pane leads to the account page, which offers another account.
            ExchangeMailListActivity list = AppEnv.next(ExchangeMailListActivity.class);
            list.findViewById(R.id.ll_setting_lay).performClick();
            AccountManageActivity accounts = AppEnv.next(AccountManageActivity.class);
            AppEnv.await(() -> accounts.ll_add_account_lay.getVisibility() == View.VISIBLE);
            accounts.add_new_account.performClick();
            logIn(AppEnv.next(AddMailActivity.class), TEAM, "team-pw");
            AppEnv.await(() -> servers.mail.keeps("ivy", TEAM));
            assertTrue(AccountManager.getInstance(app).getAccount(TEAM).isValid());

            // The account page, under the add screen, lists both, the first kept by the app centre.
            AppEnv.await(() -> accounts.accountAdapter.getItemCount() == 2);
            assertTrue(servers.mail.keeps("ivy", WORK));
        } finally {
            servers.apps.withdrawMail();
            exchange.stop();
        }
    }

    /** Types the mailbox's address and password into the login screen and logs in. */
    private static void logIn(AddMailActivity login, String email, String password) {
        AppEnv.await(() -> "Corp".contentEquals(login.curConfigName.getText()));
        AppEnv.type(login, R.id.login_username_et, email);
        AppEnv.type(login, R.id.login_password_et, password);
        AppEnv.tap(login, R.id.login);
    }
}
