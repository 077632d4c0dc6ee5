package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.util.SizeUtils;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.adapter.RoamDetailChatAdapter;
import com.drarezo.search.adapter.RoamListDataAdapter;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the message history on the server, from the roaming bar under the chat-record tab's
 * local hits: the search starts on opening, lists the server's hit, and a tap opens the hit among
 * the messages around it in the session's history.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamSearchTest {

    @Test
    public void findsAMessageOnTheServerAndOpensItInItsHistory() {
        AppEnv.servers().im.sendText("bob", "alice", "see you at lunch");
        AppEnv.servers().im.sendText("bob", "alice", "the roadmap is on the wiki");
        AppEnv.servers().im.sendText("bob", "alice", "thanks");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(() -> SearchContactsTest.row(MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView, "thanks") != null);
        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity local = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(local.tabLayout.getTabAt(3).view);
        ((McSearchView) local.findViewById(R.id.search_view)).getEditText().setText("roadmap");
        AppEnv.await(() -> {
            SearchResultFragment<?> records = local.getFragmentArrayMap().get(3);
            return records != null && records.layoutRoamBottom.getVisibility() == View.VISIBLE;
        });
        AppEnv.tap(local.getFragmentArrayMap().get(3).layoutRoamBottom);
        RoamSearchActivity search = AppEnv.next(RoamSearchActivity.class);

        AppEnv.await(() -> SearchContactsTest.row(search.roam_data, "roadmap") != null);
        assertEquals(1, search.roam_data.getAdapter().getItemCount());
        // Its kinds are words in a row, with space between them.
        View first = AppEnv.laidOut(search.list_condition).getChildAt(0).findViewById(R.id.tv_item_filter);
        View second = search.list_condition.getChildAt(1).findViewById(R.id.tv_item_filter);
        Where.inARow(first, second);
        assertTrue(gap(first, second) >= SizeUtils.dp2px(search, 8));
        // The hit shows when it was sent (in milliseconds, as the list reads it).
        long sent = ((RoamListDataAdapter) search.roam_data.getAdapter()).getItem(0).getTimestamp();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
        AppEnv.tap(SearchContactsTest.row(search.roam_data, "roadmap"));

        RoamDetailActivity detail = AppEnv.next(RoamDetailActivity.class);
        RoamDetailChatAdapter history = (RoamDetailChatAdapter) detail.detail_list.getAdapter();
        AppEnv.await(() -> bodies(history).contains("thanks"));
        assertTrue(bodies(history).contains("see you at lunch"));
        assertTrue(bodies(history).contains("the roadmap is on the wiki"));
    }

    /** The room on the screen between the end of the first view and the start of the second. */
    static int gap(View first, View second) {
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        return b[0] - a[0] - first.getWidth();
    }

    private static List<String> bodies(RoamDetailChatAdapter adapter) {
        List<String> bodies = new ArrayList<>();
        for (IMMessage message : adapter.getMsgList()) {
            bodies.add(message.getBody());
        }
        return bodies;
    }
}
