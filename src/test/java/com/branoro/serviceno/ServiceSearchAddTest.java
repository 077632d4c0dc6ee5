package com.branoro.serviceno;

import static com.branoro.serviceno.ServiceChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceInfo;
import com.drarezo.AppEnv;
import com.drarezo.session.GroupSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.serviceno.ServiceNoServer;

/**
 * Finding service accounts by name, and following one from the list of all accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSearchAddTest {
    private ServiceNoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppEnv.servers().serviceNo;
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addService("sn2", "Canteen", "Menus of the week");
        AppEnv.login("alice", "alice-pw");
    }

    @Test
    public void searchFindsByNameAndAnEmptyQueryFindsNothing() throws Exception {
        ServiceSearchActivity activity = Robolectric.buildActivity(ServiceSearchActivity.class).setup().get();
        activity.search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.adapter.getCount());

        activity.search.setText("travel");
        waitFor(() -> activity.adapter.getCount() == 1);
        ListView list = activity.listView;
        assertEquals("sn1", ((ServiceInfo) list.getAdapter().getItem(0)).getSid());
        assertEquals(View.GONE, activity.empty_layout.getVisibility());
    }

    @Test
    public void followingAnAccountKeepsItAndOpensItsChat() throws Exception {
        ServiceAddActivity activity = Robolectric.buildActivity(ServiceAddActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The list has a search row above the accounts (the run's server may hold more than these two).
        waitFor(() -> GroupSteps.showing(GroupSteps.laidOut(list), "Canteen") != null);
        View row = GroupSteps.showing(list, "Canteen");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_subscribe).performClick();

        waitFor(() -> server.isSubscribed("sn2") && shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sn2", chat.getStringExtra("sid"));
        ServiceInfo kept = new ServiceDao(RuntimeEnvironment.getApplication()).queryBySid("sn2");
        assertTrue(kept.isHasSubed());
    }
}
