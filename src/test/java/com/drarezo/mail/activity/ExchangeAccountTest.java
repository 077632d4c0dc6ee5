package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.subjects;
import static com.drarezo.mail.MailSteps.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.widget.dialog.McActionSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;
import stubs.mail.ExchangeServer;

/**
 * Each Exchange account talks to its own server: a mailbox added on the company's second mail
 * server lists that server's mail, after the first mailbox's server was used.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAccountTest {
    private static final String WORK = "sam@corp.example";
    private static final String BRANCH = "sam@branch.example";

    @Test
    public void aMailboxOnAnotherServerListsThatServersMail() throws Exception {
        StandIns servers = AppEnv.servers();
        // The company's first mail server is the run's Exchange stand-in; its second, at a branch,
        // is this test's, which the app centre offers beside the first.
        ExchangeServer corp = servers.exchange;
        ExchangeServer branch = new ExchangeServer();
        branch.start();
        corp.addMailbox(WORK, "work-pw", "Sam");
        branch.addMailbox(BRANCH, "branch-pw", "Sam");
        corp.deliver(WORK, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        branch.deliver(BRANCH, "dan@branch.example", "Dan", "Branch opening", "<p>On Monday.</p>");
        servers.apps.offerMail("Branch", "Exchange", branch.url());
        try {
            SettingActivity settings = MailSteps.settings("sam", "3522", "Sam");
            ExchangeMailListActivity list = MailSteps.openMail(settings, WORK, "work-pw");
            AppEnv.await(() -> subjects(list).equals("Budget 2027\n"));

            // The account page adds the branch's mailbox, its server chosen on the login screen.
            AccountManageActivity accounts = MailSteps.accountPage(list);
            AppEnv.await(() -> accounts.ll_add_account_lay.getVisibility() == View.VISIBLE);
            AppEnv.tap(accounts.add_new_account);
            AddMailActivity add = AppEnv.next(AddMailActivity.class);
            AppEnv.await(() -> add.curConfigName.length() > 0);
            AppEnv.tap(add, R.id.config_selector);
            McActionSheet sheet = (McActionSheet) add.getSupportFragmentManager().getFragments().get(add.getSupportFragmentManager().getFragments().size() - 1);
            RecyclerView options = laidOut(sheet.requireView().findViewById(R.id.option_list));
            for (int i = 0; i < options.getChildCount(); i++) {
                if (text(options.getChildAt(i)).equals("Branch\n")) {
                    AppEnv.tap(options.getChildAt(i).findViewById(R.id.tv_option));
                }
            }
            AppEnv.await(() -> "Branch".contentEquals(add.curConfigName.getText()));
            MailSteps.logIn(add, BRANCH, "branch-pw");
            AppEnv.await(() -> accounts.accountAdapter.getItemCount() == 2);

            // The user leaves mail and opens it again: the branch's mailbox, now the current one.
            accounts.onBackPressed();
            AppEnv.tap(list, R.id.ll_cancel);
            AppEnv.tap(settings, com.goertek.im.R.id.main_config);
            ExchangeMailListActivity branchList = AppEnv.next(ExchangeMailListActivity.class);
            AppEnv.await(() -> subjects(branchList).equals("Branch opening\n"));
        } finally {
            servers.apps.withdrawMail(branch.url());
            branch.stop();
        }
    }
}
