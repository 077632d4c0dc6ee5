package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

import stubs.mail.ExchangeServer;

/**
 * The mailbox the company configures for the user is added by checking it on the server; a wrong
 * password leaves the settings form open instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {
    private static final String ANN = "ann@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    /** Opens mail as the app's mail entry does. */
    private AccountValidateActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        MailUtil.openMail(app);
        return Robolectric.buildActivity(AccountValidateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addsTheConfiguredMailbox() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        // The mailbox's password is not the one the user logged in to the app with.
        server.addMailbox(ANN, "secret", "Ann");
        AccountValidateActivity refused = open();
        waitFor(() -> refused.configLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, refused.configLayout.getVisibility());
        assertFalse(refused.isFinishing());
        assertTrue(AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccounts().isEmpty());

        server.addMailbox(ANN, MailTestEnv.PASSWORD, "Ann");
        AccountValidateActivity added = open();
        waitFor(added::isFinishing);
        Account account = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        assertTrue(account.isValid());
        assertEquals(ANN, account.getEmail());
        // The mail list opens on the new account's inbox.
        Intent next = shadowOf(added).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewMessageList.class.getName(), next.getComponent().getClassName());
    }
}
