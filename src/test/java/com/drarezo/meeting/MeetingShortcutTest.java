/*
 * Walks the Messages tab's "+" popup to its video meeting item, waits for the web page that item
 * opens, and runs the page's createMeeting call on the meeting plug-in. It then checks that the
 * back end holds a meeting created by the user and that the meeting SDK has joined it. The test
 * needs camera, microphone, phone, storage and overlay permission granted before login, and the
 * meeting access loaded before the menu is tapped. leave runs after the test, so no meeting stays
 * joined into the next test.
 */
package com.drarezo.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.meeting.ui.McMeetingActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.media.MeetingServer;
import us.zoom.sdk.ZoomSDK;

/**
 * The Messages tab's "+" menu offers a video meeting: it opens the meetings' page, whose script
 * starts a meeting through the app's meeting plug-in, and the app creates and joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingShortcutTest {

    @After
    public void leave() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        // The leave is followed by an idle so its posted work runs before the meeting map is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // MeetingTest counts the meetings of the run's stand-in.
        AppEnv.servers().base.meetings.clear();
    }

    @Test
    public void theMessagesMenusVideoMeetingStartsAMeetingFromTheMeetingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = AppEnv.loginAs("wendel", "4603", "Wendel", "wendel-pw");
        // The shortcut is tapped only after this access has loaded for the logged-in user.
        AppEnv.await(UserAppAccess::hasIM_UMEET_MEETING);
        AppEnv.tap(main, R.id.btn_add);
        // The popup's item is found by its shown text, so the string resource and the menu item's
        // text have to match.
        GroupSteps.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.session_session_shortcut_new_zoom));

        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("/meetings/index.html"));
        // This runs the same plug-in call the page's script would make, with a single options
        // object that asks for both video and audio.
        PageScript.exec(page, "McMeetingPlugin", "createMeeting", "[{\"noVideo\":false,\"noAudio\":false}]");

        McMeetingActivity screen = AppEnv.next(McMeetingActivity.class);
        MeetingServer server = AppEnv.servers().base;
        AppEnv.await(() -> server.meetings.values().stream().anyMatch(meeting -> "wendel".equals(meeting.get("createUsername").getAsString())));
        // The wait above guarantees a meeting created by "wendel" exists, so get() cannot fail
        // here.
        String number = server.meetings.values().stream().filter(meeting -> "wendel".equals(meeting.get("createUsername").getAsString()))
                .findFirst().get().get("meetingId").getAsString();
        // The SDK's current meeting id has to equal the one the back end issued, the status has to
        // be IN_MEETING, and the meeting screen has to be finishing.
        AppEnv.await(() -> number.equals(MeetingSdk.INSTANCE.currentMeetingId())
                && MeetingSdk.INSTANCE.currentMeetingStatus() == MeetingSdk.MeetingStatus.IN_MEETING && screen.isFinishing());
    }
}
