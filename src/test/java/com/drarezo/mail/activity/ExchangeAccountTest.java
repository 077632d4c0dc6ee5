package com.drarezo.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drarezo.im.ImTestEnv;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;
import com.drarezo.mail.account.AccountFactory;
import com.drarezo.mail.mailstore.LocalFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.mail.ExchangeServer;

/**
 * An Exchange account's settings are checked against the server before they are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAccountTest {
    private static final String EMAIL = "erin@corp.example";
    private final ExchangeServer server = new ExchangeServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        MailTestEnv.start(server, EMAIL);
        server.addMailbox(EMAIL, "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    /** Runs the app's main looper, its clock moving on, until done (ImTestEnv.await). */
    static void waitFor(BooleanSupplier done) {
        ImTestEnv.await(done);
    }

    @Test
    public void checksTheAccountBeforeKeepingIt() throws Exception {
        MailConfig config = new MailConfig();
        config.setEmailType("Exchange");
        config.setUrl(server.url());
        Account account = AccountFactory.createAccount(EMAIL, "old-password", config);
        Intent intent = new Intent(app, AccountConfigActivity.class).putExtra(AccountConfigActivity.EXTRA_ACCOUNT, account);
        ActivityController<AccountConfigActivity> controller = Robolectric.buildActivity(AccountConfigActivity.class, intent).setup();
        AccountConfigActivity activity = controller.get();
        assertEquals(EMAIL, activity.mailAddress.getText().toString());

        // An empty password is refused before the server is asked.
        activity.mailPassword.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.mail_input)));
        assertFalse(activity.isFinishing());

        // The server refuses a wrong password: the screen says so and keeps nothing.
        activity.mailPassword.setText("wrong");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mail_account_login_fail),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.getInstance(app).getAccount(account.getUuid()).isValid());

        // With the right one the account is kept, valid, and its folders come from the server.
        refusal.dismiss();
        activity.mailPassword.setText("secret");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        waitFor(activity::isFinishing);
        Account kept = AccountManager.getInstance(app).getAccount(account.getUuid());
        assertTrue(kept.isValid());
        waitFor(() -> hasInbox(kept));
        assertTrue(hasInbox(kept));
    }

    private static boolean hasInbox(Account account) {
        try {
            for (Object folder : account.getLocalStore().getPersonalNamespaces(false)) {
                if (((LocalFolder) folder).getName().startsWith("Inbox\u0005@")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
