package com.drarezo.mail.activity;

import static com.drarezo.mail.activity.ExchangeAccountTest.waitFor;
import static com.drarezo.mail.activity.ReadMailTest.signIn;
import static com.drarezo.mail.activity.ReadMailTest.syncInbox;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.Account;
import com.drarezo.mail.MailTestEnv;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.drarezo.mail.fragment.ExchangeSearchMailListFragment;
import com.melletix.k9.mail.store.exchange.ExchangeFolder;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.mail.ExchangeServer;

/**
 * A search typed on the search screen lists the server's matching mails of the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMailTest {
    private static final String ANN = "ann@corp.example";
    private final ExchangeServer server = new ExchangeServer();

    @After
    public void tearDown() {
        MailTestEnv.stop(server);
    }

    @Test
    public void searchesTheFolderOnTheServer() throws Exception {
        server.start();
        MailTestEnv.start(server, ANN);
        server.addMailbox(ANN, "secret", "Ann");
        server.deliver(ANN, "bob@corp.example", "Bob", "Budget 2027", "<p>The numbers.</p>");
        server.deliver(ANN, "carol@corp.example", "Carol", "Lunch", "<p>Pizza at noon.</p>");
        Account account = signIn(server, ANN);
        syncInbox(account);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ExchangeMessageSearchActivity.start(list, ExchangeFolder.getFolderId(account.getInboxFolderName()),
                account.getInboxFolderName());
        ExchangeMessageSearchActivity search = Robolectric.buildActivity(ExchangeMessageSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        search.searchText.setText("budget");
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
        waitFor(() -> !adapter.getData().isEmpty());
        List<?> found = adapter.getData();
        assertEquals(1, found.size());
        assertEquals("Budget 2027", ((MailItemBean) found.get(0)).getSubject());
    }
}
