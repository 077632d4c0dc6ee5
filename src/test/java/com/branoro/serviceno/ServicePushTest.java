package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.im.core.SessionManager2;

import com.drarezo.AppEnv;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.ServerNoSessionListActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A service account's push, as the IM server delivers it, is listed under the service numbers of
 * the sessions tab, and its chat shows the push's content with the time it was pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {

    @Test
    public void aPushIsListedAndShownInItsAccountsChat() {
        AppEnv.servers().serviceNo.addService("sn9", "Canteen", "Menus of the week");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.servers().im.pushService("sn9", "alice", "Soup of the day: lentils");
        AppEnv.await(() -> stored("service_no_sn9"));

        RecyclerView sessions = find(main.getSupportFragmentManager().getFragments()).binding.recyclerView;
        AppEnv.await(() -> layout(sessions).findViewById(R.id.iv_server_no) != null);
        sessions.findViewById(R.id.iv_server_no).performClick();
        ServerNoSessionListActivity numbers = AppEnv.next(ServerNoSessionListActivity.class);
        V5SessionFragment list = find(numbers.getSupportFragmentManager().getFragments());
        IMSession[] session = new IMSession[1];
        AppEnv.await(() -> (session[0] = session(list, "service_no_sn9")) != null);
        list.openSession(session[0]);

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        AppEnv.await(() -> chat.adapter.getItemCount() > 0);
        RecyclerView rows = layout(chat.binding.recycleView);
        View last = rows.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView;
        assertEquals("Soup of the day: lentils", ((TextView) last.findViewById(R.id.text)).getText().toString());
        AppEnv.await(() -> chat.adapter.getItem(chat.adapter.getItemCount() - 1).getPushTime() != null);
    }

    /** Whether the app keeps the session. */
    private static boolean stored(String sid) {
        try {
            return SessionManager2.getInstance().query(sid) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list laid out as on a phone screen. */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static IMSession session(V5SessionFragment list, String sid) {
        for (IMSession session : list.adapter.getList()) {
            if (sid.equals(session.getSid())) {
                return session;
            }
        }
        return null;
    }

    private static V5SessionFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof V5SessionFragment) {
                return (V5SessionFragment) fragment;
            }
            V5SessionFragment inner = find(fragment.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
