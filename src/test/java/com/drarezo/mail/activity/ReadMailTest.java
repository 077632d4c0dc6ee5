package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailTestApplication;
import com.drarezo.mail.R;
import com.drarezo.mail.account.AccountFactory;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.provider.AttachmentTempFileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.mail.view.AttachmentInfo;
import app.mail.view.DisplayMessage;
import app.mail.view.MessageTextBuilder;
import stubs.mail.ExchangeServer;

/**
 * A message is fetched from the server, its text built for display, and its attachment
 * downloaded from the attachment screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApplication.class)
public class ReadMailTest {
    private static final String EMAIL = "ann@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readsAMessageAndDownloadsItsAttachment() throws Exception {
        server.start();
        server.addMailbox(EMAIL, "secret", "Ann");
        byte[] minutes = "Minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
        server.deliver(EMAIL, "bob@corp.example", "Bob", "Minutes", "<p>The <b>minutes</b> are attached.</p>",
                "minutes.txt", minutes);
        Application app = RuntimeEnvironment.getApplication();
        Account account = signIn(server, EMAIL);
        List<LocalMessage> listed = syncInbox(account);
        assertEquals(1, listed.size());

        LocalMessage message = MessagingController.getInstance(app).loadMessage(account, account.getInboxFolderName(), listed.get(0).getUid());
        DisplayMessage display = MessageTextBuilder.create().createDisplayMessage(message, null);
        assertEquals("Minutes", message.getSubject());
        assertTrue(display.html, display.html.contains("<b>minutes</b> are attached"));
        assertEquals(1, display.attachments.size());
        AttachmentInfo attachment = display.attachments.get(0);
        assertEquals("minutes.txt", attachment.getFileName());
        assertEquals(minutes.length, attachment.getSize());

        NewAttachmentController.getInstance(app).setCurrentAttachment(attachment);
        AttachmentDownloadActivity screen = Robolectric.buildActivity(AttachmentDownloadActivity.class).setup().get();
        File file = AttachmentTempFileProvider.getTempFileForUri("minutes.txt", app);
        assertFalse(file.exists());
        screen.btn_download.performClick();
        waitFor(() -> screen.btn_download.getText().toString().equals(screen.getString(R.string.mc_chat_file_open)));
        assertArrayEquals(minutes, Files.readAllBytes(file.toPath()));
    }

    /** An Exchange account on the server, as the account screens make and keep it. */
    static Account signIn(ExchangeServer server, String email) throws Exception {
        MailConfig config = new MailConfig();
        config.setEmailType("exchange");
        config.setUrl(server.url());
        Account account = AccountFactory.createAccount(email, "secret", config);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).addAccount(account);
        return account;
    }

    /** Lists the account's folders and loads the first page of its inbox, as the mail list does. */
    static List<LocalMessage> syncInbox(Account account) throws Exception {
        MessagingController controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        List<LocalMessage> listed = new ArrayList<>();
        boolean[] done = new boolean[2];
        controller.listFolders(account, true, new MessagingListener() {
            @Override
            public void listFoldersFinished(Account a) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        controller.synchronizeMailbox(account, account.getInboxFolderName(), new MessagingListener() {
            @Override
            public void synchronizeMailboxAddOrUpdateMessage(Account a, String folder, com.melletix.k9.mail.Message message) {
                listed.add((LocalMessage) message);
            }

            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int count) {
                done[1] = true;
            }
        }, null);
        waitFor(() -> done[1]);
        return listed;
    }
}
