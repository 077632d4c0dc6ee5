package com.drarezo.session.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.activity.SplashActivity;
import com.squareup.timessquare.CalendarCellView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.TeamManager;

/** A session's history on the server, looked up by day. */
@RunWith(RobolectricTestRunner.class)
public class RoamingHistoryTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.muc.history(env.im);
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        env.logout();
    }

    private static CalendarCellView today(View view) {
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday() && ((CalendarCellView) view).isCurrentMonth()) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = today(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingADayWithMessagesOpensTheChatThereInRoamingMode() throws Exception {
        TeamInfo team = TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", "Project", 0, "");
        env.im.sendText("bob", team.getTeam_id(), "said today");

        Intent intent = new Intent(app, RoamingDateActivity.class).putExtra("sid", team.getTeam_id()).putExtra("name", "Project");
        RoamingDateActivity activity = Robolectric.buildActivity(RoamingDateActivity.class, intent).setup().get();
        ImTestEnv.await(() -> today(activity.datePickerView) != null);
        today(activity.datePickerView).performClick();

        Intent[] chat = new Intent[1];
        ImTestEnv.await(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(V5ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(team.getTeam_id(), chat[0].getStringExtra("sid"));
        assertTrue(chat[0].getBooleanExtra("roaming", false));
    }
}
