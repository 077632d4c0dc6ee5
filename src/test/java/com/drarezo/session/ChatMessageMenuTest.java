package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.session.adapter.MessageReadAdapterV5;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.MessageReadStateActivityV5;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.goertek.im.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.im.ImServer;

/**
 * A message's menu in the chat screen: reply quotes it in the next text sent, forward sends it to
 * another chat chosen in the chooser; and the read state of a mention in a group lists who has
 * read it. Each chat opens from the app's own lists: Bob's row in the session tab, the group
 * found by its name with the session tab's search.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {
    private final ImServer im = AppEnv.servers().im;

    /** The chat with Bob, from his row in the session tab once his text came. */
    private static V5ChatActivity openChatWithBob(MainActivity main) {
        return SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    /** Waits for Bob's text to show, long-presses it and picks the menu's option. */
    public static void pick(V5ChatActivity activity, String text, int option) {
        pick(activity, text, activity.getString(option));
    }

    /** The same with the menu's word: an option's, or a face of its row of faces. */
    private static void pick(V5ChatActivity activity, String text, String word) {
        AppEnv.tap(ChatSendTest.option(menu(activity, text), word));
    }

    /** Waits for Bob's text to show, long-presses it and gives the menu that shows. */
    private static View menu(V5ChatActivity activity, String text) {
        AppEnv.await(() -> ChatSendTest.cell(activity, text) != null
                && ChatSendTest.cell(activity, text).itemView.isAttachedToWindow());
        // A press that the list's settling cancels shows no menu: the user presses again.
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        AppEnv.await(() -> {
            if (shadowOf(activity.getApplication()).getLatestPopupWindow() == before) {
                AppEnv.press(ChatSendTest.content(ChatSendTest.cell(activity, text)));
            }
            return shadowOf(activity.getApplication()).getLatestPopupWindow() != before;
        });
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The last message Alice sent whose body holds the text. */
    private JsonObject sent(String text) {
        return sent("alice", text);
    }

    /** The last message the user sent whose body holds the text. */
    private JsonObject sent(String uid, String text) {
        List<JsonObject> sent = im.sentBy(uid);
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).has("body") && sent.get(i).get("body").toString().contains(text)) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** A reply sends the typed text with the quoted message, and shows its quote above its answer in a bubble a few lines high, in Alice's reply and in Bob's. */
    @Test
    public void aReplySendsTheTypedTextWithTheQuotedMessage() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.sendText("bob", "alice", "lunch at one?");
        V5ChatActivity activity = openChatWithBob(main);
        pick(activity, "lunch at one?", R.string.mc_chat_pop_menu_reply);

        ((EditText) activity.findViewById(R.id.chat_bottom_edit)).setText("yes, see you");
        AppEnv.tap(activity, R.id.chat_send_btn);

        AppEnv.await(() -> sent("yes, see you") != null);
        JsonObject reply = sent("yes, see you");
        assertEquals(MessageType.SubType.MESSAGE_CHAT_RICHTEXT.getValue(), reply.get("subType").getAsInt());
        JsonArray elements = reply.getAsJsonArray("body");
        assertEquals("lunch at one?", elements.get(0).getAsJsonObject().get("quoteText").getAsString());
        assertEquals("yes, see you", elements.get(1).getAsJsonObject().get("text").getAsString());

        JsonArray answer = elements.deepCopy();
        answer.get(1).getAsJsonObject().addProperty("text", "great, at one");
        im.send("bob", "alice", reply.get("type").getAsInt(), reply.get("subType").getAsInt(), answer);
        for (String text : new String[] {"yes, see you", "great, at one"}) {
            AppEnv.await(() -> ChatSendTest.cell(activity, text) != null);
            View bubble = AppEnv.laidOut(ChatSendTest.cell(activity, text).bubbleLayout);
            TextView quote = GroupSteps.showing(bubble, "lunch at one?");
            TextView words = GroupSteps.showing(bubble, text);
            Where.above(quote, words);
            int[] top = new int[2];
            int[] quoteTop = new int[2];
            bubble.getLocationOnScreen(top);
            quote.getLocationOnScreen(quoteTop);
            assertTrue(text + ": the quote inside its bubble", quoteTop[1] >= top[1]);
            assertTrue(text + ": a bubble a few lines high", bubble.getHeight() < 4 * words.getLineHeight());
        }
    }

    /**
     * The menu of Bob's text shows its faces row whole and each option's label on one line, and so
     * does select mode's bar that its Select shows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMenuShowsItsFacesWholeAndEachLabelOnOneLine() {
        // Words measured as a phone measures them, drawn by a display that draws a frame every 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.sendText("bob", "alice", "ship it today?");
        V5ChatActivity activity = openChatWithBob(main);
        View menu = AppEnv.laidOut(menu(activity, "ship it today?"));

        ViewGroup faces = menu.findViewById(R.id.reply_sticker_layout);
        assertTrue(faces.isShown());
        assertEquals("the faces row as tall as its faces", faces.getChildAt(0).getHeight(), faces.getHeight());
        assertOnOneLine(menu);

        // Its Select shows select mode's bar: each entry's word on one line, the three as high as each other.
        AppEnv.tap(ChatSendTest.option(menu, activity.getString(R.string.mc_chat_pop_menu_select)));
        ViewGroup bar = AppEnv.laidOut(activity.findViewById(R.id.view_message_more));
        assertOnOneLine(bar);
        for (int i = 1; i < 3; i++) {
            assertEquals(bar.getChildAt(0).getTop(), bar.getChildAt(i).getTop());
            assertEquals(bar.getChildAt(0).getHeight(), bar.getChildAt(i).getHeight());
        }
    }

    /** The words shown under the root each stand on one line. */
    private static void assertOnOneLine(View root) {
        if (root instanceof TextView && root.isShown()) {
            assertEquals(((TextView) root).getText().toString(), 1, ((TextView) root).getLineCount());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                assertOnOneLine(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** A face chosen from the menu of Bob's text shows under it in Alice's name, once the IM server's notice of the reply comes. */
    @Test
    public void aFaceChosenFromTheMenuShowsUnderTheMessage() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.sendText("bob", "alice", "ship it today?");
        V5ChatActivity activity = openChatWithBob(main);
        pick(activity, "ship it today?", "\uD83D\uDC4D");

        AppEnv.await(() -> {
            View faces = ChatSendTest.cell(activity, "ship it today?").itemView.findViewById(R.id.reply_sticker_layout);
            return faces.isShown() && GroupSteps.showing(faces, "\uD83D\uDC4D Alice") != null;
        });
    }

    @Test
    public void forwardSendsTheMessageToTheChatChosenInTheChooser() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.sendText("carol", "alice", "see you later");
        im.sendText("bob", "alice", "meet at noon");
        V5ChatActivity activity = openChatWithBob(main);
        pick(activity, "meet at noon", R.string.mc_chat_pop_menu_transfer);

        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        View chats = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chats), "Carol") != null);
        GroupSteps.tap(chats, "Carol");
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppEnv.await(() -> sent("meet at noon") != null);
        JsonObject forwarded = sent("meet at noon");
        assertEquals("carol", forwarded.get("toId").getAsString());
        assertEquals("alice|carol", forwarded.get("sId").getAsString());
    }

    /**
     * Select mode's bar: Forward, Favourite and Delete show and stay disabled until a message is
     * ticked; two ticked messages go one by one to Carol, then to the favourites as one, and once
     * ticked again out of the chat.
     */
    @Test
    public void selectModeForwardsSavesAndDeletesTheTickedMessages() {
        MainActivity main = AppEnv.loginAs("selma", "3409", "Selma", "selma-pw");
        im.sendText("carol", "selma", "hello selma");
        im.sendText("bob", "selma", "first note");
        im.sendText("bob", "selma", "second note");
        V5ChatActivity activity = SessionListTest.openChat(main, ImServer.p2pSid("selma", "bob"));

        View bar = tickBoth(activity);
        GroupSteps.tap(bar, activity.getString(R.string.mc_chat_pop_menu_transfer));
        GroupSteps.tapInDialog(activity, activity.getResources().getStringArray(R.array.p_session_forward_option)[0]);
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        View chats = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chats), "Carol") != null);
        GroupSteps.tap(chats, "Carol");
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.await(() -> sent("selma", "first note") != null && sent("selma", "second note") != null);
        assertEquals("carol", sent("selma", "first note").get("toId").getAsString());
        assertEquals("carol", sent("selma", "second note").get("toId").getAsString());

        // The chooser closes; the chat stays in select mode with both ticked.
        AppEnv.await(choose::isFinishing);
        GroupSteps.tap(bar, activity.getString(R.string.mc_chat_pop_menu_favorite));
        // Two messages are saved as one favourite, their chat history.
        AppEnv.await(() -> AppEnv.servers().favorites.favorites("selma").size() == 1);
        assertEquals("first notesecond note", AppEnv.servers().favorites.favorites("selma").get(0).get("title"));

        bar = tickBoth(activity);
        GroupSteps.tap(bar, activity.getString(R.string.mc_chat_pop_menu_delete));
        AppEnv.await(() -> ChatSendTest.cell(activity, "first note") == null && ChatSendTest.cell(activity, "second note") == null);
    }

    /**
     * Selects "first note" from its menu, which ticks it; unticked, the bar's three entries are
     * disabled; with both notes ticked, they are enabled.
     */
    private static View tickBoth(V5ChatActivity activity) {
        pick(activity, "first note", R.string.mc_chat_pop_menu_select);
        View bar = GroupSteps.laidOut(activity.findViewById(R.id.view_message_more));
        int[] words = {R.string.mc_chat_pop_menu_transfer, R.string.mc_chat_pop_menu_favorite, R.string.mc_chat_pop_menu_delete};
        AppEnv.tap(ChatSendTest.cell(activity, "first note").checkBox);
        for (int word : words) {
            assertFalse(ChatSendTest.option(bar, activity.getString(word)).isEnabled());
        }
        AppEnv.tap(ChatSendTest.cell(activity, "first note").checkBox);
        AppEnv.tap(ChatSendTest.cell(activity, "second note").checkBox);
        for (int word : words) {
            assertTrue(ChatSendTest.option(bar, activity.getString(word)).isEnabled());
        }
        return bar;
    }

    @Test
    public void theReadStateOfAMentionListsWhoHasReadIt() {
        im.createTeam("alice", "Read Receipt Team", List.of("bob", "carol"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity activity = GroupSteps.openGroupChat(main, "Read Receipt Team");
        EditText edit = activity.findViewById(R.id.chat_bottom_edit);
        // "@" opens the chooser of the group's members; the host hands the two chosen back.
        edit.append("@");
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
        View members = chooser.findViewById(R.id.list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(members), "Carol") != null);
        GroupSteps.tap(members, "Bob");
        GroupSteps.tap(members, "Carol");
        AppEnv.tap(chooser, R.id.ok_btn);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppEnv.idle();
        edit.append("please read");
        AppEnv.tap(activity, R.id.chat_send_btn);
        AppEnv.await(() -> sent("please read") != null);
        String mid = sent("please read").get("mid").getAsString();

        AppEnv.await(() -> readState(activity) != null);
        AppEnv.tap(readState(activity));
        MessageReadStateActivityV5 state = AppEnv.next(MessageReadStateActivityV5.class);
        assertEquals(mid, state.getIntent().getStringExtra("msgId"));
        AppEnv.await(() -> state.unreadAdapter.getItemCount() == 2 && state.readAdapter.getItemCount() == 0);
        // Each person's row: the picture, then the name beside it.
        RecyclerView unread = state.recyclerViews.get(0);
        AppEnv.await(() -> GroupSteps.showing(AppEnv.laidOut(unread), "Bob") != null);
        MessageReadAdapterV5.ViewHolder bob = (MessageReadAdapterV5.ViewHolder) unread.findContainingViewHolder(GroupSteps.showing(unread, "Bob"));
        Where.inARow(bob.getIcon(), bob.getNickname());

        MessageType.SubType receipt = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ;
        JsonArray mids = new JsonArray();
        mids.add(mid);
        JsonObject body = new JsonObject();
        body.add("mids", mids);
        im.send("bob", "alice", receipt.getMainType(), receipt.getValue(), body);

        AppEnv.await(() -> state.unreadAdapter.getItemCount() == 1 && state.readAdapter.getItemCount() == 1);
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
