package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.ServerNoSessionListActivity;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A service account's push, as the IM server delivers it, is listed under the service numbers of
 * the sessions tab, and its chat shows the push's content with the time it was pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {

    @Test
    public void aPushIsListedAndShownInItsAccountsChat() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.servers().im.pushService("sn9", "Canteen", "alice", "Soup of the day: lentils");

        ServiceChatActivity chat = openChat(main, "Soup of the day: lentils");
        AppEnv.await(() -> chat.adapter.getItemCount() > 0);
        RecyclerView rows = (RecyclerView) GroupSteps.laidOut(chat.binding.recycleView);
        View last = rows.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView;
        assertEquals("Soup of the day: lentils", ((TextView) last.findViewById(R.id.text)).getText().toString());
        // The time stands over the row and the account's picture beside the text, neither on it.
        Rect text = shown(last.findViewById(R.id.text));
        assertFalse(Rect.intersects(text, shown(last.findViewById(R.id.datetime))));
        assertFalse(Rect.intersects(text, shown(last.findViewById(R.id.avatar))));
        AppEnv.await(() -> chat.adapter.getItem(chat.adapter.getItemCount() - 1).getPushTime() != null);
    }

    private static Rect shown(View view) {
        Rect rect = new Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        return rect;
    }

    /**
     * The chat of the account whose last push shows the text: the service numbers' row of the
     * sessions tab, then the account's row there.
     */
    static ServiceChatActivity openChat(MainActivity main, String text) {
        RecyclerView sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> GroupSteps.laidOut(sessions).findViewById(R.id.iv_server_no) != null);
        AppEnv.tap(sessions.findViewById(R.id.iv_server_no));
        ServerNoSessionListActivity numbers = AppEnv.next(ServerNoSessionListActivity.class);
        RecyclerView accounts = MainTabsTest.find(numbers.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(accounts), text) != null);
        AppEnv.tap(((V5SessionAdapterHolder) accounts.findContainingViewHolder(GroupSteps.showing(accounts, text)))
                .getItemLayout());
        return AppEnv.next(ServiceChatActivity.class);
    }
}
