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

import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.serviceno.ServiceNoServer;

/**
 * Finding service accounts by name, and following one from the list of all accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnTestApplication.class)
public class ServiceSearchAddTest {
    private ServiceNoServer server;

    @Before
    public void setUp() throws Exception {
        server = new ServiceNoServer(SnTestApplication.ACCOUNTS);
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addService("sn2", "Canteen", "Menus of the week");
        SnTestApplication.snHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        ServiceBean.doLogout();
        server.close();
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
        // The list has a search row above the two accounts.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_subscribe).performClick();

        waitFor(() -> server.isSubscribed("sn2") && shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sn2", chat.getStringExtra("sid"));
        ServiceInfo kept = new ServiceDao(RuntimeEnvironment.getApplication()).queryBySid("sn2");
        assertTrue(kept.isHasSubed());
    }
}
