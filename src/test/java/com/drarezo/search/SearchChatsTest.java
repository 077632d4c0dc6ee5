package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.TeamManager;
import stubs.im.ImServer;

/**
 * Searching the chats kept on the device: the group tab finds a group by its name and opens its
 * chat; the chat-record tab finds a received message and opens its chat at that message (a chat's
 * pictures and videos: ChatMediaSearchTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatsTest {
    private ImTestEnv env;

    @Before
    public void startFromTheLauncher() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @Test
    public void findsAGroupAndAMessageAndOpensTheirChats() throws Exception {
        TeamInfo team = TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", "budget team", 0, "");
        env.im.sendText("bob", "alice", "the budget plan is ready");
        Intent intent = new V5SearchActivity.IntentBuilder(RuntimeEnvironment.getApplication()).tabPosition(2).get();
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class, intent).setup().get();
        EditText input = ((McSearchView) search.findViewById(R.id.search_view)).getEditText();

        input.setText("budget");
        ImTestEnv.await(() -> SearchContactsTest.row(search, 2, "budget team") != null);
        SearchContactsTest.row(search, 2, "budget team").performClick();
        Intent groupChat = shadowOf(search).getNextStartedActivity();
        assertEquals(team.getTeam_id(), groupChat.getStringExtra(V5ChatActivity.EXTRA_SID));

        search.setCurrentTab(3);
        ImTestEnv.await(() -> SearchContactsTest.row(search, 3, "budget plan") != null);
        SearchContactsTest.row(search, 3, "budget plan").performClick();
        Intent messageChat = shadowOf(search).getNextStartedActivity();
        assertEquals(ImServer.p2pSid("alice", "bob"), messageChat.getStringExtra(V5ChatActivity.EXTRA_SID));
    }
}
