package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.MessageReadStateActivityV5;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.goertek.im.R;
import com.google.gson.JsonArray;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

/**
 * A message's menu in the chat screen: reply quotes it in the next text sent, forward sends it to
 * another chat chosen in the chooser; and the read state of a mention in a group lists who has
 * read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {
    private ImTestEnv env;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private V5ChatActivity openChat(String sid, String uid, String name) {
        return open(V5ChatActivity.class, V5ChatActivity.intent(RuntimeEnvironment.getApplication())
                .sid(sid).uid(uid).rollback(2).name(name).appkey(MIMClient.getAppKey()).get());
    }

    private V5ChatActivity openChatWithBob() {
        return openChat(SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid()), "bob", "Bob");
    }

    /** Waits for Bob's text to show, long-presses it and picks the menu's option. */
    private static void pick(V5ChatActivity activity, String text, int option) {
        ImTestEnv.await(() -> ChatSendTest.cell(activity, text) != null
                && ChatSendTest.cell(activity, text).itemView.isAttachedToWindow());
        ChatSendTest.cell(activity, text).bubbleLayout.performLongClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ChatSendTest.option(menu.getContentView(), activity.getString(option)).performClick();
    }

    /** The last message Alice sent whose body holds the text. */
    private JsonObject sent(String text) {
        List<JsonObject> sent = env.im.sentBy("alice");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).has("body") && sent.get(i).get("body").toString().contains(text)) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void aReplySendsTheTypedTextWithTheQuotedMessage() {
        V5ChatActivity activity = openChatWithBob();
        env.im.sendText("bob", "alice", "lunch at one?");
        pick(activity, "lunch at one?", R.string.mc_chat_pop_menu_reply);

        ((EditText) activity.findViewById(R.id.chat_bottom_edit)).setText("yes, see you");
        activity.findViewById(R.id.chat_send_btn).performClick();

        ImTestEnv.await(() -> sent("yes, see you") != null);
        JsonObject reply = sent("yes, see you");
        assertEquals(MessageType.SubType.MESSAGE_CHAT_RICHTEXT.getValue(), reply.get("subType").getAsInt());
        JsonArray elements = reply.getAsJsonArray("body");
        assertEquals("lunch at one?", elements.get(0).getAsJsonObject().get("quoteText").getAsString());
        assertEquals("yes, see you", elements.get(1).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void forwardSendsTheMessageToTheChatChosenInTheChooser() {
        V5ChatActivity activity = openChatWithBob();
        env.im.sendText("bob", "alice", "meet at noon");
        pick(activity, "meet at noon", R.string.mc_chat_pop_menu_transfer);

        ImTestEnv.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseActivity.class.getName(), intent.getComponent().getClassName());
        ChooseActivity choose = open(ChooseActivity.class, intent);
        // The chooser's lists load 400 ms after they show (McChooseFragment.getDelay).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        choose.setResult(UserSelectedItem.compact("carol", ImTestEnv.APP_KEY));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ImTestEnv.await(() -> sent("meet at noon") != null);
        JsonObject forwarded = sent("meet at noon");
        assertEquals("carol", forwarded.get("toId").getAsString());
        assertEquals("alice|carol", forwarded.get("sId").getAsString());
    }

    @Test
    public void theReadStateOfAMentionListsWhoHasReadIt() throws Exception {
        String sid = TeamManager.getInstance().create(new String[]{"bob", "carol"},
                new String[]{ImTestEnv.APP_KEY, ImTestEnv.APP_KEY}, new String[]{"Bob", "Carol"},
                "", "alice", "Project", 0, "").getTeam_id();
        V5ChatActivity activity = openChat(sid, sid, "Project");
        activity.addRemind("bob", ImTestEnv.APP_KEY, "Bob");
        activity.addRemind("carol", ImTestEnv.APP_KEY, "Carol");
        ((EditText) activity.findViewById(R.id.chat_bottom_edit)).append("please read");
        activity.findViewById(R.id.chat_send_btn).performClick();
        ImTestEnv.await(() -> sent("please read") != null);
        String mid = sent("please read").get("mid").getAsString();

        ImTestEnv.await(() -> readState(activity) != null);
        readState(activity).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(mid, intent.getStringExtra("msgId"));
        MessageReadStateActivityV5 state = open(MessageReadStateActivityV5.class, intent);
        ImTestEnv.await(() -> state.unreadAdapter.getItemCount() == 2 && state.readAdapter.getItemCount() == 0);

        MessageType.SubType receipt = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ;
        JsonArray mids = new JsonArray();
        mids.add(mid);
        JsonObject body = new JsonObject();
        body.add("mids", mids);
        env.im.send("bob", "alice", receipt.getMainType(), receipt.getValue(), body);

        ImTestEnv.await(() -> state.unreadAdapter.getItemCount() == 1 && state.readAdapter.getItemCount() == 1);
        assertEquals(state.getString(R.string.unread, 1), state.binding.tabLayout.getTabAt(0).getText().toString());
        assertEquals(state.getString(R.string.readed, 1), state.binding.tabLayout.getTabAt(1).getText().toString());
    }

    /** The shown read-state label of the user's own message in the chat. */
    private static View readState(V5ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof V5ChatCellHolder && ((V5ChatCellHolder) holder).readState != null
                    && ((V5ChatCellHolder) holder).readState.getVisibility() == View.VISIBLE
                    && ((V5ChatCellHolder) holder).readState.hasOnClickListeners()) {
                return ((V5ChatCellHolder) holder).readState;
            }
        }
        return null;
    }
}
