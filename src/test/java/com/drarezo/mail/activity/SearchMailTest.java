package com.drarezo.mail.activity;

import static com.drarezo.mail.MailSteps.laidOut;
import static com.drarezo.mail.MailSteps.subjects;
import static org.junit.Assert.assertEquals;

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

import java.util.List;

import stubs.mail.ExchangeServer;

/**
 * A search typed on the search screen, opened from the mail list's search bar, lists the server's
 * matching mails of the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailTest {
    private static final String QUINN = "quinn@corp.example";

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
        ExchangeMessageSearchActivity search = AppEnv.next(ExchangeMessageSearchActivity.class);
        AppEnv.type(search, R.id.search, "budget");
        search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ExchangeSearchMailListFragment folderTab = null;
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExchangeSearchMailListFragment) {
                folderTab = (ExchangeSearchMailListFragment) fragment;
                break;
            }
        }
        RecyclerView results = folderTab.getView().findViewById(R.id.rv_list);
        ExchangeMailListAdapter adapter = (ExchangeMailListAdapter) results.getAdapter();
        AppEnv.await(() -> !adapter.getData().isEmpty());
        List<?> found = adapter.getData();
        assertEquals(1, found.size());
        assertEquals("Budget 2027", ((MailItemBean) found.get(0)).getSubject());
    }
}
