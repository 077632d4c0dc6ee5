package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.branoro.serviceno.adapter.SNChatAdapter;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.serviceno.ServiceNoServer;

/**
 * An account's past pushes from the server, from the detail that the search's service account
 * tab opens (which offers its receive mode only to followers), and the followed accounts grouped
 * by kind, whose unfollow sheet still unfollows its account after the screen is rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHistoryGroupTest {

    @Test
    public void historyShowsTheAccountsPastPushes() {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("sn42", "Print shop", "Posters and cards");
        server.addPush("sn42", "p1", "text", "Office closed on Friday", "2026-12-01 09:00:00");
        server.addPush("sn42", "p2", "text", "New travel rules", "2026-12-02 09:00:00");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, com.goertek.im.R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        // The tabs scroll: the user swipes them along to the last.
        AppEnv.laidOut(search.tabLayout).scrollTo(search.tabLayout.getTabAt(5).view.getRight() - search.tabLayout.getWidth(), 0);
        AppEnv.tap(search.tabLayout.getTabAt(5).view);
        ((McSearchView) search.findViewById(com.goertek.im.R.id.search_view)).getEditText().setText("Print");
        AppEnv.await(() -> search.getFragmentArrayMap().get(5) != null
                && GroupSteps.showing(GroupSteps.laidOut(search.getFragmentArrayMap().get(5).resultList), "Print shop") != null);
        GroupSteps.tap(search.getFragmentArrayMap().get(5).resultList, "Print shop");
        ServiceDetailActivity detail = AppEnv.next(ServiceDetailActivity.class);
        // Not followed: the receive mode, which only a follower chooses, isn't offered.
        AppEnv.await(() -> detail.getString(R.string.sn_subscribe).contentEquals(detail.subscribeBtn.getText()));
        assertFalse(detail.findViewById(R.id.rec_mode).isShown());
        AppEnv.tap(detail, R.id.history_lyout);

        ServiceHistoryActivity activity = AppEnv.next(ServiceHistoryActivity.class);
        SNChatAdapter adapter = (SNChatAdapter) activity.chat_list.getAdapter();
        AppEnv.await(() -> adapter.getItemCount() == 2);
        assertEquals("New travel rules", adapter.getItem(0).getContent());
    }

    /** The group screen, which no screen of the app opens, started as its own start() does. */
    @Test
    public void groupsListTheFollowedAccounts() {
        ServiceGroupActivity activity = openGroupsFollowing("sn43", "Mail room", "Parcels and post");

        // The search row's clear button, shown once a word is typed, has a mark of its own.
        ImageView clear = activity.findViewById(R.id.clear);
        assertEquals(R.drawable.sn_ic_clear, shadowOf(clear.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theUnfollowSheetKeepsItsAccountWhenTheScreenIsRebuilt() {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        ServiceGroupActivity activity = openGroupsFollowing("sn44", "Canteen", "Menus");
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        View row = GroupSteps.showing(list, "Canteen");
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        SessionListTest.swipeOpen((SwipeLayout) row);
        AppEnv.tap(row.findViewById(R.id.del_tv));
        AppEnv.idle();

        // The device turns while the sheet shows: the host rebuilds the screen and its sheet,
        // which still unfollows the account.
        activity.recreate();
        AppEnv.idle();
        AppEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.un_sub));
        AppEnv.await(() -> !server.isSubscribed("sn44"));
    }

    /** Alice follows a new account and opens the group screen as its own start() does, once the account's row shows. */
    private static ServiceGroupActivity openGroupsFollowing(String id, String name, String summary) {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService(id, name, summary);
        server.follow(id);
        MainActivity main = AppEnv.login("alice", "alice-pw");
        ServiceGroupActivity.Companion.start(main, true);
        ServiceGroupActivity activity = AppEnv.next(ServiceGroupActivity.class);
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), name) != null);
        return activity;
    }
}
