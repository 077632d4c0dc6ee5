package com.drarezo.session.chat;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.SessionListTest;
import com.goertek.im.R;

import java.util.Arrays;

import stubs.im.ImServer;

/**
 * The steps into a one-to-one chat as a user takes them: the other user's text comes in, and a tap
 * on its row in the session tab opens the chat; the "+" panel's entries are tapped in the chat.
 */
public final class ChatSteps {
    private ChatSteps() {
    }

    /** Bob sends Alice the text; his row in her session tab opens the chat with him. */
    public static V5ChatActivity openChatWithBob(MainActivity main, String text) {
        AppEnv.servers().im.sendText("bob", "alice", text);
        return SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    /** The chat's "+" button, then the panel's entry. */
    public static void tap(V5ChatActivity chat, ChatExt entry) {
        AppEnv.tap(chat, R.id.chat_bottom_more_btn);
        ChatAddFragment panel = (ChatAddFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ChatAddFragment.class.getName());
        int position = Arrays.asList(((ChatExtAdapter) panel.chatAddList.getAdapter()).array).indexOf(entry);
        assertTrue(position >= 0);
        RecyclerView list = panel.chatAddList;
        // Laid out as on a phone's screen, then swiped to the entry's page.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
            list.scrollToPosition(position);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppEnv.idle();
    }
}
