package com.drarezo.session.widget;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.AppEnv;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Messages tab's entries: the to-dos, schedule and mail modules of the app centre, of which the
 * start's app centre holds the schedules and mail; each entry opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrancesTest {

    @Test
    public void aNewUsersFirstLoginShowsTheScheduleAndMailEntriesWhichOpenTheirPages() {
        // A user who has no sessions yet: the header stands above the empty list.
        MainActivity main = AppEnv.loginAs("erin", "1005", "Erin", "erin-pw");

        AppEnv.await(() -> main.findViewById(R.id.home_entrance_view) != null);
        RecyclerView entries = main.findViewById(R.id.home_entrance_view).findViewById(R.id.recyclerView);
        AppEnv.await(() -> entries.isShown() && entries.getAdapter().getItemCount() == 2
                && entries.findViewById(R.id.layout_schedule) != null && entries.findViewById(R.id.layout_email) != null);
        assertNull(entries.findViewById(R.id.layout_backlog));

        // The schedules app installs on the first tap and opens its page on the next, as a tile of the workplace does.
        ModuleBean modules = ModuleBean.getInstance(RuntimeEnvironment.getApplication());
        AppEnv.tap(entries.findViewById(R.id.layout_schedule));
        AppEnv.await(() -> modules.getModuleByIdentifier("com.drarezo.staff.schedule").getState() == ModuleInfo.STATE_INSTALLED);
        AppEnv.tap(entries.findViewById(R.id.layout_schedule));
        McCordovaActivity schedules = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(schedules.getWebView()).getLastLoadedUrl())
                .endsWith("com.drarezo.staff.schedule/index.html"));

        // Mail opens its login, on the company's mail server, for a user who has no mail account yet.
        AppEnv.tap(entries.findViewById(R.id.layout_email));
        AddMailActivity mail = AppEnv.next(AddMailActivity.class);
        AppEnv.await(() -> mail.curConfigName.getText().toString().equals("Corp"));
    }
}
