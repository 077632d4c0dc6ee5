package com.drarezo.session.widget;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.apps.AppCentreServer;

/** The Messages tab's entries: the to-dos, schedule and mail modules of the app centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrancesTest {

    private static void publish(String identifier, String name) {
        AppEnv.servers().apps.publish(new AppCentreServer.Module(identifier, name, "Office", "1.0", "1",
                Collections.singletonMap("index.html", "<p>" + name + "</p>")));
    }

    @Test
    public void aNewUsersMessagesTabShowsTheToDoScheduleAndMailEntries() {
        publish("com.production.todo", "To-dos");
        publish("com.drarezo.staff.schedule", "Schedule");
        publish("com.branoro.mission.mail", "Mail");

        // A user who has no sessions yet: the header stands above the empty list.
        MainActivity main = AppEnv.loginAs("erin", "1005", "Erin", "erin-pw");

        AppEnv.await(() -> main.findViewById(R.id.home_entrance_view) != null);
        RecyclerView entries = main.findViewById(R.id.home_entrance_view).findViewById(R.id.recyclerView);
        AppEnv.await(() -> entries.getAdapter().getItemCount() == 3 && entries.findViewById(R.id.layout_email) != null);
        assertNotNull(entries.findViewById(R.id.layout_backlog));
        assertNotNull(entries.findViewById(R.id.layout_schedule));
    }
}
