package com.branoro.serviceno;

import static com.branoro.serviceno.ServiceChatTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.adapter.SNChatAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.serviceno.ServiceNoServer;

/**
 * An account's past pushes from the server, and the followed accounts grouped by kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnTestApplication.class)
public class ServiceHistoryGroupTest {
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
    public void historyShowsTheAccountsPastPushes() throws Exception {
        server.addPush("sn1", "p1", "text", "Office closed on Friday", "2026-12-01 09:00:00");
        server.addPush("sn1", "p2", "text", "New travel rules", "2026-12-02 09:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceHistoryActivity.class);
        intent.putExtra(ServiceHistoryActivity.SID_EXTRA, "sn1");
        ServiceHistoryActivity activity = Robolectric.buildActivity(ServiceHistoryActivity.class, intent).setup().get();
        SNChatAdapter adapter = (SNChatAdapter) activity.chat_list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 2);
        ServicePushInfo newest = adapter.getItem(0);
        assertEquals("New travel rules", newest.getContent());
    }

    @Test
    public void groupsListTheFollowedAccounts() throws Exception {
        ServiceInfo canteen = new ServiceInfo();
        canteen.setSid("sn2");
        ServiceBean.getInstance().addSubscribe(canteen);
        waitFor(() -> server.isSubscribed("sn2"));

        ServiceGroupActivity activity = Robolectric.buildActivity(ServiceGroupActivity.class).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ListAdapter adapter = list.getAdapter();
        assertEquals("sn2", ((ServiceInfo) adapter.getItem(0)).getSid());
    }
}
