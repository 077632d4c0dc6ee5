package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.search.adapter.RoamDetailChatAdapter;
import com.drarezo.search.adapter.RoamListDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the message history on the server: the search starts on opening, lists the server's
 * hit, and a tap opens the hit among the messages around it in the session's history.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamSearchTest {
    private ImTestEnv env;

    @Before
    public void startFromTheLauncher() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @Test
    public void findsAMessageOnTheServerAndOpensItInItsHistory() {
        env.im.sendText("bob", "alice", "see you at lunch");
        env.im.sendText("bob", "alice", "the roadmap is on the wiki");
        env.im.sendText("bob", "alice", "thanks");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoamSearchActivity.startByRoamSearch(host, "roadmap");
        RoamSearchActivity search = Robolectric.buildActivity(RoamSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ImTestEnv.await(() -> SearchContactsTest.row(search.roam_data, "roadmap") != null);
        assertEquals(1, search.roam_data.getAdapter().getItemCount());
        // The hit shows when it was sent (in milliseconds, as the list reads it).
        long sent = ((RoamListDataAdapter) search.roam_data.getAdapter()).getItem(0).getTimestamp();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60_000);
        SearchContactsTest.row(search.roam_data, "roadmap").performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(RoamDetailActivity.class.getName(), open.getComponent().getClassName());

        RoamDetailActivity detail = Robolectric.buildActivity(RoamDetailActivity.class, open).setup().get();
        RoamDetailChatAdapter history = (RoamDetailChatAdapter) detail.detail_list.getAdapter();
        ImTestEnv.await(() -> bodies(history).contains("thanks"));
        assertTrue(bodies(history).contains("see you at lunch"));
        assertTrue(bodies(history).contains("the roadmap is on the wiki"));
    }

    private static List<String> bodies(RoamDetailChatAdapter adapter) {
        List<String> bodies = new ArrayList<>();
        for (IMMessage message : adapter.getMsgList()) {
            bodies.add(message.getBody());
        }
        return bodies;
    }
}
