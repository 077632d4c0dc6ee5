package com.drarezo.session;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.fragment.V5SessionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.im.ImServer;

/** The main screen's messages tab lists the sessions, newest first, each with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {
    private ImTestEnv env;

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @Test
    public void sessionsShowNewestFirstWithTheirUnreadCounts() {
        env.im.sendText("bob", "alice", "one from bob");
        ImTestEnv.await(() -> env.im.unacknowledged("alice") == 0);
        env.im.sendText("carol", "alice", "one from carol");
        ImTestEnv.await(() -> env.im.unacknowledged("alice") == 0);

        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        RecyclerView list = sessions.binding.recyclerView;
        ImTestEnv.await(() -> sessions.adapter.getList().size() == 2 && list.getChildCount() > 1);

        List<IMSession> shown = sessions.adapter.getList();
        assertEquals(ImServer.p2pSid("alice", "carol"), shown.get(0).getSid());
        assertEquals(1, shown.get(0).getUnread());
        assertEquals(ImServer.p2pSid("alice", "bob"), shown.get(1).getSid());
        assertEquals(1, shown.get(1).getUnread());
        // The first row under the header is Carol's, with its count on the badge.
        V5SessionAdapterHolder first = (V5SessionAdapterHolder) list.getChildViewHolder(list.getChildAt(1));
        assertEquals("Carol", first.getItemTitle().getText().toString());
        assertEquals("one from carol", first.getItemSubtitle().getText().toString());
        assertEquals(1, first.getBadge().getBadgeNumber());
    }

    static V5SessionFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof V5SessionFragment) {
                return (V5SessionFragment) fragment;
            }
            V5SessionFragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
