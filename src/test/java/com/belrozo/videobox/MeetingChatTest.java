package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import com.drarezo.start.activity.SplashActivity;
import org.junit.Before;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belrozo.videobox.fragment.ChatFragment;
import com.belrozo.videobox.view.mm.CommentsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.proguard.MeetingChatHelper;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParam4WithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

/** The meeting chat and its comment threads, opened as the meeting screens open them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {

    /** The app was started from its launcher: the splash marks the start as a normal one. */
    @Before
    public void startFromTheLauncher() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }
    @After
    public void leaveMeeting() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheGroupChatOfTheIntentAndRelaunchesOnlyForAnotherChat() {
        MeetingChatActivity activity = Robolectric.buildActivity(MeetingChatActivity.class,
                chatIntent("group-1")).setup().get();

        ChatFragment chat = MeetingChatHelper.findChatFragment(activity.getSupportFragmentManager());
        assertNotNull(chat);
        assertEquals("group-1", chat.requireArguments().getString("groupId"));

        activity.onNewIntent(chatIntent("group-1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onNewIntent(chatIntent("group-2"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("group-2", next.getStringExtra("groupId"));
        assertTrue(next.getBooleanExtra("isGroup", false));
    }

    @Test
    public void commentsOpenOnlyInsideAMeeting() {
        Intent intent = chatIntent("group-1").putExtra("threadId", "thread-7")
                .putExtra("has_context_session_type", true);
        MeetingCommentActivity outside = Robolectric.buildActivity(MeetingCommentActivity.class, intent)
                .create().get();
        assertTrue(outside.isFinishing());

        joinMeeting("86423197");
        MeetingCommentActivity inside = Robolectric.buildActivity(MeetingCommentActivity.class, intent)
                .setup().get();
        CommentsFragment comments = MeetingChatHelper.findCommentFragment(inside.getSupportFragmentManager());
        assertNotNull(comments);
        assertEquals("thread-7", comments.requireArguments().getString("threadId"));
        assertEquals("group-1", comments.requireArguments().getString("groupId"));
    }

    private static Intent chatIntent(String groupId) {
        return new Intent().putExtra("isGroup", true).putExtra("groupId", groupId);
    }

    private static void joinMeeting(String number) {
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = "key";
        params.appSecret = "secret";
        ZoomSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), new us.zoom.sdk.ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        }, params);
        shadowOf(Looper.getMainLooper()).idle();
        JoinMeetingParam4WithoutLogin join = new JoinMeetingParam4WithoutLogin();
        join.meetingNo = number;
        join.displayName = "Tester";
        ZoomSDK.getInstance().getMeetingService().joinMeetingWithParams(RuntimeEnvironment.getApplication(), join,
                new JoinMeetingOptions());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
