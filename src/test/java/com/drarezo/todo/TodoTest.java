package com.drarezo.todo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.core.MessageDao;

/**
 * To-dos: a received message marked as a to-do (the chat menu's action) is kept on the to-do
 * server and shows in the to-do list; its "handled" button finishes it there and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
    private ImTestEnv env;

    @Before
    public void startFromTheLauncher() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @Test
    public void marksAMessageAsATodoListsItAndFinishesIt() throws Exception {
        String mid = env.im.sendText("bob", "alice", "please review").get("mid").getAsString();
        ImTestEnv.await(() -> stored(mid) != null);
        TodoListNewActivity todos = Robolectric.buildActivity(TodoListNewActivity.class).setup().get();

        new ChatPopupMenuHelper.TodoAction(todos).action(todos, null, null, stored(mid), 0);
        ImTestEnv.await(() -> env.imRest.todos("alice").contains(mid));
        ImTestEnv.await(() -> todos.adapter.getItemCount() == 1);

        RecyclerView list = todos.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.tv_action).performClick();
        ImTestEnv.await(() -> todos.adapter.getItemCount() == 0);
        assertEquals(0, env.imRest.todos("alice").size());
    }

    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            return null;
        }
    }
}
