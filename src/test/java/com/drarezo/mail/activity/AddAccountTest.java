package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailTestApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.mail.ExchangeServer;

/**
 * The mailbox the company configures for the user is added by checking it on the server; a wrong
 * password leaves the settings form open instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApplication.class)
public class AddAccountTest {
    private static final String ANN = "ann@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private AccountValidateActivity open() {
        return Robolectric.buildActivity(AccountValidateActivity.class,
                AccountValidateActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void addsTheConfiguredMailbox() throws Exception {
        server.start();
        server.addMailbox(ANN, "secret", "Ann");
        MailTestApplication.mailConfigJson = "{\"id\":\"1\",\"name\":\"Corp\",\"emailType\":\"Exchange\",\"url\":\""
                + server.url() + "\"}";
        MailTestApplication.email = ANN;

        MailTestApplication.password = "wrong";
        AccountValidateActivity refused = open();
        waitFor(() -> refused.configLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, refused.configLayout.getVisibility());
        assertFalse(refused.isFinishing());
        assertTrue(AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccounts().isEmpty());

        MailTestApplication.password = "secret";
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
