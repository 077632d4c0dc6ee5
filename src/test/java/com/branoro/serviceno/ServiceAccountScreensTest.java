package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.GroupSteps;
import com.drarezo.widget.McSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service account screens: the followed list (which no screen of the app opens, so it is
 * started as its own start() does) sits in its pull to refresh; its add screen's search row opens
 * the app's search at its service account tab, whose result opens its account, which shows Follow
 * to a user who doesn't follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccountScreensTest {

    @Test
    public void aSearchResultOpensItsAccountAsNotFollowed() {
        AppEnv.servers().serviceNo.addService("sn31", "Visa office", "Visas and permits");
        MainActivity main = AppEnv.login("carol", "carol-pw");
        ServiceGroupActivity.Companion.start(main, true);
        ServiceGroupActivity group = AppEnv.next(ServiceGroupActivity.class);
        assertSame(group.findViewById(R.id.pull_refresh_layout), group.findViewById(R.id.list_view).getParent());

        AppEnv.tapMenu(group, R.id.add);
        ServiceAddActivity add = AppEnv.next(ServiceAddActivity.class);
        RecyclerView accounts = add.findViewById(R.id.recycle_view);
        // The search row shows above the accounts once they have loaded.
        AppEnv.await(() -> accounts.getAdapter().getItemCount() > 1
                && ((RecyclerView) GroupSteps.laidOut(accounts)).findViewHolderForAdapterPosition(0) != null);
        AppEnv.tap(accounts.findViewHolderForAdapterPosition(0).itemView);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        ((McSearchView) search.findViewById(com.goertek.im.R.id.search_view)).getEditText().setText("Visa");
        AppEnv.await(() -> {
            SearchResultFragment<?> results = search.getFragmentArrayMap().get(0);
            return results != null && GroupSteps.showing(GroupSteps.laidOut(results.resultList), "Visa office") != null;
        });
        GroupSteps.tap(search.getFragmentArrayMap().get(0).resultList, "Visa office");

        ServiceDetailActivity detail = AppEnv.next(ServiceDetailActivity.class);
        AppEnv.await(() -> "Visas and permits".contentEquals(detail.summaryTv.getText()));
        assertEquals(detail.getString(R.string.sn_subscribe), detail.subscribeBtn.getText().toString());
    }
}
