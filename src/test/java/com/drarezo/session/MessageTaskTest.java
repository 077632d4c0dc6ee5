package com.drarezo.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.im.core.SidTypeResolver;
import stubs.StandIns;
import stubs.im.ImServer;

/**
 * A task made from a message: the message's menu offers "Task" to a user whom the company lets
 * make tasks, and the tasks app of the app centre opens with the message, which its page asks for.
 * The chat's "+" panel makes a schedule in the schedules app; a user who may not make schedules is
 * offered a meeting instead, which the meetings app makes from the message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTaskTest {

    @Test
    public void aTaskStartedFromAMessageOpensTheTasksAppWithTheMessage() {
        StandIns servers = AppEnv.servers();
        MainActivity main = AppEnv.loginAs("heidi", "1008", "Heidi", "heidi-pw");
        AppEnv.await(UserAppAccess::hasCOCO_TO_TASK);
        servers.im.sendText("bob", "heidi", "prepare the slides");

        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        AppEnv.await(() -> sessions.adapter.getList().stream().anyMatch(session -> sid.equals(session.getSid())));
        sessions.openSession(sessions.adapter.getList().stream().filter(session -> sid.equals(session.getSid())).findFirst().get());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        AppEnv.await(() -> ChatSendTest.cell(chat, "prepare the slides") != null);
        AppEnv.press(ChatSendTest.content(ChatSendTest.cell(chat, "prepare the slides")));
        AppEnv.tap(ChatSendTest.option(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.mc_chat_pop_menu_coco_task)));

        McCordovaActivity tasks = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(tasks.getWebView()).getLastLoadedUrl()).endsWith("com.drarezo.mx.coco/index.html"));
        // The page asks for the extras that the app left it.
        String extra = PageScript.exec(tasks, "MideaCommonPlugin", "getExtra", "[\"com.drarezo.mx.coco\"]");
        assertTrue(extra, extra.contains("\"content\":\"prepare the slides\"") && extra.contains("\"taskType\":\"mission\"")
                && extra.contains("\"sessionId\":\"" + sid + "\""));
    }

    @Test
    public void aScheduleFromTheChatPanelOpensTheSchedulesAppWithTheChat() {
        MainActivity main = AppEnv.loginAs("tamsin", "4601", "Tamsin", "tamsin-pw");
        AppEnv.await(UserAppAccess::hasCOCO_SEND_SCHEDULE);
        V5ChatActivity chat = openChatWithBob(main, "tamsin", "plan the review");

        ChatSteps.tap(chat, ChatAddFragment.COCO_SCHEDULE);

        McCordovaActivity schedules = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(schedules.getWebView()).getLastLoadedUrl()).endsWith("com.drarezo.staff.schedule/index.html"));
        String extra = PageScript.exec(schedules, "MideaCommonPlugin", "getExtra", "[\"com.drarezo.staff.schedule\"]");
        assertTrue(extra, extra.contains("\"taskType\":\"schedule\"") && extra.contains("\"sessionId\":\"" + chat.getSid() + "\""));
    }

    @Test
    public void aUserWhoMakesNoSchedulesMakesAMeetingFromAMessage() {
        // Ulric's company lets him make meetings, not schedules.
        AppEnv.servers().imRest.access("ulric").remove("COCO_TO_SCHEDULE");
        MainActivity main = AppEnv.loginAs("ulric", "4602", "Ulric", "ulric-pw");
        AppEnv.await(UserAppAccess::hasCOCO_TO_MEETING);
        V5ChatActivity chat = openChatWithBob(main, "ulric", "book the big room");

        AppEnv.press(ChatSendTest.content(ChatSendTest.cell(chat, "book the big room")));
        AppEnv.tap(ChatSendTest.option(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.mc_chat_pop_menu_coco_meeting)));

        McCordovaActivity meetings = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(meetings.getWebView()).getLastLoadedUrl()).endsWith("com.drarezo.resourcesMeeting/index.html"));
        String extra = PageScript.exec(meetings, "MideaCommonPlugin", "getExtra", "[\"com.drarezo.resourcesMeeting\"]");
        assertTrue(extra, extra.contains("\"content\":\"book the big room\"") && extra.contains("\"taskType\":\"meeting\""));
    }

    /** Bob's text comes to the user; its row in the session tab opens the chat, with the text shown. */
    private static V5ChatActivity openChatWithBob(MainActivity main, String uid, String text) {
        AppEnv.servers().im.sendText("bob", uid, text);
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid(uid, "bob"));
        AppEnv.await(() -> ChatSendTest.cell(chat, text) != null);
        return chat;
    }
}
