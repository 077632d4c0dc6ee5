/*
 * Robolectric tests covering how groups are made and changed through the app's screens. They cover
 * a group made from a one-to-one chat's settings, adding and removing members, join mode and
 * member invites, managers, bulletins, the QR code page, joining by a scanned code, and member
 * search. Each test reaches a screen by taps, acts, then polls the test IM server (members, team
 * fields, bulletins, history) or the screen until the change shows. awaitOnTheChatPool stretches
 * the usual wait for work queued on the chat thread. sheetOptions and find locate views that no id
 * reaches directly, walking view trees depth-first.
 */
package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.UserAppAccess;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.utils.VCardUtil;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.hms.scan.HmsScanFragment;
import com.drarezo.im.ImTestEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.GroupJoinActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.dialog.McActionSheet;
import com.goertek.im.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Groups as users make and change them: created from a chat's settings (a group chat of Bob and
 * one more), their members, join mode, managers, bulletin, QR code, joining, and a member removed
 * by the owner (the rename: GroupJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * Replaced before each test by start; its im field is the test IM server that the assertions
     * read.
     */
    private ImTestEnv env;
    /**
     * The Robolectric application, used for resources, granting permissions and reaching the
     * latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        env = ImTestEnv.start();
    }

    /**
     * Waits longer for work that the app runs on its one chat thread, which earlier tests' work
     * may still hold.
     */
    private static void awaitOnTheChatPool(BooleanSupplier condition) {
        // Runs the normal await up to four times: timeouts on attempts one to three are swallowed,
        // the fourth timeout's AssertionError is rethrown, and any attempt that passes returns at
        // once.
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

    /**
     * The group settings screen carries its session id in the "sid" extra.
     */
    private static String sid(GroupSettingActivity settings) {
        return settings.getIntent().getStringExtra("sid");
    }

    /** With Bob chosen from the chat, a group chat takes one more, and then another from its settings. */
    @Test
    public void aGroupMadeFromAChatsSettingsHoldsItsPeopleAndListsThem() {
        // The company lets its users make groups, which the app fetches once Rupert is logged in.
        MainActivity main = AppEnv.loginAs("rupert", "3302", "Rupert", "rupert-pw");
        AppEnv.await(UserAppAccess::hasGroupAccess);
        // Three chats land in Rupert's lists: Bob's is opened, and Carol's and Alice's are later
        // picked on the choose screens.
        env.im.sendText("carol", "rupert", "coffee after?");
        env.im.sendText("bob", "rupert", "lunch at one?");
        env.im.sendText("alice", "rupert", "count me in");
        V5ChatActivity chat = GroupSteps.openSession(main, "Bob");
        AppEnv.tapMenu(chat, R.id.action_setting);
        AppEnv.tap(AppEnv.next(V5ChatSettingActivity.class), R.id.create_group_btn);
        View kinds = AppEnv.next(GroupTypeActivity.class).getWindow().getDecorView();
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(kinds), "Group chat") != null);
        GroupSteps.tap(kinds, "Group chat");

        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        // The list of the choose screen's index fragment, picked out of its fragments by class.
        View chats = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chats), "Carol") != null);
        GroupSteps.tap(chats, "Carol");
        AppEnv.tap(choose, R.id.ok_btn);

        GroupSettingActivity settings = GroupSteps.settings(AppEnv.next(V5ChatActivity.class));
        // The member order is the creator, then Bob from the chat, then Carol as picked.
        assertEquals(Arrays.asList("rupert", "bob", "carol"), env.im.memberAccounts(sid(settings)));
        // The group takes one more, Alice, from the grid's add cell after its three people.
        RecyclerView grid = settings.findViewById(R.id.recycle_view);
        // The three members fill grid positions 0 to 2, so position 3 is the add cell.
        AppEnv.await(() -> GroupSteps.laidOut(grid) != null && grid.findViewHolderForAdapterPosition(3) != null);
        AppEnv.tap(grid.findViewHolderForAdapterPosition(3).itemView);
        ChooseActivity more = AppEnv.next(ChooseActivity.class);
        View recent = MainTabsTest.find(more.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(recent), "Alice") != null);
        GroupSteps.tap(recent, "Alice");
        AppEnv.tap(more, R.id.ok_btn);
        // The add is done on the chat thread, hence the longer wait.
        awaitOnTheChatPool(() -> env.im.memberAccounts(sid(settings)).contains("alice"));
        View members = settings.findViewById(R.id.option_member);
        AppEnv.await(() -> ((TextView) members.findViewById(R.id.setting_option_subtitle)).getText().length() > 0);
        AppEnv.tap(members);
        GroupMemberActivity list = AppEnv.next(GroupMemberActivity.class);
        // Four members by now: Rupert, Bob, Carol and Alice.
        AppEnv.await(() -> list.mAdapter.getCount() == 4);
    }

    @Test
    public void theOwnerMakesJoiningNeedApproval() {
        GroupSettingActivity settings = GroupSteps.settingsOfNewGroup("Approval Team");
        String sid = sid(settings);
        AppEnv.tap(settings.findViewById(R.id.option_manager));
        GroupManageActivity manage = AppEnv.next(GroupManageActivity.class);
        // Waits for the current mode to show before opening its sheet.
        AppEnv.await(() -> manage.modeTV.getText().length() > 0);

        AppEnv.tap(manage.joinModeLayout);
        // Picks the sheet's second option.
        AppEnv.tap(sheetOptions(manage).findViewHolderForAdapterPosition(1).itemView);

        AppEnv.await(() -> "needVerify".equals(env.im.team(sid).get("join_mode").getAsString()));
        String[] modes = app.getResources().getStringArray(R.array.p_session_group_setting_join_mode);
        // The label shown is entry 1 of the join mode array, the same index as the option tapped.
        AppEnv.await(() -> modes[1].equals(manage.modeTV.getText().toString()));

        // And lets every member invite, in the row below.
        AppEnv.tap(manage.inviteLayout);
        AppEnv.tap(sheetOptions(manage).findViewHolderForAdapterPosition(1).itemView);
        AppEnv.await(() -> env.im.team(sid).get("enable_member_invite").getAsBoolean());
    }

    /** The options of the action sheet that the screen shows. */
    private static RecyclerView sheetOptions(GroupManageActivity manage) {
        // A one-element array carries the sheet out of the lambda. Each poll resets it first, so
        // only a sheet whose dialog exists counts. If several qualify, the last in the fragment
        // list wins.
        McActionSheet[] sheet = new McActionSheet[1];
        AppEnv.await(() -> {
            sheet[0] = null;
            for (Fragment fragment : manage.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof McActionSheet && ((McActionSheet) fragment).getDialog() != null) {
                    sheet[0] = (McActionSheet) fragment;
                }
            }
            return sheet[0] != null;
        });
        // The first RecyclerView in the sheet's dialog window, searched depth-first.
        return find(sheet[0].getDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    @Test
    public void theOwnerPublishesABulletinToTheGroup() {
        GroupSettingActivity settings = GroupSteps.settingsOfNewGroup("Bulletin Team");
        String sid = sid(settings);
        // Her info page opens the bulletins once the page knows her as the owner (its exit button dismisses the group): the user waits for it.
        AppEnv.await(() -> settings.getString(R.string.p_session_group_setting_dismiss).contentEquals(((TextView) settings.findViewById(R.id.option_exit)).getText()));
        AppEnv.tap(settings.findViewById(R.id.option_group_info));
        AppEnv.tap(AppEnv.next(GroupInfoActivity.class), R.id.group_info_bulletin_title);
        GroupBulletinActivity bulletins = AppEnv.next(GroupBulletinActivity.class);
        // With no bulletins yet, the list shows its empty button, which opens the editor.
        AppEnv.await(() -> bulletins.findViewById(R.id.empty_button).getVisibility() == View.VISIBLE);
        AppEnv.tap(bulletins.findViewById(R.id.empty_button));

        // The editor is a second instance of the same activity class.
        GroupBulletinActivity editor = AppEnv.next(GroupBulletinActivity.class);
        editor.inputET.setText("Meeting at ten");
        AppEnv.tapMenu(editor, R.id.action_publish);

        AppEnv.await(() -> !env.im.bulletins(sid).isEmpty());
        assertEquals("Meeting at ten", env.im.bulletins(sid).get(0).get("content").getAsString());
        // Publishing must leave exactly one message in the group's history, and the next line
        // requires its subType to be 22.
        AppEnv.await(() -> env.im.history(sid).size() == 1);
        assertEquals(22, env.im.history(sid).get(0).get("subType").getAsInt());
    }

    @Test
    public void aUserJoinsAnotherUsersOpenGroupByScanningItsCode() throws Exception {
        // Bob's group with Carol only; Xavier is not a member, and the id comes from the server's
        // team_id.
        String sid = env.im.createTeam("bob", "Open", List.of("carol")).get("team_id").getAsString();
        // The company lets its users scan codes; Xavier lets the app use the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppEnv.loginAs("xavier", "3308", "Xavier", "xavier-pw");
        // Waits for the scan permission fetched after login before opening the scanner.
        AppEnv.await(UserAppAccess::hasIM_SCAN_CODE);
        AppEnv.tap(main, R.id.btn_add);
        // The add button opens a popup; the scan entry is tapped by its text.
        GroupSteps.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.session_shortcut_new_scan));
        CaptureActivity capture = AppEnv.next(CaptureActivity.class);

        // The camera reads the group's code from Bob's QR code page, as the scan kit hands it to the scanner.
        Bitmap code = VCardUtil.createVcard2DCode(app, VCardUtil.createVcardData(null, null, null, null, null, null,
                app.getPackageName() + "#groupchat#" + sid), 400);
        HmsScanFragment scanner = MainTabsTest.find(capture.getSupportFragmentManager().getFragments(), HmsScanFragment.class);
        // The scan kit decodes the bitmap, and its result is handed to the scanner as if the
        // camera had read it.
        scanner.onResult(ScanUtil.decodeWithBitmap(app, code, new HmsScanAnalyzerOptions.Creator().create()));

        GroupJoinActivity page = AppEnv.next(GroupJoinActivity.class);
        AppEnv.await(() -> "Open".equals(page.groupNameTv.getText().toString()));
        // For a non-member, the quit-or-apply button is the one action offered.
        assertEquals(View.VISIBLE, page.quitOrApplyBtn.getVisibility());
        // An ordinary group's page offers no chat to a non-member, nor the department groups' tip.
        assertEquals(View.GONE, page.startToGroupchatBtn.getVisibility());
        assertEquals(View.GONE, page.departGroupTip.getVisibility());
        AppEnv.tap(page.quitOrApplyBtn);

        // The join is done on the chat thread, hence the longer wait.
        awaitOnTheChatPool(() -> env.im.memberAccounts(sid).contains("xavier"));
    }

    @Test
    public void theQrCodePageShowsTheGroupAndItsCode() {
        GroupSettingActivity settings = GroupSteps.settingsOfNewGroup("Code Team");
        AppEnv.tapMenu(settings, R.id.action_group_setting_qrcode);

        GroupQrCodeActivity page = AppEnv.next(GroupQrCodeActivity.class);
        // The name is set as the page opens, while the code's drawable may arrive later.
        assertEquals("Code Team", page.name.getText().toString());
        AppEnv.await(() -> page.qrcode.getDrawable() != null);
    }

    @Test
    public void theOwnerMakesAMemberAManager() {
        GroupSettingActivity settings = GroupSteps.settingsOfNewGroup("Managers Team");
        String sid = sid(settings);
        AppEnv.tap(settings.findViewById(R.id.option_manager));
        AppEnv.tap(AppEnv.next(GroupManageActivity.class), R.id.manager_layout);
        AppEnv.tapMenu(AppEnv.next(GroupManagerActivity.class), R.id.action_manage);
        GroupMemberActivity managers = AppEnv.next(GroupMemberActivity.class);
        View root = managers.getWindow().getDecorView();
        // Only the plain member's box can be ticked: the owner's own stays disabled.
        AppEnv.await(() -> find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()) != null);
        AppEnv.tap(find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()));
        AppEnv.tapMenu(managers, R.id.action_manage_save);

        // After saving, the server must hold role "2" for Bob.
        AppEnv.await(() -> "2".equals(env.im.member(sid, "bob").get("role").getAsString()));
    }

    @Test
    public void theOwnerRemovesAMemberAndTheChatSaysSo() {
        env.im.createTeam("alice", "Pruned Team", List.of("bob"));
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Pruned Team");
        GroupSettingActivity settings = GroupSteps.settings(chat);
        String sid = sid(settings);
        View members = settings.findViewById(R.id.option_member);
        AppEnv.await(() -> ((TextView) members.findViewById(R.id.setting_option_subtitle)).getText().length() > 0);
        AppEnv.tap(members);
        GroupMemberActivity list = AppEnv.next(GroupMemberActivity.class);
        // Two members are shown: Alice and Bob.
        AppEnv.await(() -> list.mAdapter.getCount() == 2);
        AppEnv.tapMenu(list, R.id.action_manage);
        // The manage menu opens a dialog whose option deletes members.
        GroupSteps.tapInDialog(list, list.getString(R.string.p_session_group_setting_delete_member));
        View root = list.getWindow().getDecorView();
        // Only the member's box can be ticked: the owner's own stays disabled.
        AppEnv.await(() -> find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()) != null);
        AppEnv.tap(find(root, McCheckBox.class, box -> box.isShown() && box.isEnabled()));
        AppEnv.tapMenu(list, R.id.action_manage_del);
        // Idle lets the confirmation dialog be shown before its positive button is fetched.
        AppEnv.idle();
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppEnv.await(() -> !env.im.memberAccounts(sid).contains("bob"));
        // The chat tells that Bob was removed, not that he left.
        String notice = chat.getString(R.string.group_member_removed, "Bob");
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chat.findViewById(R.id.chat_list_view)), notice) != null);
    }

    @Test
    public void aMemberAddedByAnotherShowsInTheOpenMemberList() {
        String sid = env.im.createTeam("alice", "Growing Team", List.of("bob")).get("team_id").getAsString();
        GroupSettingActivity settings = GroupSteps.settings(GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Growing Team"));
        View members = settings.findViewById(R.id.option_member);
        AppEnv.await(() -> ((TextView) members.findViewById(R.id.setting_option_subtitle)).getText().length() > 0);
        AppEnv.tap(members);
        GroupMemberActivity list = AppEnv.next(GroupMemberActivity.class);
        AppEnv.await(() -> list.mAdapter.getCount() == 2);

        // Bob adds Carol on the server, not through the app, so the open list must update by
        // itself.
        env.im.addMembers("bob", sid, List.of("carol"));
        AppEnv.await(() -> list.mAdapter.getCount() == 3);
    }

    @Test
    public void aShorterQueryFindsTheMembersThatTheLongerOneLeftOut() {
        env.im.createTeam("alice", "Searched Team", List.of("bob", "carol"));
        GroupSettingActivity settings = GroupSteps.settings(GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Searched Team"));
        View members = settings.findViewById(R.id.option_member);
        AppEnv.await(() -> ((TextView) members.findViewById(R.id.setting_option_subtitle)).getText().length() > 0);
        AppEnv.tap(members);
        GroupMemberActivity list = AppEnv.next(GroupMemberActivity.class);
        AppEnv.await(() -> list.mAdapter.getCount() == 3);
        // Focus goes to the search field before its text is set.
        list.searchTv.requestFocus();

        // "ca" finds Carol alone; taking its "a" back, "c" finds Alice too.
        list.searchTv.setText("ca");
        AppEnv.await(() -> list.mAdapter.getCount() == 1);
        list.searchTv.setText("c");
        AppEnv.await(() -> list.mAdapter.getCount() == 2);
    }

    /**
     * Finds the first view of the type, with a test that accepts every view.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    /**
     * Checks the view itself first, then each child in order, depth-first. It returns the first
     * view of the type that passes the test, or null when none does. For example, a disabled
     * owner's box is skipped and the search goes on to the next enabled one.
     */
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
