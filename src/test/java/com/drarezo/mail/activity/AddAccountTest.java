package com.drarezo.mail.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSteps;
import com.drarezo.me.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mailhelper.PasswordCodec;
import stubs.StandIns;
import stubs.mail.ExchangeServer;

/**
 * The mailbox is added by checking the typed password on the mail server: a wrong one leaves the
 * login screen open with the server's reason and keeps nothing; the right one opens the mail list.
 * A mailbox that the app centre keeps from another phone is offered on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {
    /**
     * Each test uses its own user and address, so neither test's mailbox or kept entry affects the
     * other.
     */
    private static final String VERA = "vera@corp.example";
    private static final String WANDA = "wanda@corp.example";

    @Test
    public void addsTheMailboxOnceTheServerTakesItsPassword() throws Exception {
        StandIns servers = AppEnv.servers();
        ExchangeServer server = servers.exchange;
        server.addMailbox(VERA, "vera-mail", "Vera");
        SettingActivity settings = MailSteps.settings("vera", "3528", "Vera");
        AppEnv.tap(settings, com.goertek.im.R.id.main_config);
        AddMailActivity login = AppEnv.next(AddMailActivity.class);
        MailSteps.logIn(login, VERA, "wrong");
        // The password check runs asynchronously, so the test polls until an AlertDialog is the
        // latest dialog and is still showing.
        AppEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String reason = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // Only the end of the message is compared, so any text the dialog puts before the server's
        // reason does not matter.
        assertTrue(reason, reason.endsWith("Wrong user name or password"));
        assertFalse(login.isFinishing());
        // A refused password must leave no trace: nothing is stored on the device and nothing is
        // kept in the app centre.
        assertTrue(AccountManager.getInstance(login).getAccounts().isEmpty());
        assertFalse(servers.mail.keeps("vera", VERA));

        // The error dialog is closed with its positive button before the retry, so the login
        // screen is active again.
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        MailSteps.logIn(login, VERA, "vera-mail");
        AppEnv.next(ExchangeMailListActivity.class);
        // Success shows up both locally, as a valid stored account, and remotely, as an entry the
        // app centre keeps for the user.
        assertTrue(AccountManager.getInstance(login).getAccount(VERA).isValid());
        assertTrue(servers.mail.keeps("vera", VERA));
    }

    @Test
    public void aMailboxKeptFromAnotherPhoneLogsInWithATap() throws Exception {
        StandIns servers = AppEnv.servers();
        servers.exchange.addMailbox(WANDA, "wanda-mail", "Wanda");
        // Added on another phone, which uploaded its password encoded.
        servers.mail.keep("wanda", WANDA, PasswordCodec.encodePassword("wanda-mail"), 1, false);
        SettingActivity settings = MailSteps.settings("wanda", "3529", "Wanda");
        AppEnv.tap(settings, com.goertek.im.R.id.main_config);
        AddMailActivity login = AppEnv.next(AddMailActivity.class);
        // The kept mailboxes reach the login screen only after the app centre answers, so the test
        // waits until the adapter holds exactly the one entry.
        AppEnv.await(() -> login.mAccountListAdapter.getItemCount() == 1);
        // The list is laid out first so that its row views exist; row 0 is the kept mailbox.
        AppEnv.tap(MailSteps.laidOut(login.mAccountRecyclerView).getChildAt(0));
        AppEnv.next(ExchangeMailListActivity.class);
        assertTrue(AccountManager.getInstance(login).getAccount(WANDA).isValid());
    }
}
