package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.im.core.MessageDao;
import stubs.im.ImServer;

/**
 * The chat screen of a one-to-one session: it sends the text typed into it to the other user and
 * shows it, sends nothing for an empty box, shows what the other user sends, and recalls a sent
 * message from its menu; the read receipts that it sends stay out of its list. The chat opens from
 * the other user's row in the session tab. In a group's chat the user's own texts stand at the end,
 * a member's at the start under the member's name. The bar's back label stays on one line beside a
 * group's long name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private final ImServer im = AppEnv.servers().im;

    /** The chat with Bob, from his row in the session tab once a text of his came. */
    private V5ChatActivity openChatWithBob() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.sendText("bob", "alice", "are you there?");
        return SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    @Test
    public void theSendButtonSendsTheTypedTextToTheOtherUser() {
        V5ChatActivity activity = openChatWithBob();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);

        edit.setText("hello from the chat");
        AppEnv.tap(activity.findViewById(R.id.chat_send_btn));

        AppEnv.await(() -> sent("hello from the chat") != null);
        JsonObject message = sent("hello from the chat");
        assertEquals("bob", message.get("toId").getAsString());
        assertEquals("hello from the chat", message.get("body").getAsString());
        assertTrue(edit.getText().toString().isEmpty());
        AppEnv.await(() -> shown(activity).contains("hello from the chat"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        V5ChatActivity activity = openChatWithBob();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        View send = activity.findViewById(R.id.chat_send_btn);
        assertFalse(AppEnv.laidOut(send).isShown());

        // The send button shows once there is text, and goes again when the text is cleared.
        edit.setText("x");
        assertTrue(AppEnv.laidOut(send).isShown());
        edit.setText("");
        assertFalse(AppEnv.laidOut(send).isShown());
    }

    @Test
    public void aTextFromTheOtherUserShowsInTheOpenChat() {
        V5ChatActivity activity = openChatWithBob();

        im.sendText("bob", "alice", "hi alice, from bob");

        AppEnv.await(() -> shown(activity).contains("hi alice, from bob"));
        // No tip stands over the list while there is nothing to tell (the history's sync tip shows while it syncs).
        ViewGroup tips = activity.findViewById(R.id.chat_tooltips_layout);
        for (int i = 0; i < tips.getChildCount(); i++) {
            assertFalse(tips.getChildAt(i).isShown());
        }
    }

    @Test
    public void recallFromTheMessageMenuRecallsTheSentMessageAtTheServer() {
        V5ChatActivity activity = openChatWithBob();
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        edit.setText("to be recalled");
        AppEnv.tap(activity.findViewById(R.id.chat_send_btn));
        AppEnv.await(() -> cell(activity, "to be recalled") != null
                && cell(activity, "to be recalled").itemView.isAttachedToWindow()
                && sent("to be recalled") != null);
        String mid = sent("to be recalled").get("mid").getAsString();
        AppEnv.await(() -> {
            IMMessage stored = stored(mid);
            return stored != null && stored.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS;
        });
        AppEnv.await(() -> true);

        AppEnv.press(content(cell(activity, "to be recalled")));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        AppEnv.tap(option(menu.getContentView(), activity.getString(R.string.mc_chat_pop_menu_withdrawn)));

        // Read receipts of Bob's texts may go out after the recall: look for the recall itself.
        int cancel = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL.getValue();
        AppEnv.await(() -> im.sentBy("alice").stream().anyMatch(m -> m.get("subType").getAsInt() == cancel
                && m.get("body").toString().contains(mid)));
        JsonObject notice = im.sentBy("alice").stream().filter(m -> m.get("subType").getAsInt() == cancel
                && m.get("body").toString().contains(mid)).findFirst().get();
        assertEquals("bob", notice.get("toId").getAsString());
    }

    @Test
    public void theReadReceiptThatTheChatSendsIsNotShownInIt() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // Bob's phone mentions the other user of a one-to-one chat in each text.
        String mid = im.sendMention("bob", "alice", "did you read it?", "alice").get("mid").getAsString();
        V5ChatActivity activity = SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));

        // Bob is told that Alice read his text, and her chat shows the text alone.
        AppEnv.await(() -> im.sentBy("alice").stream().anyMatch(m -> m.get("type").getAsInt() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()
                && m.get("subType").getAsInt() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.getValue()
                && m.get("body").toString().contains(mid)));
        AppEnv.await(() -> shown(activity).contains("did you read it?"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shown(activity).contains(activity.getString(R.string.mc_chat_unknown_type)));
    }

    @Test
    public void inAGroupTheUsersOwnTextsStandAtTheEndAndAMembersBesideItsPictureUnderItsName() {
        String team = im.createTeam("alice", "Row Team", List.of("bob")).get("team_id").getAsString();
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Row Team");
        im.sendText("bob", team, "from bob");
        AppEnv.await(() -> cell(chat, "from bob") != null);
        AppEnv.type(chat, R.id.chat_bottom_edit, "from alice");
        AppEnv.tap(chat, R.id.chat_send_btn);
        AppEnv.await(() -> cell(chat, "from alice") != null);
        AppEnv.laidOut(chat.findViewById(R.id.chat_list_view));

        V5ChatCellHolder bob = cell(chat, "from bob");
        V5ChatCellHolder alice = cell(chat, "from alice");
        Rect bobs = ChatSteps.onScreen(bob.bubbleLayout);
        Rect alices = ChatSteps.onScreen(alice.bubbleLayout);
        assertTrue(alices.left > bobs.left && alices.right > bobs.right);
        // Each picture stands beside its bubble: Bob's before his, Alice's after hers.
        Rect bobsAvatar = ChatSteps.onScreen(bob.avatar);
        Rect alicesAvatar = ChatSteps.onScreen(alice.avatar);
        assertTrue(bobsAvatar.right <= bobs.left && bobsAvatar.bottom > bobs.top);
        assertTrue(alicesAvatar.left >= alices.right && alicesAvatar.bottom > alices.top);
        // Bob's name stands over his bubble, the time over the first text's row.
        assertTrue(bob.name.isShown() && ChatSteps.onScreen(bob.name).bottom <= bobs.top);
        Rect time = ChatSteps.onScreen(bob.datetime);
        assertTrue(bob.datetime.isShown() && time.bottom <= bobsAvatar.top);
        assertTrue(Math.abs(time.centerX() - ChatSteps.onScreen(bob.itemView).centerX()) < 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void besideALongGroupNameTheBarsBackLabelStaysOnOneLine() {
        // Words measured as a phone measures them, drawn by a display that draws a frame every 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        String name = "Quarterly Planning and Budget Review Team";
        im.createTeam("alice", name, List.of("bob"));
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), name);
        TextView back = AppEnv.laidOut(chat.getNavigationButton());
        assertEquals(back.getText().toString(), 1, back.getLineCount());
        Where.inARow(back, chat.findViewById(chat.getToolbarTitleId()));
    }

    /** The last text that Alice sent with these words, as the IM server has it. */
    private JsonObject sent(String text) {
        List<JsonObject> sent = im.sentBy("alice");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).get("body").isJsonPrimitive() && text.equals(sent.get(i).get("body").getAsString())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The cell of the chat's list whose texts include the text. */
    public static V5ChatCellHolder cell(V5ChatActivity activity, String text) {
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

    /** Where a finger on the cell's bubble lands: a text's words, which fill its bubble, or the bubble. */
    public static View content(V5ChatCellHolder cell) {
        return cell.innerHolder instanceof V5ChatCellHolder.TextHolder ? cell.asTextHolder().text : cell.bubbleLayout;
    }

    /** The menu option that shows the text: the nearest view above it that takes clicks. */
    public static View option(View root, String text) {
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
