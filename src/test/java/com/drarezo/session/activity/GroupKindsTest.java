package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.commonui.fragment.McDialogFragment;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.session.adapter.GroupAssistantAdapter;
import com.drarezo.session.adapter.GroupAppAdapter;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.session.setting.GroupSettingActivity;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import app.im.core.TeamManager;

import stubs.apps.AppCentreServer;
import stubs.contacts.ContactsServer;

/**
 * Group notices (applications to join), a group's assistants and its apps (private and department
 * groups: GroupTypesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupKindsTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    private String newTeam(String name) throws Exception {
        return TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", name, 0, "").getTeam_id();
    }

    /** Waits for the app to open a screen of the type, and gives its intent. */
    private Intent opened(Class<?> type) {
        Intent[] intent = new Intent[1];
        ImTestEnv.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    @Test
    public void theOwnerPassesAnApplicationToJoinFromTheGroupNoticePage() throws Exception {
        String sid = decideApplication(true, R.string.mc_agree);
        ImTestEnv.await(() -> env.im.memberAccounts(sid).contains("carol"));
    }

    /** The owner's own refusal shows as theirs, not as another admin's. */
    @Test
    public void theOwnerDeclinesAnApplicationToJoinFromTheGroupNoticePage() throws Exception {
        String sid = decideApplication(false, R.string.mc_deny);
        assertEquals(Arrays.asList("alice", "bob"), env.im.memberAccounts(sid));
    }

    /** Carol applies to join Alice's group; Alice accepts or declines on the group-notice page. */
    private String decideApplication(boolean accept, int shows) throws Exception {
        String sid = newTeam("Closed");
        env.im.team(sid).addProperty("join_mode", "needVerify");
        env.im.applyNotice("carol", sid, "");

        // The group-notice session, as the session list opens it.
        GroupNoticeActivity page = Robolectric.buildActivity(GroupNoticeActivity.class,
                GroupNoticeActivity.intent(app).sid("team|alice").get()).setup().get();
        ImTestEnv.await(() -> page.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        GroupNoticeHolder row = (GroupNoticeHolder) page.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.viewOperation.getVisibility());
        (accept ? row.tvNoticeAccept : row.tvNoticeReject).performClick();

        String result = app.getString(shows);
        ImTestEnv.await(() -> {
            GroupNoticeHolder shown = (GroupNoticeHolder) page.mRecyclerView.findViewHolderForAdapterPosition(0);
            return shown != null && result.equals(shown.tvAction.getText().toString());
        });
        return sid;
    }

    @Test
    public void theOwnerOpensAGroupAssistantAndTakesItOutOfTheGroup() throws Exception {
        String sid = newTeam("Project");
        ContactsServer mrm = AppEnv.servers().mrm;
        mrm.addGroupAssistant(sid, "r1", "Reporter");
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(app).sid(sid).name("Project").get()).setup().get();
        // The user taps the assistants once the page shows the group's members (it keeps them on the device).
        TextView members = setting.findViewById(R.id.option_member).findViewById(R.id.setting_option_subtitle);
        ImTestEnv.await(() -> members.getText().length() > 0);
        setting.findViewById(R.id.option_assistant_title).performClick();
        GroupAssistantActivity list = Robolectric.buildActivity(GroupAssistantActivity.class, opened(GroupAssistantActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.group_assistant_setting_recycle_view);
        ImTestEnv.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        GroupAssistantAdapter.ViewHolder row = (GroupAssistantAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0);
        assertEquals("Reporter", row.getAssistantTitle().getText().toString());
        row.getAssistantItem().performClick();

        GroupAssistantDetailActivity detail = Robolectric.buildActivity(GroupAssistantDetailActivity.class,
                opened(GroupAssistantDetailActivity.class)).setup().get();
        TextView description = detail.findViewById(R.id.assistant_content_tv);
        ImTestEnv.await(() -> "Reporter posts to the group".equals(description.getText().toString())
                && detail.findViewById(R.id.remove_assistant).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.remove_assistant).performClick();
        McDialogFragment[] confirm = new McDialogFragment[1];
        ImTestEnv.await(() -> {
            for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof McDialogFragment && ((McDialogFragment) fragment).getDialog() != null) {
                    confirm[0] = (McDialogFragment) fragment;
                }
            }
            return confirm[0] != null;
        });
        confirm[0].getDialog().findViewById(R.id.dialog_confirm).performClick();

        ImTestEnv.await(() -> !mrm.hasGroupAssistant(sid, "r1"));
        ImTestEnv.await(detail::isFinishing);
    }

    private static GroupAppAdapter.AllHolder appRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof GroupAppAdapter.AllHolder && name.equals(((GroupAppAdapter.AllHolder) holder).getBindging().groupAppItemTitle.getText().toString())) {
                return (GroupAppAdapter.AllHolder) holder;
            }
        }
        return null;
    }

    @Test
    public void theOwnerAddsAnAppToTheGroupFromItsAppPage() throws Exception {
        AppCentreServer centre = AppEnv.servers().apps;
        centre.publish(new AppCentreServer.Module("group.vote", "Vote", "Tools", "1.0", "1",
                Collections.singletonMap("index.html", "<html></html>")));
        String sid = newTeam("Project");
        // As the manage entry of the group's settings opens it.
        GroupAppActivity page = Robolectric.buildActivity(GroupAppActivity.class,
                new Intent(app, GroupAppActivity.class).putExtra("sid", sid).putExtra("isEditMode", true)).setup().get();
        RecyclerView all = page.findViewById(R.id.all_list);
        ImTestEnv.await(() -> appRow(all, "Vote") != null && GroupAppBean.Companion.getMember() != null
                && sid.equals(GroupAppBean.Companion.getMember().getTeam_id()));
        appRow(all, "Vote").getBindging().groupAppItemHandle.performClick();
        shadowOf(page).clickMenuItem(R.id.action_done);

        ImTestEnv.await(() -> centre.groupApps(sid).equals(Collections.singletonList("group.vote")));
    }
}
