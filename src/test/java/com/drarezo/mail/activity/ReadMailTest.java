package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.utils.MailUtil;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;
import com.drarezo.mail.account.AccountFactory;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.provider.AttachmentTempFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.mail.ExchangeServer;

/**
 * A message opened from the inbox shows its header and its text built for display, and its
 * attachment is downloaded from the attachment screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {
    private static final String EMAIL = "ann@corp.example";
    private static final byte[] MINUTES = "Minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
    private final ExchangeServer server = new ExchangeServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        MailTestEnv.start(server, EMAIL);
        server.addMailbox(EMAIL, "secret", "Ann");
        server.deliver(EMAIL, "bob@corp.example", "Bob", "Minutes", "<p>The <b>minutes</b> are attached.</p>",
                "minutes.txt", MINUTES);
    }

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    /** Opens the inbox's message as the app's mail card does, once the inbox is listed. */
    private static MessageViewActivity openMessage(ExchangeServer server) throws Exception {
        Account account = signIn(server, EMAIL);
        List<LocalMessage> listed = syncInbox(account);
        assertEquals(1, listed.size());
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtil.detail(card, listed.get(0).getUid(), account.getUuid(), account.getInboxFolderName());
        MessageViewActivity screen = Robolectric.buildActivity(MessageViewActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.title.getText().length() > 0);
        return screen;
    }

    @Test
    public void showsAMessageWithItsTextBuiltForDisplay() throws Exception {
        MessageViewActivity screen = openMessage(server);
        assertEquals("Minutes", screen.title.getText().toString());
        assertEquals("Bob", screen.sender.getText().toString());
        WebView text = screen.findViewById(R.id.message_content);
        String html = shadowOf(text).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>minutes</b> are attached"));
        assertEquals(View.VISIBLE, screen.attachmentLayout.getVisibility());
        assertEquals(screen.getString(R.string.mail_attachment_count, 1), screen.attachment.getText().toString());
    }

    @Test
    public void downloadsTheAttachmentTappedOnTheMessage() throws Exception {
        MessageViewActivity screen = openMessage(server);
        RecyclerView attachments = screen.findViewById(R.id.attachment_list);
        attachments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        attachments.layout(0, 0, 480, 800);
        attachments.getChildAt(0).performClick();
        AttachmentDownloadActivity download = Robolectric.buildActivity(AttachmentDownloadActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        File file = AttachmentTempFileProvider.getTempFileForUri("minutes.txt", app);
        assertFalse(file.exists());
        download.btn_download.performClick();
        waitFor(() -> download.btn_download.getText().toString().equals(download.getString(R.string.mc_chat_file_open)));
        assertArrayEquals(MINUTES, Files.readAllBytes(file.toPath()));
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
