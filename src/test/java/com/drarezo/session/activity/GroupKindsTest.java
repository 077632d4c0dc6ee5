/*
 * Drives group features through the app's own screens against the test servers, and checks each
 * outcome in server-side state (members, assistants, group apps) rather than in the UI alone.
 * decideApplication makes a team that needs verification to join, files one application, reaches
 * its notice row through search and accepts or rejects it. The assistant test adds one assistant
 * from the company's list and removes another through a confirm dialog. The two app tests add a
 * published module to a new group, either from the group's app page or through its search page.
 * appPage and appRow find an app's row among the list's attached children.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.commonui.fragment.McDialogFragment;
import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.app.activity.AppCentreScreensTest;
import com.drarezo.im.ImTestEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.adapter.GroupAssistantAdapter;
import com.drarezo.session.adapter.GroupAppAdapter;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.setting.GroupSettingActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.im.core.SessionManager2;

import stubs.apps.AppCentreServer;
import stubs.contacts.ContactsServer;

/**
 * Group notices (applications to join), a group's assistants and its apps (private and department
 * groups: GroupTypesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupKindsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets the environment this call
     * returns. env.im is the server whose teams and members the tests set up and read back.
     */
    private final ImTestEnv env = ImTestEnv.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOwnerPassesAnApplicationToJoinFromTheGroupNoticePage() {
        // On the accept path the row must show the agree text first. Carol's membership may land
        // on the server later than that, hence the await.
        String sid = decideApplication(true, R.string.mc_agree);
        ImTestEnv.await(() -> env.im.memberAccounts(sid).contains("carol"));
    }

    /** The owner's own refusal shows as theirs, not as another admin's. */
    @Test
    public void theOwnerDeclinesAnApplicationToJoinFromTheGroupNoticePage() {
        String sid = decideApplication(false, R.string.mc_deny);
        // Checked once, without polling, because decideApplication has already waited for the
        // row's result. The list must be exactly the owner and the one invited member, in that
        // order.
        assertEquals(Arrays.asList("thelma", "bob"), env.im.memberAccounts(sid));
    }

    /**
     * Carol applies to join the owner's group, her note and its name with an apostrophe; the owner
     * accepts or declines on the group-notice page.
     */
    private String decideApplication(boolean accept, int shows) {
        // An owner whose group notices no other test holds.
        String owner = accept ? "sybil" : "thelma";
        // The number and display name follow the chosen owner, so the two cases log in as
        // different users.
        MainActivity main = AppEnv.loginAs(owner, accept ? "3303" : "3304", accept ? "Sybil" : "Thelma", owner + "-pw");
        String sid = env.im.createTeam(owner, "Tove's Raft", List.of("bob")).get("team_id").getAsString();
        // Set before the application is filed, so that the application arrives as a notice for the
        // owner to decide.
        env.im.team(sid).addProperty("join_mode", "needVerify");
        env.im.applyNotice("carol", sid, "I'd like to help");

        // Once the notice is in, the search's group-notice entry opens the owner's notices.
        AppEnv.await(() -> {
            try {
                // The owner's notice session is stored under "team|" plus the owner's account. An
                // SQLException from the query fails the test.
                return SessionManager2.getInstance().query("team|" + owner) != null;
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
        });
        AppEnv.tap(main, R.id.btn_search);
        AppEnv.tap(AppEnv.next(V5SearchActivity.class), R.id.notice_btn);
        GroupNoticeActivity page = AppEnv.next(GroupNoticeActivity.class);
        // Position 0 is the only application in this owner's notices, so it is the one to decide.
        ImTestEnv.await(() -> page.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        GroupNoticeHolder row = (GroupNoticeHolder) page.mRecyclerView.findViewHolderForAdapterPosition(0);
        // The row must offer its accept and reject controls before either one is tapped.
        assertEquals(View.VISIBLE, row.viewOperation.getVisibility());
        AppEnv.tap((accept ? row.tvNoticeAccept : row.tvNoticeReject));

        // shows is the string resource that the row's action text must read after the tap:
        // R.string.mc_agree when accepting, R.string.mc_deny when declining.
        String result = app.getString(shows);
        ImTestEnv.await(() -> {
            // The holder is fetched again on each poll, because the rebind after the decision may
            // give position 0 a different holder.
            GroupNoticeHolder shown = (GroupNoticeHolder) page.mRecyclerView.findViewHolderForAdapterPosition(0);
            return shown != null && result.equals(shown.tvAction.getText().toString());
        });
        return sid;
    }

    /**
     * The owner adds the company's Stand-up from the group's assistants (its add row) beside the
     * Reporter that the group holds, then opens the Reporter and takes it out of the group.
     */
    @Test
    public void theOwnerAddsAGroupAssistantAndTakesAnotherOutOfTheGroup() {
        AppEnv.servers().im.createTeam("alice", "Assistant Team", List.of("bob"));
        V5ChatActivity chat = GroupSteps.openGroupChat(AppEnv.login("alice", "alice-pw"), "Assistant Team");
        GroupSettingActivity setting = GroupSteps.settings(chat);
        // The settings screen's sid extra is the team id under which the contacts server keeps the
        // group's assistants.
        String sid = setting.getIntent().getStringExtra("sid");
        ContactsServer mrm = AppEnv.servers().mrm;
        // Added after settings has opened but before the assistants page is tapped, so the page
        // shows Reporter when it loads.
        mrm.addGroupAssistant(sid, "r1", "Reporter");
        AppEnv.tap(setting.findViewById(R.id.option_assistant_title));
        GroupAssistantActivity first = AppEnv.next(GroupAssistantActivity.class);
        RecyclerView shown = first.findViewById(R.id.group_assistant_setting_recycle_view);
        // Position 1 is the add row. Reporter takes position 0, as the later check of row 0
        // confirms.
        ImTestEnv.await(() -> GroupSteps.laidOut(shown) != null && shown.findViewHolderForAdapterPosition(1) != null);
        AppEnv.tap(((GroupAssistantAdapter.ViewHolder) shown.findViewHolderForAdapterPosition(1)).getAssistantItem());
        GroupAssistantManagerActivity offered = AppEnv.next(GroupAssistantManagerActivity.class);
        RecyclerView company = offered.findViewById(R.id.group_assistant_setting_recycle_view);
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(company), "Stand-up") != null);
        GroupSteps.tap(company, "Stand-up");
        GroupAssistantDetailActivity adding = AppEnv.next(GroupAssistantDetailActivity.class);
        // The add button is tapped only once it is shown, which happens after the detail has
        // loaded.
        ImTestEnv.await(() -> adding.findViewById(R.id.add_assistant_detail).isShown());
        AppEnv.tap(adding.findViewById(R.id.add_assistant_detail));
        // The add closes the assistants' pages and the group's settings, back to the chat.
        ImTestEnv.await(() -> first.isFinishing() && offered.isFinishing() && setting.isFinishing());

        // Settings is opened again from the chat, because the add closed the earlier settings
        // activity.
        AppEnv.tap(GroupSteps.settings(chat).findViewById(R.id.option_assistant_title));
        GroupAssistantActivity list = AppEnv.next(GroupAssistantActivity.class);
        RecyclerView rows = list.findViewById(R.id.group_assistant_setting_recycle_view);
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(rows), "Stand-up") != null);
        // Its messages show in the group, as the Reporter's do: no "Messages off" on its row.
        GroupAssistantAdapter.ViewHolder added = (GroupAssistantAdapter.ViewHolder) rows.findContainingViewHolder(GroupSteps.showing(rows, "Stand-up"));
        // A GONE state view means the row carries no messages-off badge.
        assertEquals(View.GONE, added.getAssistantState().getVisibility());
        GroupAssistantAdapter.ViewHolder row = (GroupAssistantAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0);
        assertEquals("Reporter", row.getAssistantTitle().getText().toString());
        AppEnv.tap(row.getAssistantItem());

        GroupAssistantDetailActivity detail = AppEnv.next(GroupAssistantDetailActivity.class);
        TextView description = detail.findViewById(R.id.assistant_content_tv);
        ImTestEnv.await(() -> "Reporter posts to the group".equals(description.getText().toString())
                && detail.findViewById(R.id.remove_assistant).getVisibility() == View.VISIBLE);
        AppEnv.tap(detail.findViewById(R.id.remove_assistant));
        // A one-element array lets the lambda record the dialog fragment it finds.
        McDialogFragment[] confirm = new McDialogFragment[1];
        ImTestEnv.await(() -> {
            for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its dialog exists, since the dialog is created after
                // the fragment is added.
                if (fragment instanceof McDialogFragment && ((McDialogFragment) fragment).getDialog() != null) {
                    confirm[0] = (McDialogFragment) fragment;
                }
            }
            return confirm[0] != null;
        });
        // The question reads under the title, with Cancel and Confirm side by side under it.
        Dialog dialog = confirm[0].getDialog();
        Where.above(dialog.findViewById(R.id.assistant_dialog_title), dialog.findViewById(R.id.dialog_content));
        Where.above(dialog.findViewById(R.id.dialog_content), dialog.findViewById(R.id.dialog_cancel));
        Where.inARow(dialog.findViewById(R.id.dialog_cancel), dialog.findViewById(R.id.dialog_confirm));
        AppEnv.tap(dialog.findViewById(R.id.dialog_confirm));

        // Removal is confirmed on the server first, and then the detail screen must close itself.
        ImTestEnv.await(() -> !mrm.hasGroupAssistant(sid, "r1"));
        ImTestEnv.await(detail::isFinishing);
    }

    private static GroupAppAdapter.AllHolder appRow(RecyclerView list, String name) {
        // Only attached children are scanned, so a row that is scrolled off screen is not found
        // and callers must wait or scroll.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Matches only AllHolder rows, by their title text, and skips holders of other types
            // in the same list.
            if (holder instanceof GroupAppAdapter.AllHolder && name.equals(((GroupAppAdapter.AllHolder) holder).getBindging().groupAppItemTitle.getText().toString())) {
                return (GroupAppAdapter.AllHolder) holder;
            }
        }
        return null;
    }

    /** The group's app page, from its settings' group apps entry, once it lists the app. */
    private static GroupAppActivity appPage(GroupSettingActivity setting, String app) {
        View manage = setting.findViewById(R.id.group_app_manage);
        // The manage entry is tapped only once it is visible, since a tap on a hidden view would
        // do nothing.
        AppEnv.await(() -> manage.getVisibility() == View.VISIBLE);
        AppEnv.tap(manage);
        GroupAppActivity page = AppEnv.next(GroupAppActivity.class);
        RecyclerView all = page.findViewById(R.id.all_list);
        // Returns only after the named app has a row, so callers can read that row straight away.
        ImTestEnv.await(() -> appRow(all, app) != null);
        return page;
    }

    @Test
    public void theOwnerAddsAnAppToTheGroupFromItsAppPage() {
        AppCentreServer centre = AppEnv.servers().apps;
        // Published before the group is created, so the module is already on offer when the
        // group's app page loads.
        centre.publish(new AppCentreServer.Module("group.vote", "Vote", "Tools", "1.0", "1",
                Collections.singletonMap("index.html", "<html></html>")));
        GroupSettingActivity setting = GroupSteps.settingsOfNewGroup("Apps Team");
        String sid = setting.getIntent().getStringExtra("sid");
        GroupAppActivity page = appPage(setting, "Vote");
        RecyclerView all = page.findViewById(R.id.all_list);
        // The row shows the app's icon, and its Add stands level with the row's middle at its end.
        GroupAppAdapter.AllHolder row = appRow(AppEnv.laidOut(all), "Vote");
        View add = row.getBindging().groupAppItemHandle;
        assertTrue(row.getBindging().groupAppItemIcon.getHeight() > 0);
        int[] rowAt = new int[2];
        int[] addAt = new int[2];
        row.itemView.getLocationOnScreen(rowAt);
        add.getLocationOnScreen(addAt);
        // The two centres may differ by at most 2 pixels. For example, a row at y=100 with height
        // 80 has its middle at 140, so a 40-high Add must start between 118 and 122.
        assertEquals(rowAt[1] + row.itemView.getHeight() / 2, addAt[1] + add.getHeight() / 2, 2);
        // The page scrolls down to the app, which other apps of the company may push below the screen.
        // Each load that arrives lays the page out anew, so the user scrolls to the row as it shows
        // at the tap, once what covers the page has gone.
        AppEnv.tapShown(() -> {
            // The row is looked up anew inside the supplier, because a new layout may rebind it to
            // another holder.
            View handle = appRow(all, "Vote").getBindging().groupAppItemHandle;
            // Passing true as the second argument asks the parents to scroll there at once instead
            // of animating.
            handle.requestRectangleOnScreen(new Rect(0, 0, handle.getWidth(), handle.getHeight()), true);
            return handle;
        });
        // The page saves the selection only through its done action, and the server check below
        // depends on that save.
        AppEnv.tapMenu(page, R.id.action_done);

        // Exactly one group app, the module published above, must be recorded for this group.
        ImTestEnv.await(() -> centre.groupApps(sid).equals(Collections.singletonList("group.vote")));
    }

    @Test
    public void theOwnerFindsAnAppForTheGroupBySearchingAndAddsIt() {
        AppCentreServer centre = AppEnv.servers().apps;
        centre.publish(new AppCentreServer.Module("group.poll", "Poll", "Tools", "1.0", "1",
                Collections.singletonMap("index.html", "<html></html>")));
        GroupSettingActivity setting = GroupSteps.settingsOfNewGroup("Search Team");
        String sid = setting.getIntent().getStringExtra("sid");
        RecyclerView all = appPage(setting, "Poll").findViewById(R.id.all_list);
        // The search row's art is compared with the search icon's drawable resource id.
        assertEquals(R.drawable.mc_ic_search, AppCentreScreensTest.art(all.findViewById(R.id.group_app_search)));
        AppEnv.tap(all.findViewById(R.id.group_app_search));

        GroupAppSearchActivity search = AppEnv.next(GroupAppSearchActivity.class);
        AppEnv.type(search, R.id.search_view_edit, "Poll");
        ((TextView) search.findViewById(R.id.search_view_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.all_list);
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(found), "Poll") != null);
        // Taps the Add handle inside the found row, not the row itself.
        AppEnv.tap(found.findContainingViewHolder(GroupSteps.showing(found, "Poll")).itemView.findViewById(R.id.group_app_item_handle));

        ImTestEnv.await(() -> centre.groupApps(sid).equals(Collections.singletonList("group.poll")));
    }
}
