package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.SessionListTest;
import com.drarezo.start.activity.LoginActivity;
import com.goertek.im.R;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.im.ImServer;

/**
 * A secret chat, from the "+" panel of a one-to-one chat: its texts go out as secret ones in the
 * pair's secret session, and the other user's secret texts come into it. The panel's burn after
 * reading sends the chat's texts as ones that the other user reads once, and their sender is told
 * when he does; its dark screen keeps its tip, text box and texts readable.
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

    @Test
    public void aTextTypedAfterBurnAfterReadingIsTurnedOnReachesTheOtherUserHiddenUntilReadAndItsSenderIsTold() {
        ImServer im = AppEnv.servers().im;
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = ChatSteps.openChatWithBob(main, "are you there?");
        ChatSteps.tap(chat, ChatAddFragment.NON_TRACE);
        // The mode's dark screen shows its tip in light words, the text box and the texts on light fields.
        assertTrue(Color.luminance(((TextView) chat.findViewById(R.id.non_trace_text)).getCurrentTextColor()) > 0.5f);
        assertTrue(light(chat.findViewById(R.id.chat_bottom_edit).getBackground()));
        AppEnv.type(chat, R.id.chat_bottom_edit, "gone once read");
        AppEnv.tap(chat, R.id.chat_send_btn);
        AppEnv.await(() -> ChatSendTest.cell(chat, "gone once read") != null);
        assertTrue(light(ChatSendTest.cell(chat, "gone once read").bubbleLayout.getBackground()));
        int nonTrace = MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT.getValue();
        AppEnv.await(() -> im.sentBy("alice").stream().anyMatch(m -> m.get("subType").getAsInt() == nonTrace
                && "\"gone once read\"".equals(m.get("body").toString())));

        // Alice logs out, and Bob logs in on the phone and opens his chat with her.
        chat.onBackPressed();
        LoginActivity login = AppEnv.logout(main);
        AppEnv.type(login, R.id.username_input, "bob");
        AppEnv.type(login, R.id.password_input, "bob-pw");
        AppEnv.tap(login, R.id.login_button);
        V5ChatActivity bobs = SessionListTest.openChat(AppEnv.next(MainActivity.class), ImServer.p2pSid("alice", "bob"));

        // The text waits behind the non-trace cell's placeholder and mark until Bob taps it.
        String placeholder = bobs.getString(R.string.p_session_non_trace_txt_placeholder);
        AppEnv.await(() -> ChatSendTest.cell(bobs, placeholder) != null);
        assertEquals(View.VISIBLE, ChatSendTest.cell(bobs, placeholder).nonTrackLogo.getVisibility());
        assertNull(ChatSendTest.cell(bobs, "gone once read"));

        // Bob reads it, and its read notice goes to Alice.
        AppEnv.tap(ChatSendTest.content(ChatSendTest.cell(bobs, placeholder)));
        AppEnv.await(() -> ChatSendTest.cell(bobs, "gone once read") != null);
        MessageType.SubType read = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE;
        AppEnv.await(() -> im.sentBy("bob").stream().anyMatch(m -> m.get("type").getAsInt() == read.getMainType()
                && m.get("subType").getAsInt() == read.getValue() && "alice".equals(m.get("toId").getAsString())));
    }

    private static boolean light(Drawable fill) {
        return fill instanceof ColorDrawable && Color.luminance(((ColorDrawable) fill).getColor()) > 0.5f;
    }
}
