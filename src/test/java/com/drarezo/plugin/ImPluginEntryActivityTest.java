package com.drarezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM plugins' entry: a web app hands in a chat message and the entry opens its chat at that
 * message, with the other side of the chat as the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPluginEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity launcher;

    @Before
    public void startFromTheLauncher() {
        launcher = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void aMessageOpensItsChatAtTheMessage() {
        IMMessage message = new IMMessage();
        message.setSId("s-42");
        message.setFId("u2");
        message.setToId("u1");
        ImPluginEntryActivity.actionAddFavourOrGoChatLocal(launcher, "go_to_chat_local", "Team", message);
        Intent entry = shadowOf(app).getNextStartedActivity();
        ImPluginEntryActivity activity = Robolectric.buildActivity(ImPluginEntryActivity.class, entry).create().get();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(V5ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("s-42", chat.getStringExtra(V5ChatActivity.EXTRA_SID));
        assertEquals("u2", chat.getStringExtra(V5ChatActivity.EXTRA_UID));
        assertEquals("Team", chat.getStringExtra(V5ChatActivity.EXTRA_NAME));
        assertTrue(activity.isFinishing());
    }
}
