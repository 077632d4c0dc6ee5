package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;
import com.drarezo.me.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import crypto.PasswordCipher;
import stubs.StandIns;
import stubs.mail.ExchangeServer;

/**
 * The account page lists the mailbox on the device and those that the app centre keeps for the
 * user, removes one from both, and switches to another, whose mail list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
    private static final String WORK = "uma@corp.example";
    private static final String TEAM = "uma.team@corp.example";
    private static final String SALES = "uma.sales@corp.example";

    /** The addresses the rows show, top first. */
    private static List<String> rows(AccountManageActivity screen) {
        laidOut(screen.account_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < screen.account_list.getChildCount(); i++) {
            shown.add(((TextView) screen.account_list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return shown;
    }

    private static void tap(AccountManageActivity screen, String email) {
        AppEnv.tap(screen.account_list.getChildAt(rows(screen).indexOf(email)));
        AppEnv.idle();
    }

    @Test
    public void listsRemovesAndSwitchesAccounts() throws Exception {
        StandIns servers = AppEnv.servers();
        ExchangeServer exchange = servers.exchange;
        exchange.addMailbox(WORK, "work-pw", "Uma");
        exchange.addMailbox(SALES, "sales-pw", "Uma's sales");
        exchange.deliver(SALES, "bob@corp.example", "Bob", "Orders", "<p>Ten more.</p>");
        // Mailboxes that the user added on another phone.
        servers.mail.keep("uma", TEAM, PasswordCipher.encrypt("team-pw"), 1, false);
        servers.mail.keep("uma", SALES, PasswordCipher.encrypt("sales-pw"), 1, false);
        SettingActivity settings = MailSteps.settings("uma", "3527", "Uma");
        AppEnv.tap(settings, com.goertek.im.R.id.main_config);
        // The login screen offers them before the user types, as its list comes in.
        AddMailActivity login = AppEnv.next(AddMailActivity.class);
        AppEnv.await(() -> login.mLlOtherMailLay.getVisibility() == View.VISIBLE);
        MailSteps.logIn(login, WORK, "work-pw");
        ExchangeMailListActivity list = AppEnv.next(ExchangeMailListActivity.class);
        AccountManageActivity accounts = MailSteps.accountPage(list);
        AppEnv.await(() -> accounts.accountAdapter.getItemCount() == 3);
        assertEquals(List.of(WORK, TEAM, SALES), rows(accounts));

        // In edit mode a tap on a row asks, and the account leaves the list and the app centre.
        AppEnv.tap(accounts.tvEdit);
        tap(accounts, TEAM);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.await(() -> accounts.accountAdapter.getItemCount() == 2);
        assertFalse(servers.mail.keeps("uma", TEAM));
        assertEquals(List.of(WORK, SALES), rows(accounts));
        AppEnv.tap(accounts.tvDone);

        // A tap on another account logs in to it and opens its mail.
        tap(accounts, SALES);
        ExchangeMailListActivity sales = AppEnv.next(ExchangeMailListActivity.class);
        AppEnv.await(() -> subjects(sales).equals("Orders\n"));
        assertEquals(SALES, sales.mTvSubTitle.getText().toString());
    }
}
