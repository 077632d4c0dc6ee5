package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.MailTestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.mail.ExchangeServer;

/**
 * The mailbox the company configures for the user is added by checking the typed password on the
 * server; a wrong password leaves the login screen open, with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {
    private static final String ANN = "ann@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    /** Opens mail as the app's mail entry does: its login screen, the company's server chosen. */
    private AddMailActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        MailUtil.openMail(app);
        AddMailActivity login = Robolectric.buildActivity(AddMailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> "Corp".contentEquals(login.curConfigName.getText()));
        return login;
    }

    @Test
    public void addsTheConfiguredMailbox() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        server.addMailbox(ANN, "secret", "Ann");
        AddMailActivity refused = open();
        assertEquals(ANN, refused.usernameET.getText().toString());
        refused.passwordET.setText("wrong");
        refused.loginBtn.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(refused.isFinishing());
        assertTrue(AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccounts().isEmpty());

        AddMailActivity added = open();
        added.passwordET.setText("secret");
        added.loginBtn.performClick();
        waitFor(added::isFinishing);
        Account account = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        assertTrue(account.isValid());
        assertEquals(ANN, account.getEmail());
        // The Exchange account's mail list opens.
        Intent next = shadowOf(added).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ExchangeMailListActivity.class.getName(), next.getComponent().getClassName());
    }
}
