/*
 * Tests the search screen's fourth tab against messages the IM stub delivered before login. Each
 * test sends, logs in and waits until the session list shows the text, so the message has reached
 * the app before a search runs. It then opens search, switches to tab index 3 and types a keyword.
 * Rows are found through SearchContactsTest.row, which lays out a result list and matches any
 * TextView holding the text.
 */
package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarezo.AppEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.im.ImServer;

/**
 * Searching the chats kept on the device: the chat-record tab of the session tab's search finds a
 * received message and opens its chat at that message (a group by its name: SearchButtonTest; a
 * chat's pictures and videos: ChatMediaSearchTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatsTest {

    @Test
    public void findsAMessageAndOpensItsChat() {
        AppEnv.servers().im.sendText("bob", "alice", "the budget plan is ready");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // The session fragment is looked up among the main activity's fragments on every poll, and
        // its list is re-laid out each time, so rows bound late are still seen.
        AppEnv.await(() -> SearchContactsTest.row(MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView, "the budget plan is ready") != null);

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        // Tab index 3 is chosen before typing, so the text is searched on that tab's page.
        AppEnv.tap(search.tabLayout.getTabAt(3).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("budget plan");
        AppEnv.await(() -> SearchContactsTest.row(search, 3, "budget plan") != null);
        // The row is looked up again rather than kept from the wait, since each lookup lays the
        // list out afresh and returns the view attached now.
        AppEnv.tap(SearchContactsTest.row(search, 3, "budget plan"));

        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        // The chat is identified by the stub's peer-to-peer id for the pair, so opening any other
        // chat fails here.
        assertEquals(ImServer.p2pSid("alice", "bob"), chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    @Test
    public void aKeywordFindsOnlyTheMessagesWhoseTextHoldsIt() {
        AppEnv.servers().im.sendText("bob", "alice", "a useful note");
        AppEnv.servers().im.sendText("carol", "alice", "see you soon");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5SessionFragment sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class);
        AppEnv.await(() -> SearchContactsTest.row(sessions.binding.recyclerView, "a useful note") != null
                && SearchContactsTest.row(sessions.binding.recyclerView, "see you soon") != null);

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(search.tabLayout.getTabAt(3).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("ul");
        // "ul" is only a substring: it sits inside "useful" in "a useful note", while "see you
        // soon" has no "ul", so only Bob's message may match.
        AppEnv.await(() -> SearchContactsTest.row(search, 3, "a useful note") != null);
        // Checked right after the match shows, when the same search has already filled the list.
        assertNull(SearchContactsTest.row(search, 3, "see you soon"));
    }
}
