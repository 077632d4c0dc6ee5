package com.drarezo.session.widget;

import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Messages tab's entries: the to-dos, schedule and mail modules of the app centre, of which the
 * start's app centre holds the schedules and mail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrancesTest {

    @Test
    public void aNewUsersFirstLoginShowsTheScheduleAndMailEntries() {
        // A user who has no sessions yet: the header stands above the empty list.
        MainActivity main = AppEnv.loginAs("erin", "1005", "Erin", "erin-pw");

        AppEnv.await(() -> main.findViewById(R.id.home_entrance_view) != null);
        RecyclerView entries = main.findViewById(R.id.home_entrance_view).findViewById(R.id.recyclerView);
        AppEnv.await(() -> entries.isShown() && entries.getAdapter().getItemCount() == 2
                && entries.findViewById(R.id.layout_schedule) != null && entries.findViewById(R.id.layout_email) != null);
        assertNull(entries.findViewById(R.id.layout_backlog));
    }
}
