package com.drarezo.session.chat;

import android.widget.EditText;

import com.drarezo.AppEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.session.ChatSendTest;
import com.goertek.im.R;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.im.ImServer;

/**
 * A secret chat, from the "+" panel of a one-to-one chat: its texts go out as secret ones in the
 * pair's secret session, and the other user's secret texts come into it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretChatTest {

    @Test
    public void aSecretChatFromThePanelSendsAndReceivesSecretTexts() {
        ImServer im = AppEnv.servers().im;
        V5ChatActivity chat = ChatSteps.openChatWithBob(AppEnv.login("alice", "alice-pw"), "are you there?");
        ChatSteps.tap(chat, ChatAddFragment.MI_XIN);
        V5ChatActivity secret = AppEnv.next(V5ChatActivity.class);
        String sid = "secret|" + ImServer.p2pSid("alice", "bob");

        ((EditText) secret.findViewById(R.id.chat_bottom_edit)).setText("for your eyes only");
        AppEnv.tap(secret, R.id.chat_send_btn);
        int type = MessageType.MESSAGE_MIXIN_CHAT.getTypeValue();
        AppEnv.await(() -> im.sentBy("alice").stream().anyMatch(m -> sid.equals(m.get("sId").getAsString())
                && m.get("type").getAsInt() == type && "\"for your eyes only\"".equals(m.get("body").toString())));

        im.send("bob", "alice", type, MessageType.SubType.MESSAGE_MIXIN_CHAT_TEXT.getValue(), new JsonPrimitive("read and forget"));
        AppEnv.await(() -> ChatSendTest.cell(secret, "read and forget") != null);
    }
}
