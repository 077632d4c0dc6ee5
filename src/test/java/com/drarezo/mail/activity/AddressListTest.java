package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.mail.ExchangeServer;

/**
 * The senders and recipients of a message, listed by kind from the message's header.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {
    private static final String TARA = "tara@corp.example";

    @Test
    public void listsAMessagesAddressesByKind() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(TARA, "tara-mail", "Tara");
        server.deliver(TARA, "bob@corp.example", "Bob", "Minutes", "<p>The minutes.</p>");
        ExchangeServer.Mail mail = server.mails(TARA, "Inbox").get(0);
        mail.to.add(new ExchangeServer.Addr("carol@corp.example", "Carol"));
        mail.cc.add(new ExchangeServer.Addr("dave@corp.example", "Dave"));
        MessageViewActivity message = MailSteps.openNewest(MailSteps.openMail("tara", "3526", "Tara", TARA, "tara-mail"));
        // The header's details lead to every address.
        AppEnv.tap(message, R.id.simple_header);
        AppEnv.tap(message, R.id.action_more);
        AddressListActivity list = AppEnv.next(AddressListActivity.class);
        String shown = text(laidOut(list.recyclerView));
        // MailSteps.text ends each shown text with a newline, so this checks that the sender's
        // address begins a line, whether it is the first line or a later one.
        assertTrue(shown, shown.startsWith("bob@corp.example") || shown.contains("\nbob@corp.example"));
        // Comparing indexes in the flattened text checks the row order: the sender, then the To
        // recipient, then the Cc recipient.
        assertTrue(shown, shown.indexOf("bob@corp.example") < shown.indexOf("carol@corp.example"));
        assertTrue(shown, shown.indexOf("carol@corp.example") < shown.indexOf("dave@corp.example"));
        assertTrue(shown, shown.contains("Cc"));
        // No Bcc address, no Bcc section.
        assertFalse(shown, shown.contains("Bcc"));
    }
}
