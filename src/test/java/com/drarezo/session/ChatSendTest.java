package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.im.core.MessageDao;
import app.im.core.SidTypeResolver;

/**
 * The chat screen of a one-to-one session: it sends the text typed into it to the other user and
 * shows it, sends nothing for an empty box, shows what the other user sends, and recalls a sent
 * message from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private ImTestEnv env;
    private ActivityController<V5ChatActivity> chat;

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        // Leaving the chat, so that a later test's messages from Bob are not read here.
        chat.pause().stop().destroy();
    }

    /** Opens the chat with Bob as the contact card does. */
    private V5ChatActivity openChatWithBob() {
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        Intent intent = V5ChatActivity.intent(RuntimeEnvironment.getApplication())
                .sid(sid).uid("bob").rollback(2).name("Bob").appkey(MIMClient.getAppKey()).get();
        chat = Robolectric.buildActivity(V5ChatActivity.class, intent).setup();
        return chat.get();
    }

    @Test
    public void theSendButtonSendsTheTypedTextToTheOtherUser() {
        V5ChatActivity activity = openChatWithBob();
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
        ImTestEnv.await(() -> shown(activity).contains("hello from the chat"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws InterruptedException {
        V5ChatActivity activity = openChatWithBob();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        edit.setText("x");
        edit.setText("");
        int before = env.im.sentBy("alice").size();

        assertEquals(View.GONE, activity.findViewById(R.id.chat_send_btn).getVisibility());
        activity.findViewById(R.id.chat_send_btn).performClick();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertEquals(before, env.im.sentBy("alice").size());
    }

    @Test
    public void aTextFromTheOtherUserShowsInTheOpenChat() {
        V5ChatActivity activity = openChatWithBob();

        env.im.sendText("bob", "alice", "hi alice, from bob");

        ImTestEnv.await(() -> shown(activity).contains("hi alice, from bob"));
    }

    @Test
    public void recallFromTheMessageMenuRecallsTheSentMessageAtTheServer() {
        V5ChatActivity activity = openChatWithBob();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        edit.setText("to be recalled");
        activity.findViewById(R.id.chat_send_btn).performClick();
        ImTestEnv.await(() -> cell(activity, "to be recalled") != null
                && cell(activity, "to be recalled").itemView.isAttachedToWindow()
                && !env.im.sentBy("alice").isEmpty()
                && "to be recalled".equals(last(env.im.sentBy("alice")).get("body").getAsString()));
        String mid = last(env.im.sentBy("alice")).get("mid").getAsString();
        ImTestEnv.await(() -> {
            IMMessage stored = stored(mid);
            return stored != null && stored.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS;
        });
        ImTestEnv.await(() -> true);

        cell(activity, "to be recalled").bubbleLayout.performLongClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        option(menu.getContentView(), activity.getString(R.string.mc_chat_pop_menu_withdrawn)).performClick();

        ImTestEnv.await(() -> last(env.im.sentBy("alice")).get("body").toString().contains(mid));
        JsonObject notice = last(env.im.sentBy("alice"));
        assertEquals("bob", notice.get("toId").getAsString());
        assertEquals(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL.getValue(), notice.get("subType").getAsInt());
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The cell of the chat's list whose texts include the text. */
    static V5ChatCellHolder cell(V5ChatActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            texts(list.getChildAt(i), out);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (out.contains(text) && holder instanceof V5ChatCellHolder) {
                return (V5ChatCellHolder) holder;
            }
        }
        return null;
    }

    /** The menu option that shows the text: the nearest view above it that takes clicks. */
    static View option(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the chat's message list. */
    static List<String> shown(V5ChatActivity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.findViewById(R.id.chat_list_view), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
