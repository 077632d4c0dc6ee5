package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import com.drarezo.AppEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The session tab's search button opens the search screen (it is started with no extras), whose
 * group tab finds a group that the IM server made, by a part of its name, and opens its chat, and
 * whose chat-record tab leads to the message search, where a day picked in the date filter shows
 * that day's matching messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchButtonTest {

    @Test
    public void theSearchButtonFindsAGroupByPartOfItsNameAndOpensItsChat() {
        JsonObject team = AppEnv.servers().im.createTeam("alice", "Optics Team", List.of("bob", "carol"));
        MainActivity main = AppEnv.login("alice", "alice-pw");

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        search.tabLayout.getTabAt(2).select();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Optics");

        AppEnv.await(() -> SearchContactsTest.row(search, 2, "Optics Team") != null);
        SearchContactsTest.row(search, 2, "Optics Team").performClick();
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals(team.get("team_id").getAsString(), chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    @Test
    public void aDayPickedInTheMessageSearchShowsThatDaysMatchingMessages() {
        AppEnv.servers().im.sendText("bob", "alice", "the quarterly figures are out");
        AppEnv.servers().im.sendText("bob", "alice", "quarterly review at 3");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(() -> SearchContactsTest.row(MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView, "quarterly review") != null);

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        search.tabLayout.getTabAt(3).select();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("quarterly");
        AppEnv.await(() -> SearchContactsTest.row(search, 3, "related messages") != null);
        SearchContactsTest.row(search, 3, "related messages").performClick();
        RoamSearchActivity messages = AppEnv.next(RoamSearchActivity.class);
        ChatMediaSearchTest.pickToday(messages);

        AppEnv.await(() -> SearchContactsTest.row(messages.list_data, "quarterly review") != null);
    }
}
