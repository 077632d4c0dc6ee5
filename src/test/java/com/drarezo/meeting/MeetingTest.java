package com.drarezo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.MeetingCommentActivity;
import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.drarezo.meeting.ui.McMeetingActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import stubs.core.OrgServer;
import stubs.media.MeetingServer;
import us.zoom.proguard.MeetingChatHelper;
import us.zoom.sdk.ZoomSDK;

/**
 * Meetings and calls from a chat, against the meetings stand-in: a video meeting started from the
 * chat's menu is created with the peer and joined in the meetings SDK; an audio call to the peer
 * creates its meeting, waits, and joins it once the peer takes the call; the card of a call from
 * the peer joins its meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private static MeetingServer server;
    private static OrgServer org;
    private ImTestEnv env;
    /** The comment thread opened, closed after the test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        if (server == null) {
            server = AppEnv.servers().base;
            org = AppEnv.servers().org;
            org.addDept("D1", "Engineering", null);
            org.addPerson("bob", "Bob", "D1");
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stop() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * On the main screen of a user whose grants (fetched by the app at the login) give the feature,
     * opens the chat with Bob from its row, once his message (or call) is in.
     */
    private static V5ChatActivity openChatWithBob(MainActivity main, BooleanSupplier granted, Runnable bobWrites) {
        AppEnv.await(granted);
        bobWrites.run();
        return GroupSteps.openSession(main, "Bob");
    }

    /** The chat's call button, then the first entry of the sheet it shows. */
    private static void chooseFirstCallEntry(V5ChatActivity activity) {
        AppEnv.tapMenu(activity, R.id.action_call);
        AppEnv.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.option_list);
        AppEnv.tap(options.findViewHolderForAdapterPosition(0).itemView);
    }

    private static boolean inMeeting(String number) {
        return ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingNumber() == Long.parseLong(number)
                && MeetingSdk.INSTANCE.currentMeetingStatus() == MeetingSdk.MeetingStatus.IN_MEETING;
    }

    private static boolean hasMember(JsonObject meeting, String uid) {
        return meeting.getAsJsonArray("members").toString().contains("\"uid\":\"" + uid + "\"");
    }

    @Test
    public void aVideoMeetingStartedInAChatIsCreatedWithThePeerAndJoined() {
        // The call sheet offers the video meeting to a user without the audio and video calls
        // (which take its place, as the start gives them): a user of this test's own.
        env.imRest.access("mila").remove("IM_AV_CALL_USE_VIDEO");
        MainActivity main = AppEnv.loginAs("mila", "3420", "Mila", "mila-pw");
        chooseFirstCallEntry(openChatWithBob(main, UserAppAccess::hasIM_ZOOM_VIDEO, () -> env.im.sendText("bob", "mila", "a call?")));

        McMeetingActivity screen = AppEnv.next(McMeetingActivity.class);

        ImTestEnv.await(() -> server.meetings.size() == 1);
        JsonObject meeting = server.meetings.values().iterator().next();
        assertTrue(hasMember(meeting, "bob"));
        assertTrue(hasMember(meeting, "mila"));
        String number = meeting.get("meetingId").getAsString();
        ImTestEnv.await(() -> inMeeting(number) && screen.isFinishing());
        assertEquals(number, MeetingSdk.INSTANCE.currentMeetingId());
        server.meetings.clear();
    }

    @Test
    public void anAudioCallJoinsItsMeetingOnceThePeerTakesIt() {
        chooseFirstCallEntry(openChatWithBob(AppEnv.login("alice", "alice-pw"), UserAppAccess::hasMEETINGSDK_AVCHAT, () -> env.im.sendText("bob", "alice", "a call?")));

        McAudioVideoActivity call = AppEnv.next(McAudioVideoActivity.class);
        ImTestEnv.await(() -> server.meetings.size() == 1);
        JsonObject meeting = server.meetings.values().iterator().next();
        assertEquals("bob", meeting.get("toId").getAsString());
        assertEquals(1, meeting.get("contactType").getAsInt());
        String number = meeting.get("meetingId").getAsString();
        assertTrue(server.joined.get(number).isEmpty());

        server.accept("bob", number);

        McMeetingActivity screen = AppEnv.next(McMeetingActivity.class);
        assertTrue(call.isFinishing());
        ImTestEnv.await(() -> server.joined.get(number).contains("alice"));
        ImTestEnv.await(() -> inMeeting(number) && screen.isFinishing());
        server.meetings.clear();
    }

    @Test
    public void theCardOfACallInTheChatJoinsItsMeeting() {
        String[] call = new String[1];
        V5ChatActivity activity = openChatWithBob(AppEnv.login("alice", "alice-pw"), UserAppAccess::hasIM_ZOOM_VIDEO,
                () -> call[0] = server.call("bob", "alice", 2).get("meetingId").getAsString());
        String number = call[0];

        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        V5ChatCellHolder.MeetingChatCardHolder[] card = new V5ChatCellHolder.MeetingChatCardHolder[1];
        ImTestEnv.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof V5ChatCellHolder
                        && ((V5ChatCellHolder) holder).innerHolder instanceof V5ChatCellHolder.MeetingChatCardHolder) {
                    card[0] = ((V5ChatCellHolder) holder).asMeetingChatCardHolder();
                }
            }
            return card[0] != null;
        });
        AppEnv.tap(card[0].cardView);

        McMeetingActivity screen = AppEnv.next(McMeetingActivity.class);
        ImTestEnv.await(() -> server.joined.get(number).contains("alice"));
        ImTestEnv.await(() -> inMeeting(number) && screen.isFinishing());
        // Inside the meeting, a comment thread of the meeting's group chat opens (as the meetings
        // SDK's screens open it: nothing in the app does).
        ActivityController<MeetingCommentActivity> thread = Robolectric.buildActivity(MeetingCommentActivity.class,
                new Intent().putExtra("isGroup", true).putExtra("groupId", "group-1").putExtra("threadId", "thread-7")
                        .putExtra("has_context_session_type", true)).setup();
        screens.add(thread);
        assertNotNull(MeetingChatHelper.findCommentFragment(thread.get().getSupportFragmentManager()));
        server.meetings.clear();
    }
}
