package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The service account screens that no screen of the app opens: the followed list sits in its pull
 * to refresh; a search result opens its account, which shows Follow to a user who doesn't follow it.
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

        ServiceSearchActivity search = Robolectric.buildActivity(ServiceSearchActivity.class,
                new Intent(main, ServiceSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("Visa");
        ListView results = search.findViewById(R.id.listView);
        AppEnv.await(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        ServiceDetailActivity detail = AppEnv.next(ServiceDetailActivity.class);
        AppEnv.await(() -> "Visas and permits".contentEquals(detail.summaryTv.getText()));
        assertEquals(detail.getString(R.string.sn_subscribe), detail.subscribeBtn.getText().toString());
    }
}
