package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceInfo;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.SubscriptionSearchAdapter;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.GroupSteps;
import com.drarezo.widget.McSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.serviceno.ServiceNoServer;

/**
 * Finding service accounts by name on the service accounts' own search screen, and following one
 * from the list of all accounts, or from the app's search.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSearchAddTest {
    private ServiceNoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppEnv.servers().serviceNo;
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addService("sn2", "Canteen", "Menus of the week");
    }

    @Test
    public void searchFindsByNameAndAnEmptyQueryFindsNothing() throws Exception {
        // The search screen opens only where the system's search can't be had: the add screen's
        // search row opens the app's search (ServiceAccountScreensTest).
        AppEnv.login("alice", "alice-pw");
        ServiceSearchActivity activity = Robolectric.buildActivity(ServiceSearchActivity.class).setup().get();
        activity.search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.adapter.getCount());

        activity.search.setText("travel");
        AppEnv.await(() -> activity.adapter.getCount() == 1);
        ListView list = activity.listView;
        assertEquals("sn1", ((ServiceInfo) list.getAdapter().getItem(0)).getSid());
        assertEquals(View.GONE, activity.empty_layout.getVisibility());

        // Back shows the back arrow and leaves the screen.
        ImageView back = activity.findViewById(R.id.actionbar_back_iv);
        assertEquals(R.drawable.mc_ic_navigation_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        AppEnv.tap(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchThatFindsNothingClearsTheEarlierResults() throws Exception {
        AppEnv.login("alice", "alice-pw");
        ServiceSearchActivity activity = Robolectric.buildActivity(ServiceSearchActivity.class).setup().get();
        activity.search.setText("travel");
        AppEnv.await(() -> activity.adapter.getCount() == 1);

        activity.search.setText("travelzzq");
        AppEnv.await(() -> activity.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, activity.empty_layout.getVisibility());
    }

    @Test
    public void anAccountFoundByTheAppsSearchIsFollowed() throws Exception {
        server.addService("sn3", "Marina office", "Ferries and berths");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, com.goertek.im.R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        // The last tab: the service accounts.
        // The tabs scroll: the user swipes them along to the last.
        AppEnv.laidOut(search.tabLayout).scrollTo(search.tabLayout.getTabAt(5).view.getRight() - search.tabLayout.getWidth(), 0);
        AppEnv.tap(search.tabLayout.getTabAt(5).view);
        ((McSearchView) search.findViewById(com.goertek.im.R.id.search_view)).getEditText().setText("Marina");
        AppEnv.await(() -> {
            SearchResultFragment<?> accounts = search.getFragmentArrayMap().get(5);
            return accounts != null && GroupSteps.showing(GroupSteps.laidOut(accounts.resultList), "Marina office") != null;
        });
        RecyclerView list = search.getFragmentArrayMap().get(5).resultList;
        View follow = ((SubscriptionSearchAdapter.ItemHolder) list.findContainingViewHolder(GroupSteps.showing(list, "Marina office"))).btnSubscribe;
        assertEquals(View.VISIBLE, follow.getVisibility());
        AppEnv.tap(follow);

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        assertEquals("sn3", chat.getIntent().getStringExtra("sid"));
        assertTrue(server.isSubscribed("sn3"));
        assertEquals(View.GONE, follow.getVisibility());
    }

    /** The add screen, from the group screen's menu (which no screen of the app opens). */
    @Test
    public void followingAnAccountKeepsItAndOpensItsChat() throws Exception {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        ServiceGroupActivity.Companion.start(main, true);
        AppEnv.tapMenu(AppEnv.next(ServiceGroupActivity.class), R.id.add);
        ServiceAddActivity activity = AppEnv.next(ServiceAddActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The list has a search row above the accounts (the run's server may hold more than these
        // two, so the user scrolls to Canteen's row).
        View[] row = new View[1];
        AppEnv.await(() -> (row[0] = AppEnv.scrolledTo(list, shown -> GroupSteps.showing(shown, "Canteen") != null)) != null);
        AppEnv.tap(row[0].findViewById(R.id.btn_subscribe));

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        assertEquals("sn2", chat.getIntent().getStringExtra("sid"));
        assertTrue(server.isSubscribed("sn2"));
        ServiceInfo kept = new ServiceDao(RuntimeEnvironment.getApplication()).queryBySid("sn2");
        assertTrue(kept.isHasSubed());
    }
}
