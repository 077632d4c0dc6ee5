package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.subjects;
import static com.drarezo.mail.MailSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.mail.MailSteps;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.drarezo.mail.fragment.ExchangeSearchMailListFragment;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.mail.ExchangeServer;

/**
 * A search typed on the search screen, opened from the mail list's search bar, lists the server's
 * matching mails of the folder; in the flagged folder, scrolling to the end brings the next page,
 * also after a server page with few flagged mails. The search closes cleanly when left right after
 * a reply sent from one of its results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailTest {
    private static final String QUINN = "quinn@corp.example";
    private static final String URSA = "ursa@corp.example";
    private static final String IDRIS = "idris@corp.example";
    private static final String ZORA = "zora@corp.example";

    @Test
    public void searchesTheFolderOnTheServer() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(QUINN, "quinn-mail", "Quinn");
        server.deliver(QUINN, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        server.deliver(QUINN, "carol@corp.example", "Carol", "Lunch", "<p>Pizza at noon.</p>");
        ExchangeMailListActivity list = MailSteps.openMail("quinn", "3524", "Quinn", QUINN, "quinn-mail");
        AppEnv.await(() -> subjects(list).split("\n").length == 2);
        // Row 0 of the list is its search bar.
        AppEnv.tap(laidOut(list.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.ll_search_lay));
        RecyclerView results = searchFor(AppEnv.next(ExchangeMessageSearchActivity.class), "budget");
        ExchangeMailListAdapter adapter = (ExchangeMailListAdapter) results.getAdapter();
        AppEnv.await(() -> !adapter.getData().isEmpty());
        List<?> found = adapter.getData();
        assertEquals(1, found.size());
        assertEquals("Budget 2027", ((MailItemBean) found.get(0)).getSubject());
    }

    @Test
    public void aFlaggedSearchShowsItsNextPageWhenScrolledToTheEnd() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(URSA, "ursa-mail", "Ursa");
        for (int i = 1; i <= 20; i++) {
            server.deliver(URSA, "bob@corp.example", "Bob", "Budget " + i, "<p>The numbers.</p>");
        }
        // Ursa flagged all of them on her computer.
        server.mails(URSA, "Inbox").forEach(mail -> mail.flagged = true);
        ExchangeMailListActivity list = MailSteps.openMail("ursa", "3532", "Ursa", URSA, "ursa-mail");
        AppEnv.await(() -> subjects(list).split("\n").length == 15);
        RecyclerView results = searchFlagged(list, "budget");
        ExchangeMailListAdapter adapter = (ExchangeMailListAdapter) results.getAdapter();
        AppEnv.await(() -> adapter.getData().size() == 15);

        AppEnv.scrolledTo(results, row -> false);
        AppEnv.await(() -> adapter.getData().size() == 20);
    }

    @Test
    public void aFlaggedSearchGoesOnPastAServerPageWithFewFlaggedMails() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(IDRIS, "idris-mail", "Idris");
        for (int i = 1; i <= 30; i++) {
            server.deliver(IDRIS, "bob@corp.example", "Bob", "Budget " + i, "<p>The numbers.</p>");
            Thread.sleep(2);
        }
        // Idris flagged all but the three newest on a computer, so the newest server page of 15
        // holds 12 flagged mails and the next one 15.
        server.mails(IDRIS, "Inbox").forEach(mail -> mail.flagged = !mail.subject.matches("Budget (28|29|30)"));
        ExchangeMailListActivity list = MailSteps.openMail("idris", "3533", "Idris", IDRIS, "idris-mail");
        AppEnv.await(() -> subjects(list).split("\n").length == 15);
        RecyclerView results = searchFlagged(list, "budget");
        ExchangeMailListAdapter adapter = (ExchangeMailListAdapter) results.getAdapter();
        AppEnv.await(() -> adapter.getData().size() == 12);

        AppEnv.scrolledTo(results, row -> false);
        AppEnv.await(() -> adapter.getData().size() == 27);
    }

    @Test
    public void theSearchClosesRightAfterAReplySentFromItsResult() throws Exception {
        ExchangeServer server = AppEnv.servers().exchange;
        server.addMailbox(ZORA, "zora-mail", "Zora");
        server.deliver(ZORA, "bob@corp.example", "Bob", "Budget 2028", "<p>The numbers.</p>");
        int bobHad = server.mails("bob@corp.example", "Inbox").size();
        ExchangeMailListActivity list = MailSteps.openMail("zora", "3561", "Zora", ZORA, "zora-mail");
        AppEnv.await(() -> subjects(list).contains("Budget 2028"));
        AppEnv.tap(laidOut(list.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.ll_search_lay));
        ExchangeMessageSearchActivity search = AppEnv.next(ExchangeMessageSearchActivity.class);
        RecyclerView results = searchFor(search, "budget");
        AppEnv.await(() -> !((ExchangeMailListAdapter) results.getAdapter()).getData().isEmpty());
        AppEnv.tap(laidOut(results).getChildAt(0).findViewById(R.id.ll_content_lay));
        MessageViewActivity mail = AppEnv.next(MessageViewActivity.class);
        AppEnv.await(() -> mail.title.getText().length() > 0);

        AppEnv.tap(mail, R.id.reply_text);
        AppEnv.type(mail, R.id.et_replay_content, "Thanks, Bob");
        AppEnv.tap(mail, R.id.replay_send_btn);
        AppEnv.await(() -> server.mails("bob@corp.example", "Inbox").size() > bobHad);
        // The user goes back to the search and leaves it at once, before the results reload.
        mail.onBackPressed();
        search.onBackPressed();
        AppEnv.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(search.isDestroyed());
    }

    /** Opens the flagged folder from the folder list that the title opens, and searches it for the text. */
    private static RecyclerView searchFlagged(ExchangeMailListActivity list, String text) {
        AppEnv.tap(list.mLlTitleLay);
        RecyclerView folders = list.mMailCatalogueLay.findViewById(R.id.recycler_view);
        String flagged = list.getString(R.string.mail_nav_red);
        AppEnv.await(() -> folders.getAdapter() != null && text(laidOut(folders)).contains(flagged + "\n"));
        AppEnv.tap(AppEnv.scrolledTo(folders, row -> text(row).startsWith(flagged + "\n")));
        AppEnv.await(() -> list.mTvTitle.getText().toString().startsWith(flagged));
        AppEnv.tap(laidOut(list.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.ll_search_lay));
        return searchFor(AppEnv.next(ExchangeMessageSearchActivity.class), text);
    }

    /** Searches for the text on the search screen: the result list of its folder's tab. */
    private static RecyclerView searchFor(ExchangeMessageSearchActivity search, String text) {
        AppEnv.type(search, R.id.search, text);
        search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExchangeSearchMailListFragment) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        return null;
    }
}
