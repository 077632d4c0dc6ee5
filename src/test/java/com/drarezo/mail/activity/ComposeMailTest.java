package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static com.drarezo.mail.activity.ReadMailTest.signIn;
import static com.drarezo.mail.activity.ReadMailTest.syncInbox;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.drarezo.mail.Account;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.view.MailComposeAddressInputView;
import com.melletix.k9.mail.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import app.mail.compose.FileSizeFormatter;
import stubs.mail.ExchangeServer;

/**
 * A reply goes to the sender of the message it answers; a forward carries the message's
 * attachment, with its size shown, to the recipient that is added.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailTest {
    private static final String ANN = "ann@corp.example";
    private static final String BOB = "bob@corp.example";
    private static final String CAROL = "carol@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    private static MessageCompose open(Activity from) {
        return Robolectric.buildActivity(MessageCompose.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(MessageCompose screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void repliesAndForwards() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        for (String email : new String[]{ANN, BOB, CAROL}) {
            server.addMailbox(email, "secret", email);
        }
        byte[] minutes = "Minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
        server.deliver(ANN, BOB, "Bob", "Minutes", "<p>The minutes are attached.</p>", "minutes.txt", minutes);
        Application app = RuntimeEnvironment.getApplication();
        Account account = signIn(server, ANN);
        List<LocalMessage> inbox = syncInbox(account);
        MessageReference reference = new MessageReference(account.getUuid(), account.getInboxFolderName(),
                inbox.get(0).getUid(), null);

        // The message screen starts them.
        Activity messageScreen = Robolectric.buildActivity(Activity.class).setup().get();
        ComposeLauncher.startReplyOrReplyAll(messageScreen, reference, false, null);
        MessageCompose reply = open(messageScreen);
        waitFor(() -> !text(reply, R.id.subject).isEmpty());
        assertEquals("回复: Minutes", text(reply, R.id.subject));
        MailComposeAddressInputView replyTo = reply.findViewById(R.id.to);
        assertEquals(Collections.singletonList(BOB), addresses(replyTo.getAddresses()));
        ((EditText) reply.findViewById(R.id.message_content)).setText("Thanks, Bob");
        reply.findViewById(R.id.send).performClick();
        waitFor(reply::isFinishing);
        // The screen closes on send; the mail goes out after it.
        waitFor(() -> !server.mails(BOB, "Inbox").isEmpty());
        ExchangeServer.Mail answer = server.mails(BOB, "Inbox").get(0);
        assertEquals("回复: Minutes", answer.subject);
        assertTrue(answer.body, answer.body.contains("Thanks, Bob"));

        ComposeLauncher.startForward(messageScreen, reference, null);
        MessageCompose forward = open(messageScreen);
        waitFor(() -> !text(forward, R.id.attachment_size).isEmpty());
        assertEquals(FileSizeFormatter.formatSize(app, minutes.length), text(forward, R.id.attachment_size));
        ((MailComposeAddressInputView) forward.findViewById(R.id.to)).addAddress(new Address(CAROL));
        shadowOf(Looper.getMainLooper()).idle();
        forward.findViewById(R.id.send).performClick();
        waitFor(forward::isFinishing);
        waitFor(() -> !server.mails(CAROL, "Inbox").isEmpty());
        ExchangeServer.Mail forwarded = server.mails(CAROL, "Inbox").get(0);
        assertTrue(forwarded.subject, forwarded.subject.endsWith("Minutes"));
        assertEquals("minutes.txt", forwarded.attachments.get(0).name);
        assertArrayEquals(minutes, forwarded.attachments.get(0).data);
    }

    private static List<String> addresses(List<Address> addresses) {
        List<String> out = new java.util.ArrayList<>();
        for (Address address : addresses) {
            out.add(address.getAddress());
        }
        return out;
    }
}
