/*
 * Seeds the translate server with one source text in two target languages, has that text arrive as
 * a message, logs in and waits for the translate grant, then opens the chat through the session
 * list. The message's long-press menu translates it, and the English result is awaited. Tapping
 * that translation's extended bubble opens the language sheet, and its second row is picked. The
 * test passes once the stored message's local extras hold the Japanese text. The session and
 * message helpers return null until the list adapter or the message table has the item, so each
 * await retries until the asynchronous load has landed.
 */
package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.start.fragment.MultiLanguageFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.im.core.MessageDao;
import app.im.core.SidTypeResolver;

/**
 * A message translated from its menu, and its language sheet, opened from its translation: it lists
 * the languages that the translation service offers, and the one picked translates the message again.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateLanguagesTest {

    @Test
    public void theSheetListsTheServicesLanguagesAndThePickedOneTranslatesAgain() throws Exception {
        // Two entries for the same source text give the language sheet exactly the two rows
        // awaited below.
        AppEnv.servers().translate.addWord("en", "早上好", "good morning");
        AppEnv.servers().translate.addWord("ja", "早上好", "おはよう");
        // The server's reply carries the new message's id, which is later used to look the message
        // up in the local table.
        String mid = AppEnv.servers().im.sendText("bob", "alice", "早上好").get("mid").getAsString();
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasMxImTranslate);
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        // Waits for sync to bring both the session row and the stored message into the app before
        // the session is opened.
        AppEnv.await(() -> session(sessions, sid) != null && message(mid) != null);
        sessions.openSession(session(sessions, sid));
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        // Translated from the message's menu, whose Translate the start's grants show.
        AppEnv.await(() -> ChatSendTest.cell(chat, "早上好") != null && ChatSendTest.cell(chat, "早上好").itemView.isAttachedToWindow());
        AppEnv.press(ChatSendTest.content(ChatSendTest.cell(chat, "早上好")));
        AppEnv.tap(ChatSendTest.option(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.mc_chat_pop_menu_translate)));
        AppEnv.await(() -> ChatSendTest.cell(chat, "good morning") != null);

        AppEnv.tap(ChatSendTest.cell(chat, "good morning").extendBubbleLayout);
        AppEnv.idle();
        MultiLanguageFragment sheet = (MultiLanguageFragment) chat.getSupportFragmentManager().findFragmentByTag("MultiLanguageFragment");
        // One row per language added above. Row 1 is the second row, which must read Japanese.
        AppEnv.await(() -> sheet.mRecyclerView.getAdapter().getItemCount() == 2);
        View japanese = sheet.mRecyclerView.getChildAt(1);
        assertEquals("Japanese", ((TextView) japanese.findViewById(R.id.tv_name)).getText().toString());
        AppEnv.tap(japanese);

        // Passes only once the second translation has been written into the message's local extras
        // under extra_translate_content.
        AppEnv.await(() -> "おはよう".equals(message(mid).getLocalExtValue("extra_translate_content")));
    }

    private static IMSession session(V5SessionFragment sessions, String sid) {
        for (IMSession session : sessions.adapter.getList()) {
            if (sid.equals(session.getSid())) {
                return session;
            }
        }
        // Returning null lets the await keep polling until the session arrives in the adapter.
        return null;
    }

    private static IMMessage message(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            // A query failure fails the test instead of reading as a message that has not arrived
            // yet.
            throw new AssertionError(e);
        }
    }
}
