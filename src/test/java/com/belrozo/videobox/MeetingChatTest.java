/*
 * Logs Alice in before each test, with picture reading granted first, then drives
 * MeetingChatActivity and MeetingCommentActivity through Robolectric using intents from
 * chatIntent, which always marks the chat as a group and names its groupId. The first test finds
 * the chat fragment in the activity's fragment manager and checks its groupId, then sends new
 * intents and watches what the activity starts. The second builds a comment-thread activity and
 * checks that it finishes.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.belrozo.videobox.fragment.ChatFragment;
import com.drarezo.AppEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.proguard.MeetingChatHelper;

/**
 * The meeting chat and its comment threads, opened as the meeting screens open them (a thread
 * inside a meeting: MeetingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {

    @Before
    public void logIn() {
        // Alice let the app read her pictures before (the screenshot watch that her image-saving
        // grant starts asks for it otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This runs after the grant, so the permission is already in place when the login's setup
        // asks for it.
        AppEnv.login("alice", "alice-pw");
    }

    @Test
    public void opensTheGroupChatOfTheIntentAndRelaunchesOnlyForAnotherChat() {
        // setup() runs create, start and resume, so the chat fragment is attached before the
        // helper looks for it.
        MeetingChatActivity activity = Robolectric.buildActivity(MeetingChatActivity.class,
                chatIntent("group-1")).setup().get();

        ChatFragment chat = MeetingChatHelper.findChatFragment(activity.getSupportFragmentManager());
        assertNotNull(chat);
        assertEquals("group-1", chat.requireArguments().getString("groupId"));

        // Same groupId as the chat already shown: the activity keeps it and starts nothing, so the
        // next started activity is null.
        activity.onNewIntent(chatIntent("group-1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A different groupId relaunches MeetingChatActivity itself, and the started intent
        // carries the new group's extras.
        activity.onNewIntent(chatIntent("group-2"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("group-2", next.getStringExtra("groupId"));
        // isGroup comes through as true from chatIntent; the false default would only show if the
        // extra were lost.
        assertTrue(next.getBooleanExtra("isGroup", false));
    }

    @Test
    public void aCommentThreadOutsideAMeetingCloses() {
        Intent intent = chatIntent("group-1").putExtra("threadId", "thread-7")
                .putExtra("has_context_session_type", true);
        // Only create() runs, so isFinishing being true means the activity finished itself during
        // onCreate.
        MeetingCommentActivity outside = Robolectric.buildActivity(MeetingCommentActivity.class, intent)
                .create().get();
        assertTrue(outside.isFinishing());
    }

    private static Intent chatIntent(String groupId) {
        // No component is set here; the activity class comes from buildActivity, or from the
        // relaunch under test.
        return new Intent().putExtra("isGroup", true).putExtra("groupId", groupId);
    }
}
