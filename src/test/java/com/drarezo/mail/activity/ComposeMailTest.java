package com.drarezo.mail.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;
import com.drarezo.mail.view.MailComposeAddressInputView;
import com.melletix.k9.mail.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.mail.compose.FileSizeFormatter;
import stubs.mail.ExchangeServer;

/**
 * From an opened mail, a reply goes to its sender, and a forward carries its attachment, with its
 * size shown, to the recipient that is typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailTest {
    private static final String PIA = "pia@corp.example";
    private static final String BOB = "bob@corp.example";
    private static final String CAROL = "carol@corp.example";

    /**
     * Reads the current text of a TextView on a compose screen; it is used both for waiting and
     * for assertions.
     */
    private static String text(MessageCompose screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void repliesAndForwards() throws Exception {
        // Bob and Carol have their mailboxes on the run's Exchange stand-in.
        ExchangeServer server = AppEnv.servers().exchange;
        // The display name is the address itself.
        server.addMailbox(PIA, "secret", PIA);
        int bobHad = server.mails(BOB, "Inbox").size();
        int carolHad = server.mails(CAROL, "Inbox").size();
        // The attachment's content is 23 bytes in UTF-8: the 22 characters of text plus the
        // newline.
        byte[] minutes = "Minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
        server.deliver(PIA, BOB, "Bob", "Minutes", "<p>The minutes are attached.</p>", "minutes.txt", minutes);
        MessageViewActivity mail = MailSteps.openNewest(MailSteps.openMail("pia", "3523", "Pia", PIA, "secret"));

        // The reply box, opened to the full compose screen.
        AppEnv.tap(mail, R.id.reply_text);
        // The inline reply box is expanded into a separate MessageCompose activity, which is where
        // the recipients and the send button are checked.
        AppEnv.tap(mail, R.id.input_maximize_btn);
        MessageCompose reply = AppEnv.next(MessageCompose.class);
        // The reply's subject is filled in asynchronously; waiting for it shows that the composer
        // has been prefilled from the original mail.
        AppEnv.await(() -> !text(reply, R.id.subject).isEmpty());
        List<Address> to = ((MailComposeAddressInputView) reply.findViewById(R.id.to)).getAddresses();
        // The reply is addressed to exactly one recipient, the original sender.
        assertEquals(1, to.size());
        assertEquals(BOB, to.get(0).getAddress());
        AppEnv.type(reply, R.id.message_content, "Thanks, Bob");
        AppEnv.tap(reply, R.id.send);
        // The screen closes on send; the mail goes out after it.
        AppEnv.await(() -> server.mails(BOB, "Inbox").size() > bobHad);
        ExchangeServer.Mail answer = server.mails(BOB, "Inbox").get(0);
        // The subject is read from the reply screen after it has closed and compared with the
        // delivered mail. The only other check is that it ends with the original subject, so any
        // prefix the app adds is allowed.
        assertEquals(text(reply, R.id.subject), answer.subject);
        assertTrue(answer.subject, answer.subject.endsWith("Minutes"));
        assertTrue(answer.body, answer.body.contains("Thanks, Bob"));

        // The message view is still open under the composer, so the forward starts from the same
        // mail.
        AppEnv.tap(mail, R.id.forward_btn);
        MessageCompose forward = AppEnv.next(MessageCompose.class);
        AppEnv.await(() -> !text(forward, R.id.attachment_size).isEmpty());
        // The size label is compared with the same formatter applied to 23 bytes, so the test does
        // not depend on the wording or the units.
        assertEquals(FileSizeFormatter.formatSize(forward, minutes.length), text(forward, R.id.attachment_size));
        MailComposeAddressInputView forwardTo = forward.findViewById(R.id.to);
        // The address is entered in the input view's inner edit field, which is focused first as
        // it would be when the user taps it.
        forwardTo.content.requestFocus();
        // The typed address becomes a recipient at the comma.
        forwardTo.content.append(CAROL);
        forwardTo.content.append(",");
        AppEnv.tap(forward, R.id.send);
        AppEnv.await(() -> server.mails(CAROL, "Inbox").size() > carolHad);
        ExchangeServer.Mail forwarded = server.mails(CAROL, "Inbox").get(0);
        assertTrue(forwarded.subject, forwarded.subject.endsWith("Minutes"));
        // The forwarded attachment keeps both its file name and its exact bytes.
        assertEquals("minutes.txt", forwarded.attachments.get(0).name);
        assertArrayEquals(minutes, forwarded.attachments.get(0).data);
    }
}
