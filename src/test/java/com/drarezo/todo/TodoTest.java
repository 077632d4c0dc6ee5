package com.drarezo.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.im.ImRestServer;
import stubs.im.ImServer;

/**
 * To-dos: a received message marked as a to-do from its menu in the chat is kept on the to-do
 * server and shows in the to-do list that the session tab's header opens; its "handled" button
 * finishes it there and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    @Test
    public void marksAMessageAsATodoListsItAndFinishesIt() {
        ImRestServer imRest = AppEnv.servers().imRest;
        MainActivity main = AppEnv.loginAs("rhea", "7202", "Rhea", "rhea-pw");
        String mid = AppEnv.servers().im.sendText("bob", "rhea", "please review").get("mid").getAsString();
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("rhea", "bob"));
        AppEnv.await(() -> ChatSendTest.cell(chat, "please review") != null
                && ChatSendTest.cell(chat, "please review").itemView.isAttachedToWindow());
        AppEnv.press(ChatSendTest.content(ChatSendTest.cell(chat, "please review")));
        AppEnv.tap(ChatSendTest.option(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.p_session_chat_pop_menu_msg_todo)));
        AppEnv.await(() -> imRest.todos("rhea").contains(mid));

        chat.onBackPressed();
        AppEnv.tap(main, R.id.tv_later_on);
        TodoListNewActivity todos = AppEnv.next(TodoListNewActivity.class);
        AppEnv.await(() -> todos.adapter.getItemCount() == 1);

        RecyclerView list = todos.findViewById(R.id.recycler_view);
        AppEnv.laidOut(list);
        // The row swiped open uncovers its "handled" button.
        SessionListTest.swipeOpen((SwipeLayout) list.getChildAt(0));
        AppEnv.tap(list.getChildAt(0).findViewById(R.id.tv_action));
        AppEnv.await(() -> todos.adapter.getItemCount() == 0);
        assertEquals(0, imRest.todos("rhea").size());
    }
}
