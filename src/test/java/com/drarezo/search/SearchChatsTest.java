package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.MessageDao;
import app.im.core.TeamManager;
import stubs.im.ImServer;

/**
 * Searching the chats kept on the device: the group tab finds a group by its name and opens its
 * chat; the chat-record tab finds a received message and opens its chat at that message; a chat's
 * pictures and videos are listed on their own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatsTest {
    private ImTestEnv env;

    @Before
    public void startFromTheLauncher() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        env.logout();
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

    @Test
    public void aChatsPicturesAndVideosAreListedApart() {
        env.im.send("bob", "alice", 1, 8, new JsonPrimitive("{\"fileKey\":\"k1\",\"fName\":\"a.png\"}"));
        env.im.send("bob", "alice", 1, 20, new JsonPrimitive("{\"fileKey\":\"k2\",\"fName\":\"b.mp4\"}"));
        env.im.sendText("bob", "alice", "and some text");
        String sid = ImServer.p2pSid("alice", "bob");
        ImTestEnv.await(() -> {
            try {
                return MessageDao.getInstance().query(sid, 10, 0).size() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        Activity chatSearch = Robolectric.buildActivity(Activity.class).setup().get();
        SearchFileAndVideoActivity.startSearchFV(chatSearch, 0, sid, "Bob");
        SearchFileAndVideoActivity media = Robolectric.buildActivity(SearchFileAndVideoActivity.class,
                shadowOf(chatSearch).getNextStartedActivity()).setup().get();

        ViewPager pages = media.findViewById(R.id.viewpager);
        ImTestEnv.await(() -> count(pages, 0) == 1 && count(pages, 1) == 1);
    }

    /** How many items the list of a page shows. */
    private static int count(ViewPager pages, int page) {
        Fragment fragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page);
        RecyclerView list = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.list);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }
}
