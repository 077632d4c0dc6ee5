package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static com.drarezo.mail.activity.ReadMailTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import crypto.PasswordCipher;
import stubs.mail.ExchangeServer;
import stubs.mail.MailAccountServer;

/**
 * The account screen lists the accounts on the device and those the app centre keeps, removes
 * one, opens the add screen that checks a new one on the mail server (refusing an empty field or
 * a wrong password), and switches to another.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
    private static final String MONA = "mona@corp.example";
    private static final String NICK = "nick@corp.example";
    private static final String OLGA = "olga@corp.example";
    private final ExchangeServer exchange = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(exchange);
    }

    /** The addresses the rows show, top first. */
    private static List<String> rows(AccountManageActivity screen) {
        screen.account_list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.account_list.layout(0, 0, 480, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < screen.account_list.getChildCount(); i++) {
            shown.add(((TextView) screen.account_list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return shown;
    }

    /** The message of the dialog shown last, if it is an alert. */
    private static String latestMessage() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString() : "";
    }

    private static void tap(AccountManageActivity screen, String email) {
        screen.account_list.getChildAt(rows(screen).indexOf(email)).performClick();
    }

    @Test
    public void listsRemovesAddsAndSwitchesAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        exchange.start();
        MailAccountServer centre = MailTestEnv.start(exchange, MONA);
        exchange.addMailbox(MONA, "secret", "Mona");
        exchange.addMailbox(OLGA, "olga-secret", "Olga");
        centre.keep(MailTestEnv.USER, MONA, PasswordCipher.encrypt("secret"), 1, true);
        centre.keep(MailTestEnv.USER, NICK, PasswordCipher.encrypt("nick-secret"), 1, false);
        signIn(exchange, MONA);

        // The device's account and the one the app centre keeps.
        AccountManageActivity screen = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        waitFor(() -> screen.accountAdapter.getItemCount() == 2);
        assertEquals(List.of(MONA, NICK), rows(screen));

        // In edit mode a tap on a row asks, and the account leaves the list and the app centre.
        screen.tvEdit.performClick();
        tap(screen, NICK);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !centre.keeps(MailTestEnv.USER, NICK));
        waitFor(() -> screen.accountAdapter.getItemCount() == 1);
        assertFalse(centre.keeps(MailTestEnv.USER, NICK));
        assertEquals(List.of(MONA), rows(screen));
        screen.tvDone.performClick();

        // The add screen checks a new mailbox on the mail server before it keeps it.
        screen.add_new_account.performClick();
        AddMailActivity add = Robolectric.buildActivity(AddMailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> add.curConfigName.getText().toString().equals("Corp"));
        // An empty field keeps the button off; a wrong password is refused and nothing is kept.
        add.usernameET.setText(OLGA);
        assertFalse(add.loginBtn.isEnabled());
        add.passwordET.setText("wrong");
        add.loginBtn.performClick();
        // The screen shows the server's reason.
        waitFor(() -> !latestMessage().isEmpty());
        assertTrue(latestMessage(), latestMessage().endsWith("Wrong user name or password"));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(AccountManager.getInstance(app).getAccount(OLGA));
        add.passwordET.setText("olga-secret");
        add.loginBtn.performClick();
        waitFor(() -> AccountManager.getInstance(app).getAccount(OLGA) != null
                && AccountManager.getInstance(app).getAccount(OLGA).isValid());
        assertTrue(AccountManager.getInstance(app).getAccount(OLGA).isValid());

        // Back on the account screen, a tap on another account signs in to it and opens its mail.
        AccountManageActivity again = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        waitFor(() -> again.accountAdapter.getItemCount() == 2);
        assertEquals(List.of(OLGA, MONA), rows(again));
        tap(again, MONA);
        waitFor(again::isFinishing);
        assertEquals(MONA, AccountManager.getInstance(app).getCurrentAccount().getEmail());
        assertEquals(ExchangeMailListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
