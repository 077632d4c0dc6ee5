package com.drarezo.mail.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.drarezo.AppEnv;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSteps;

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
        ExchangeServer exchange = servers.exchange;
        exchange.addMailbox(WORK, "work-pw", "Ivy");
        exchange.addMailbox(TEAM, "team-pw", "Ivy's team");
        ExchangeMailListActivity list = MailSteps.openMail("ivy", "3405", "Ivy", WORK, "work-pw");

        // The mail list's folder pane leads to the account page, which offers another account.
        AccountManageActivity accounts = MailSteps.accountPage(list);
        AppEnv.await(() -> accounts.ll_add_account_lay.getVisibility() == View.VISIBLE);
        AppEnv.tap(accounts.add_new_account);
        MailSteps.logIn(AppEnv.next(AddMailActivity.class), TEAM, "team-pw");
        AppEnv.await(() -> servers.mail.keeps("ivy", TEAM));
        assertTrue(AccountManager.getInstance(app).getAccount(TEAM).isValid());

        // The account page, under the add screen, lists both, the first kept by the app centre.
        AppEnv.await(() -> accounts.accountAdapter.getItemCount() == 2);
        assertTrue(servers.mail.keeps("ivy", WORK));
    }
}
