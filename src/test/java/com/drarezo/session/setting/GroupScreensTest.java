package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.session.activity.GroupJoinActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.dialog.McActionSheet;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.im.core.TeamManager;

/**
 * Groups as users make and change them: created from a chat's settings (a group chat of Bob and
 * one more), their members, name, join mode, managers, bulletin, QR code and joining.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        // The company lets Alice make groups, which the app fetches once she is logged in.
        env.imRest.access("alice").put("GROUP_ACCESS", "1");
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.await(UserAppAccess::hasGroupAccess);
    }

    @After
    public void stop() {
        env.imRest.access("alice").remove("GROUP_ACCESS");
    }

    /**
     * Waits longer for work that the app runs on its one chat thread, which earlier tests' work
     * may still hold.
     */
    private static void awaitOnTheChatPool(BooleanSupplier condition) {
        for (int attempt = 1; ; attempt++) {
            try {
                ImTestEnv.await(condition);
                return;
            } catch (AssertionError e) {
                if (attempt == 4) {
                    throw e;
                }
            }
        }
    }

    private String newTeam(String name) throws Exception {
        TeamInfo team = TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", name, 0, "");
        return team.getTeam_id();
    }

    /** With Bob chosen from the chat, a group chat takes one more. */
    @Test
    public void aGroupMadeFromAChatsSettingsHoldsItsPeopleAndListsThem() {
        V5ChatSettingActivity setting = Robolectric.buildActivity(V5ChatSettingActivity.class,
                V5ChatSettingActivity.intent(app).sid("alice|bob").uid("bob").name("Bob").appkey(MIMClient.getAppKey()).get()).setup().get();
        setting.findViewById(R.id.create_group_btn).performClick();
        Intent kindsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupTypeActivity.class.getName(), kindsIntent.getComponent().getClassName());
        View kinds = Robolectric.buildActivity(GroupTypeActivity.class, kindsIntent).setup().get().getWindow().getDecorView();
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(kinds), "Group chat") != null);
        GroupSteps.tap(kinds, "Group chat");

        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        choose.addSelected(UserSelectedItem.compact("carol", ImTestEnv.APP_KEY));
        choose.findViewById(R.id.ok_btn).performClick();

        String[] opened = new String[1];
        awaitOnTheChatPool(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && V5ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next.getStringExtra("sid");
            }
            return opened[0] != null;
        });
        assertEquals(Arrays.asList("alice", "bob", "carol"), env.im.memberAccounts(opened[0]));

        Intent membersIntent = new Intent(app, GroupMemberActivity.class).putExtra(GroupMemberActivity.EXTRA_SID, opened[0])
                .putExtra(GroupMemberActivity.EXTRA_ENTER_MODE, GroupMemberActivity.MODE_GROUP_SETTING_MEMBER);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, membersIntent).setup().get();
        ImTestEnv.await(() -> members.mAdapter.getCount() == 3);
    }

    @Test
    public void aNewNameIsSavedOnTheServer() throws Exception {
        String sid = newTeam("Project");
        GroupNameActivity activity = Robolectric.buildActivity(GroupNameActivity.class,
                new Intent(app, GroupNameActivity.class).putExtra(GroupNameActivity.SID_EXTRA, sid)).setup().get();
        ImTestEnv.await(() -> "Project".equals(activity.groupNameET.getText().toString()));

        activity.groupNameET.setText("Project X");
        shadowOf(activity).clickMenuItem(R.id.action_group_setting_save);

        ImTestEnv.await(() -> "Project X".equals(env.im.team(sid).get("name").getAsString()));
        ImTestEnv.await(activity::isFinishing);
    }

    @Test
    public void theOwnerMakesJoiningNeedApproval() throws Exception {
        String sid = newTeam("Project");
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class,
                new Intent(app, GroupManageActivity.class).putExtra("sid", sid)).setup().get();
        ImTestEnv.await(() -> manage.modeTV.getText().length() > 0);

        manage.joinModeLayout.performClick();
        McActionSheet[] sheet = new McActionSheet[1];
        ImTestEnv.await(() -> {
            for (Fragment fragment : manage.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof McActionSheet) {
                    sheet[0] = (McActionSheet) fragment;
                }
            }
            return sheet[0] != null && sheet[0].getDialog() != null;
        });
        RecyclerView options = find(sheet[0].getDialog().getWindow().getDecorView(), RecyclerView.class);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();

        ImTestEnv.await(() -> "needVerify".equals(env.im.team(sid).get("join_mode").getAsString()));
        String[] modes = app.getResources().getStringArray(R.array.p_session_group_setting_join_mode);
        ImTestEnv.await(() -> modes[1].equals(manage.modeTV.getText().toString()));
    }

    @Test
    public void theOwnerPublishesABulletinToTheGroup() throws Exception {
        String sid = newTeam("Project");
        Member owner = TeamManager.getInstance().getMember(sid, "alice", MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE);
        Intent intent = new Intent(app, GroupBulletinActivity.class).putExtra(GroupBulletinActivity.SID_EXTRA, sid)
                .putExtra(GroupBulletinActivity.MEMBER_EXTRA, owner);
        GroupBulletinActivity bulletins = Robolectric.buildActivity(GroupBulletinActivity.class, intent).setup().get();
        ImTestEnv.await(() -> bulletins.findViewById(R.id.empty_button).getVisibility() == View.VISIBLE);
        bulletins.findViewById(R.id.empty_button).performClick();

        GroupBulletinActivity editor = Robolectric.buildActivity(GroupBulletinActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        editor.inputET.setText("Meeting at ten");
        shadowOf(editor).clickMenuItem(R.id.action_publish);

        ImTestEnv.await(() -> !env.im.bulletins(sid).isEmpty());
        assertEquals("Meeting at ten", env.im.bulletins(sid).get(0).get("content").getAsString());
        ImTestEnv.await(() -> env.im.history(sid).size() == 1);
        assertEquals(22, env.im.history(sid).get(0).get("subType").getAsInt());
    }

    @Test
    public void aUserJoinsAnotherUsersOpenGroupFromItsJoinPage() throws Exception {
        String sid = env.im.createTeam("bob", "Open", List.of("carol")).get("team_id").getAsString();

        // As the scanner opens a group's code.
        Intent join = new Intent(app.getPackageName() + ".group.join").putExtra("sid", sid);
        join.setComponent(join.resolveActivity(app.getPackageManager()));
        GroupJoinActivity page = Robolectric.buildActivity(GroupJoinActivity.class, join).setup().get();
        ImTestEnv.await(() -> "Open".equals(page.groupNameTv.getText().toString()));
        assertEquals(View.VISIBLE, page.quitOrApplyBtn.getVisibility());
        // An ordinary group's page offers no chat to a non-member, nor the department groups' tip.
        assertEquals(View.GONE, page.startToGroupchatBtn.getVisibility());
        assertEquals(View.GONE, page.departGroupTip.getVisibility());
        page.quitOrApplyBtn.performClick();

        awaitOnTheChatPool(() -> env.im.memberAccounts(sid).contains("alice"));
    }

    @Test
    public void theQrCodePageShowsTheGroupAndItsCode() throws Exception {
        String sid = newTeam("Project");
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(app).sid(sid).name("Project").get()).setup().get();
        shadowOf(setting).clickMenuItem(R.id.action_group_setting_qrcode);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), intent.getComponent().getClassName());

        GroupQrCodeActivity page = Robolectric.buildActivity(GroupQrCodeActivity.class, intent).setup().get();
        assertEquals("Project", page.name.getText().toString());
        ImTestEnv.await(() -> page.qrcode.getDrawable() != null);
    }

    @Test
    public void theOwnerMakesAMemberAManager() throws Exception {
        String sid = newTeam("Project");
        Intent intent = new Intent(app, GroupMemberActivity.class).putExtra(GroupMemberActivity.EXTRA_SID, sid)
                .putExtra(GroupMemberActivity.EXTRA_ENTER_MODE, GroupMemberActivity.MODE_GROUP_MANAGER);
        GroupMemberActivity managers = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        View root = managers.getWindow().getDecorView();
        // Only the plain member's box can be ticked: the owner's own stays disabled.
        ImTestEnv.await(() -> find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()) != null);
        find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()).performClick();
        shadowOf(managers).clickMenuItem(R.id.action_manage_save);

        ImTestEnv.await(() -> "2".equals(env.im.member(sid, "bob").get("role").getAsString()));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
