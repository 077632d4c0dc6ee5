package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.ServiceChatActivity;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.AtMeListActivity;
import com.drarezo.session.activity.ServerNoSessionListActivity;
import com.drarezo.session.activity.StarSessionListActivity;
import com.drarezo.session.adapter.V5SessionAdapter;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.widget.SettingOptionView;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.im.core.ConfigStore;
import app.im.core.MessageDao;
import app.im.core.TeamManager;

/**
 * The session list's entries as the main screen offers them: a group starred in its settings is
 * listed under starred sessions, a muted group shows the mute mark, a mention of the user is
 * counted and listed under mentions, and a service account's push is listed under service
 * numbers and opens that account's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEntriesTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    private static String newTeam(String name) throws Exception {
        return TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", name, 0, "").getTeam_id();
    }

    private GroupSettingActivity groupSettings(String sid, String name) {
        return Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(app).sid(sid).uid(sid).name(name).get()).setup().get();
    }

    /** The main screen's messages tab, once its header shows. */
    private static V5SessionFragment sessionsTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        ImTestEnv.await(() -> main.findViewById(R.id.home_entrance_view) != null);
        return sessions;
    }

    /** Taps the header's entry and opens the screen it starts. */
    private <T extends Activity> T openEntry(V5SessionFragment sessions, int entry, Class<T> type) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the main screen started before.
        }
        sessions.requireActivity().findViewById(entry).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean lists(V5SessionAdapter adapter, String sid) {
        for (IMSession session : adapter.getList()) {
            if (sid.equals(session.getSid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGroupStarredInItsSettingsIsListedUnderStarredSessions() throws Exception {
        String sid = newTeam("Starred");
        env.im.sendText("bob", sid, "hello all");
        GroupSettingActivity settings = groupSettings(sid, "Starred");
        SettingOptionView star = settings.findViewById(R.id.star_switch);
        star.findViewById(R.id.setting_option_switch).performClick();
        ImTestEnv.await(() -> env.imRest.starredBy("alice").contains(sid));

        StarSessionListActivity stars = openEntry(sessionsTab(), R.id.iv_star, StarSessionListActivity.class);

        RecyclerView list = stars.findViewById(R.id.recycler_view);
        ImTestEnv.await(() -> list.getAdapter() != null && lists((V5SessionAdapter) list.getAdapter(), sid));
    }

    @Test
    public void aGroupMutedInItsSettingsShowsTheMuteMarkInTheList() throws Exception {
        String sid = newTeam("Muted");
        env.im.sendText("bob", sid, "hello all");
        GroupSettingActivity settings = groupSettings(sid, "Muted");
        SettingOptionView mute = settings.findViewById(R.id.option_mute_switch);
        View toggle = mute.findViewById(R.id.setting_option_switch);
        // The switch listens once the stored setting has been read.
        ImTestEnv.await(() -> ReflectionHelpers.getField(toggle, "mOnCheckedChangeListener") != null);
        mute.toggle();
        ImTestEnv.await(() -> ConfigStore.getInstance().getCacheInfo().getGroup_id() != null
                && ConfigStore.getInstance().getCacheInfo().getGroup_id().containsKey(sid));

        V5SessionFragment sessions = sessionsTab();
        ImTestEnv.await(() -> row(sessions, sid) != null && row(sessions, sid).getItemMute().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMentionOfTheUserIsCountedAndListedUnderAtMe() throws Exception {
        String sid = newTeam("Mentions");
        String mid = env.im.sendMention("bob", sid, "@Alice see the plan", "alice").get("mid").getAsString();
        ImTestEnv.await(() -> stored(mid));

        V5SessionFragment sessions = sessionsTab();
        TextView count = sessions.requireActivity().findViewById(R.id.tv_at);
        ImTestEnv.await(() -> "1".equals(count.getText().toString()));
        AtMeListActivity atMe = openEntry(sessions, R.id.tv_at, AtMeListActivity.class);

        ImTestEnv.await(() -> atMe.adapter.getData().size() == 1);
        IMMessage listed = atMe.adapter.getData().get(0);
        assertEquals(mid, listed.getMid());
    }

    @Test
    public void aServiceAccountsPushIsListedUnderServiceNumbersAndOpensItsChat() {
        env.im.pushService("sn1", "alice", "Your train leaves at 9");

        ServerNoSessionListActivity numbers = openEntry(sessionsTab(), R.id.iv_server_no, ServerNoSessionListActivity.class);
        V5SessionFragment list = SessionListTest.find(numbers.getSupportFragmentManager().getFragments());
        ImTestEnv.await(() -> lists(list.adapter, "service_no_sn1"));
        IMSession session = list.adapter.getList().get(0);

        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the list's screen started before.
        }
        list.openSession(session);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sn1", chat.getStringExtra("sid"));
    }

    private static boolean stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static V5SessionAdapterHolder row(V5SessionFragment sessions, String sid) {
        RecyclerView list = sessions.binding.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // The sessions' adapter stands inside the list's (WrapAdapter), position for position.
            if (holder instanceof V5SessionAdapterHolder && holder.getBindingAdapterPosition() >= 0
                    && sid.equals(sessions.adapter.getList().get(holder.getBindingAdapterPosition()).getSid())) {
                return (V5SessionAdapterHolder) holder;
            }
        }
        return null;
    }
}
