/*
 * Drives a chat's "+" panel entries end to end and checks what the meetings back end and the
 * meeting SDK end up holding. Each test logs in its own user through login, which grants the call
 * permissions first, has a peer or a team send a message so the chat can be opened, then taps one
 * panel entry. One-to-one calls are checked through the meeting record that meetingBy waits for.
 * Group entries are checked through the member chooser's intent, which chooser peeks at. forget
 * runs after each test, so the next test starts with no meeting joined and an empty meeting map.
 */
package com.drarezo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.drarezo.meeting.ui.McMeetingActivity;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import stubs.im.ImServer;
import stubs.media.MeetingServer;
import us.zoom.sdk.ZoomSDK;

/**
 * The chat's "+" panel offers the company's calls: in a one-to-one chat its call entry's sheet
 * calls the peer, whose meeting the meetings back end makes; in a group chat it starts a video
 * meeting, whose members the user chooses among the group's. Its video meeting entry starts a
 * meeting in the chat: with the peer, or among the group's members.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallEntriesTest {

    @After
    public void forget() {
        // Leaving the meeting comes first so that idling the main looper next runs whatever the
        // leave posts, before the map is cleared and the next test starts.
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        shadowOf(Looper.getMainLooper()).idle();
        // MeetingTest counts the meetings of the run's stand-in.
        AppEnv.servers().base.meetings.clear();
    }

    /**
     * Every test logs in a user no other test uses, so its meetings can be told apart by
     * createUsername alone.
     */
    private static MainActivity login(String uid, String empId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Camera, microphone, phone state and storage are granted before login, and overlays are
        // allowed below, so the call and meeting screens find their permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = AppEnv.loginAs(uid, empId, name, uid + "-pw");
        // Returns only once UserAppAccess reports the meeting SDK access, so the panel is opened
        // after that access has loaded.
        AppEnv.await(UserAppAccess::hasMEETINGSDK_AVCHAT);
        return main;
    }

    /** The sheet's first entry. */
    private static void chooseFirst() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.option_list);
        // Row 0 must already be bound in the sheet's list; findViewHolderForAdapterPosition
        // returns null otherwise and the tap would throw.
        AppEnv.tap(options.findViewHolderForAdapterPosition(0).itemView);
    }

    private static JsonObject meetingBy(String uid) {
        MeetingServer server = AppEnv.servers().base;
        // The wait and the lookup below use the same predicate, so get() cannot fail once the wait
        // returns. If the user had several meetings, which one comes first depends on the map's
        // value order.
        AppEnv.await(() -> server.meetings.values().stream().anyMatch(meeting -> uid.equals(meeting.get("createUsername").getAsString())));
        return server.meetings.values().stream().filter(meeting -> uid.equals(meeting.get("createUsername").getAsString())).findFirst().get();
    }

    /** The meeting screen's member chooser: the host logs every start here, the meeting screen's own too. */
    private static Intent chooser(McMeetingActivity screen) {
        String chooser = screen.getPackageName() + ".ChooseActivity";
        // Peeking leaves the started intent in place, so the second peek below returns the same
        // intent that matched here.
        AppEnv.await(() -> chooser.equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getAction()));
        return shadowOf(screen).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void theCallEntryOfAOneToOneChatCallsThePeer() {
        MainActivity main = login("yusuf", "4604", "Yusuf");
        // Bob's message makes the one-to-one session exist, so openChat can find it under the p2p
        // session id.
        AppEnv.servers().im.sendText("bob", "yusuf", "call me");
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("yusuf", "bob"));

        ChatSteps.tap(chat, ChatAddFragment.AUDIO_VIDEO_CHAT_MEETING_SDK);
        chooseFirst();

        AppEnv.next(McAudioVideoActivity.class);
        JsonObject meeting = meetingBy("yusuf");
        // The meeting record has to be read after McAudioVideoActivity has shown, and meetingBy
        // waits for it in case the back end answers later.
        assertEquals("bob", meeting.get("toId").getAsString());
        assertEquals(1, meeting.get("contactType").getAsInt());
    }

    @Test
    public void theCallEntryOfAGroupChatStartsAMeetingAmongTheGroupsMembers() {
        MainActivity main = login("zelda", "4605", "Zelda");
        // The team's id serves both as the chat's session id and as the groupId that the chooser
        // intent must carry.
        String team = AppEnv.servers().im.createTeam("bob", "Callers", List.of("zelda", "carol")).get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", team, "a call?");
        V5ChatActivity chat = SessionListTest.openChat(main, team);

        ChatSteps.tap(chat, ChatAddFragment.AUDIO_VIDEO_CHAT_WY);
        chooseFirst();

        assertEquals(team, chooser(AppEnv.next(McMeetingActivity.class)).getStringExtra("groupId"));
    }

    @Test
    public void theVideoMeetingEntryOfAOneToOneChatStartsAMeetingWithThePeer() {
        MainActivity main = login("abel", "4606", "Abel");
        AppEnv.servers().im.sendText("bob", "abel", "meet?");
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("abel", "bob"));

        ChatSteps.tap(chat, ChatAddFragment.TENCENT_MEETING);

        McMeetingActivity screen = AppEnv.next(McMeetingActivity.class);
        String number = meetingBy("abel").get("meetingId").getAsString();
        // Only Bob's uid is looked for, as text inside the members array's JSON, so the members'
        // order and other fields do not matter.
        assertTrue(meetingBy("abel").getAsJsonArray("members").toString().contains("\"uid\":\"bob\""));
        // All three must hold at once: the SDK has joined this meeting, is in it, and the meeting
        // screen has finished.
        AppEnv.await(() -> number.equals(MeetingSdk.INSTANCE.currentMeetingId())
                && MeetingSdk.INSTANCE.currentMeetingStatus() == MeetingSdk.MeetingStatus.IN_MEETING && screen.isFinishing());
    }

    @Test
    public void theVideoMeetingEntryOfAGroupChatStartsAMeetingAmongTheGroupsMembers() {
        MainActivity main = login("beata", "4607", "Beata");
        String team = AppEnv.servers().im.createTeam("bob", "Planners", List.of("beata", "carol")).get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", team, "meet?");
        V5ChatActivity chat = SessionListTest.openChat(main, team);

        ChatSteps.tap(chat, ChatAddFragment.TENCENT_MEETING);

        assertEquals(team, chooser(AppEnv.next(McMeetingActivity.class)).getStringExtra("groupId"));
    }
}
