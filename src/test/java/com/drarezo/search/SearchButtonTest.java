package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The session tab's search button opens the search screen (it is started with no extras), whose
 * group tab finds a group that the IM server made, by a part of its name, and opens its chat.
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
}
