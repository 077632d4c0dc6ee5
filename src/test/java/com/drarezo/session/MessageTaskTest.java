package com.drarezo.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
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

/**
 * A task made from a message: the message's menu offers "Task" to a user whom the company lets
 * make tasks, and the tasks app of the app centre opens with the message, which its page asks for.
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
        ChatSendTest.cell(chat, "prepare the slides").bubbleLayout.performLongClick();
        ChatSendTest.option(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.mc_chat_pop_menu_coco_task)).performClick();

        McCordovaActivity tasks = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(tasks.getWebView()).getLastLoadedUrl()).endsWith("com.drarezo.mx.coco/index.html"));
        // The page asks for the extras that the app left it.
        String extra = PageScript.exec(tasks, "MideaCommonPlugin", "getExtra", "[\"com.drarezo.mx.coco\"]");
        assertTrue(extra, extra.contains("\"content\":\"prepare the slides\"") && extra.contains("\"taskType\":\"mission\"")
                && extra.contains("\"sessionId\":\"" + sid + "\""));
    }
}
