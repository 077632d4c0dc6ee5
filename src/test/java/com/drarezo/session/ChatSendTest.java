package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.activity.SplashActivity;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.im.core.SidTypeResolver;

/** The chat screen sends the text typed into it to the other user of a one-to-one session. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private ImTestEnv env;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        // What the app's login success does beside connecting: the sticker core the chat's menus use.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initSticker");
    }

    @After
    public void stop() {
        env.logout();
    }

    @Test
    public void theSendButtonSendsTheTypedTextToTheOtherUser() {
        // As the contact card opens the chat with a user.
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        Intent intent = V5ChatActivity.intent(RuntimeEnvironment.getApplication())
                .sid(sid).uid("bob").rollback(2).name("Bob").appkey(MIMClient.getAppKey()).get();
        V5ChatActivity activity = Robolectric.buildActivity(V5ChatActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        int before = env.im.sentBy("alice").size();

        edit.setText("hello from the chat");
        activity.findViewById(R.id.chat_send_btn).performClick();

        ImTestEnv.await(() -> env.im.sentBy("alice").size() > before);
        List<JsonObject> sent = env.im.sentBy("alice");
        JsonObject message = sent.get(sent.size() - 1);
        assertEquals("bob", message.get("toId").getAsString());
        assertEquals("hello from the chat", message.get("body").getAsString());
        assertTrue(edit.getText().toString().isEmpty());
    }
}
