package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.widget.McSearchView;
import com.drarezo.search.fragment.SearchResultFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.core.OrgServer;

/**
 * Searching contacts from the session tab's search button: a typed name is looked up on the
 * organisation server, the matching person is listed on the contacts tab, and a tap opens their card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchContactsTest {
    @Test
    public void findsAPersonAndOpensTheirCard() {
        OrgServer server = AppEnv.servers().org;
        server.addDept("D1", "Engineering", null);
        server.addPerson("ann", "Ann Lee", "D1");
        server.addPerson("bob", "Bob", "D1");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(search.tabLayout.getTabAt(1).view);

        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Ann");
        AppEnv.await(() -> row(search, 1, "Ann Lee") != null);
        assertEquals(null, row(search, 1, "Bob"));
        AppEnv.tap(row(search, 1, "Ann Lee"));

        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        assertEquals("ann", card.getIntent().getStringExtra("uid"));
        AppEnv.await(() -> "Ann Lee".contentEquals(card.headerBinding.tvName.getText()));
    }

    /** The row of a tab's result list that shows the text, laid out as on a phone screen. */
    static View row(V5SearchActivity search, int tab, String text) {
        SearchResultFragment<?> page = search.getFragmentArrayMap().get(tab);
        return page == null ? null : row(page.resultList, text);
    }

    /** The list's row that shows the text, laid out as on a phone screen. */
    static View row(RecyclerView list, String text) {
        if (list == null) {
            return null;
        }
        AppEnv.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
