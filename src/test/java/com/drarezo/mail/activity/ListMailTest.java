package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.subjects;
import static com.drarezo.mail.MailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.mail.ExchangeServer;

/**
 * The Exchange mailbox's mail list, reached from the settings' mail row: the inbox as the server
 * holds it, newest first, a mail opened from its row, and another folder from the folder list.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMailTest {
    private static final String LENA = "lena@corp.example";
    private final ExchangeServer server = AppEnv.servers().exchange;

    @Before
    public void setUp() {
        server.addMailbox(LENA, "lena-mail", "Lena");
    }

    @After
    public void tearDown() {
        AppEnv.servers().mail.forget("lena");
    }

    /** Logs Lena in, opens mail from the settings and logs in to her mailbox: its mail list. */
    private static ExchangeMailListActivity openMail() {
        return MailSteps.openMail("lena", "3521", "Lena", LENA, "lena-mail");
    }

    @Test
    public void theInboxListsNewestFirstAndARowOpensItsMail() throws Exception {
        server.deliver(LENA, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        Thread.sleep(5);
        server.deliver(LENA, "carol@corp.example", "Carol", "Lunch", "<p>Pizza at noon.</p>");
        ExchangeMailListActivity list = openMail();
        AppEnv.await(() -> subjects(list).equals("Lunch\nBudget 2027\n"));

        MessageViewActivity mail = MailSteps.openNewest(list);
        assertEquals("Lunch", mail.title.getText().toString());
        assertEquals("Carol", mail.sender.getText().toString());
    }

    @Test
    public void theFolderListOpensAnotherFolder() throws Exception {
        server.deliver(LENA, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        server.move(LENA, server.deliver(LENA, "ads@shop.example", "Shop", "Cheap watches", "<p>Buy.</p>"), "Junk E-mail");
        ExchangeMailListActivity list = openMail();
        AppEnv.await(() -> subjects(list).equals("Budget 2027\n"));

        // The folder list, opened from the title, shows the spam folder (the server's junk mail);
        // a tap shows its mail.
        AppEnv.tap(list.mLlTitleLay);
        assertEquals(View.VISIBLE, list.mMailCatalogueLay.getVisibility());
        RecyclerView folders = list.mMailCatalogueLay.findViewById(R.id.recycler_view);
        String spam = list.getString(R.string.mail_nav_spam);
        AppEnv.await(() -> folders.getAdapter() != null && text(laidOut(folders)).contains(spam));
        View spamRow = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i)).startsWith(spam + "\n")) {
                spamRow = folders.getChildAt(i);
            }
        }
        AppEnv.tap(spamRow);
        AppEnv.await(() -> subjects(list).equals("Cheap watches\n"));
        assertEquals(View.GONE, list.mMailCatalogueLay.getVisibility());
        assertTrue(list.mTvTitle.getText().toString().startsWith(spam));
    }

    @Test
    public void theDraftsFolderListsADraftWithoutRecipients() throws Exception {
        ExchangeMailListActivity list = openMail();
        // A mail begun with a subject only and left is kept as a draft.
        AppEnv.tap(list, R.id.iv_write);
        MessageCompose compose = AppEnv.next(MessageCompose.class);
        AppEnv.type(compose, R.id.subject, "Notes");
        compose.onBackPressed();
        AppEnv.await(() -> server.mails(LENA, "Drafts").size() == 1);

        AppEnv.tap(list.mLlTitleLay);
        RecyclerView folders = list.mMailCatalogueLay.findViewById(R.id.recycler_view);
        String drafts = list.getString(R.string.mail_nav_drafts);
        AppEnv.await(() -> folders.getAdapter() != null && text(laidOut(folders)).contains(drafts));
        View draftsRow = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i)).startsWith(drafts + "\n")) {
                draftsRow = folders.getChildAt(i);
            }
        }
        AppEnv.tap(draftsRow);
        AppEnv.await(() -> subjects(list).equals("Notes\n"));
        // Row 0 is the search bar.
        assertTrue(text(laidOut(list.findViewById(R.id.rv_list)).getChildAt(1)).contains("Notes"));
    }
}
