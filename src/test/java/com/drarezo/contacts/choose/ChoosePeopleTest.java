package com.drarezo.contacts.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.base.AppManager;
import com.drarezo.contacts.adapter.LatestChatsAdapter;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatMessageMenuTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.activity.UrlImageViewerActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.session.viewer.PageViewersTest;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.drarezo.widget.dialog.McActionSheet;
import com.goertek.im.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.StandIns;
import stubs.im.ImServer;

/**
 * Choosing people for a new group, as the Messages tab's "+" opens the chooser through the kinds
 * of group: confirm stays off below two people (one from the recent chats, one from the people the
 * user focuses on), the list of the chosen takes one out by its remove mark, its organisation page
 * lists the company's departments; with two, the IM server
 * creates the group with them and the creator, and its chat opens. A forward's chooser
 * (ChatMessageMenuTest) lists the user's groups on its groups page, its search filters them, and
 * the message goes to the one picked. The list of the chosen, shown as the screen is rebuilt, closes
 * instead of crashing; a picture's forward picker, once closed, leaves no listener of its sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePeopleTest {

    @Test
    public void createsAGroupOfTheChosenPeopleAndOpensItsChat() {
        StandIns servers = AppEnv.servers();
        servers.org.addDept("CP1", "Purchasing", null);
        servers.org.contacts("victor").put("carol", StandIns.APP_KEY);
        // The company lets its users make groups, which the app fetches once Victor is logged in.
        MainActivity main = AppEnv.loginAs("victor", "3306", "Victor", "victor-pw");
        AppEnv.await(UserAppAccess::hasGroupAccess);
        servers.im.sendText("bob", "victor", "lunch at one?");
        View sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(sessions), "Bob") != null);

        ChooseActivity choose = openTheChooser(main);
        ChooseIndexFragment index = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(index.indexList), "Bob") != null);

        GroupSteps.tap(index.indexList, "Bob");
        assertFalse(choose.okBtn.isEnabled());
        // His row: the box, his picture, then his name beside it.
        LatestChatsAdapter.ItemHolder bob = (LatestChatsAdapter.ItemHolder) index.indexList
                .findContainingViewHolder(GroupSteps.showing(GroupSteps.laidOut(index.indexList), "Bob"));
        Where.inARow(bob.checkbox, bob.avatar, bob.name);
        // Carol, from the page of the people Victor focuses on.
        AppEnv.tap(index.focusedItem);
        View focused = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), SpecialContactsFragment.class).contactsList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(focused), "Carol") != null);
        GroupSteps.tap(focused, "Carol");
        assertTrue(choose.okBtn.isEnabled());
        // The bar's arrow lists the chosen, five to a row: Carol's cell holds her whole remove mark
        // and her name on one line, and the mark takes her out; the user then picks her again.
        AppEnv.tap(choose.scaleButton);
        SelectedBottomDialogFragment sheet = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), SelectedBottomDialogFragment.class);
        TextView carol = GroupSteps.showing(GroupSteps.laidOut(sheet.selectedList), "Carol");
        View cell = (View) carol.getParent(), remove = cell.findViewById(R.id.remove_btn);
        assertTrue(bounds(cell).contains(bounds(remove)) && remove.getWidth() == remove.getLayoutParams().width);
        assertEquals(1, carol.getLineCount());
        AppEnv.tap(remove);
        assertNull(GroupSteps.showing(GroupSteps.laidOut(sheet.selectedList), "Carol"));
        assertFalse(choose.okBtn.isEnabled());
        AppEnv.tap(sheet.scaleBtn);
        GroupSteps.tap(focused, "Carol");
        assertTrue(choose.okBtn.isEnabled());
        // Back on the first page, its organisation row opens the company's departments.
        choose.onBackPressed();
        AppEnv.tap(index.organizationItem);
        RecyclerView organisation = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), OrganizationFragment.class).orgList;
        // Among the departments that the run's other tests made, further down.
        AppEnv.await(() -> AppEnv.scrolledTo(organisation, row -> GroupSteps.showing(row, "Purchasing") != null) != null);
        AppEnv.tap(choose.okBtn);

        String teamId = AppEnv.next(V5ChatActivity.class).getIntent().getStringExtra(V5ChatActivity.EXTRA_SID);
        assertEquals(Set.of("victor", "bob", "carol"), new HashSet<>(servers.im.memberAccounts(teamId)));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void aForwardsGroupsPageListsTheUsersGroupsAndSendsToThePickedOne() {
        ImServer im = AppEnv.servers().im;
        String team = im.createTeam("alice", "Chooser Team", List.of("bob")).get("team_id").getAsString();
        im.createTeam("alice", "Lunch Club", List.of("carol"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasGroupAccess);
        im.sendText("bob", "alice", "meet at noon");
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
        ChatMessageMenuTest.pick(chat, "meet at noon", R.string.mc_chat_pop_menu_transfer);
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);

        AppEnv.tap(MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).groupItem);
        AppEnv.idle();
        View groups = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), GroupsFragment.class).groupList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(groups), "Lunch Club") != null);
        assertTrue(GroupSteps.showing(groups, "Chooser Team").isShown());
        assertTrue(GroupSteps.showing(groups, "Lunch Club").isShown());

        // The page's search: only the groups whose names hold the words stay.
        EditText search = groups.findViewById(R.id.search_view_edit);
        search.setText("Chooser");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(groups), "Lunch Club") == null);
        assertTrue(GroupSteps.showing(groups, "Chooser Team").isShown());

        GroupSteps.tap(groups, "Chooser Team");
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.await(() -> new ArrayList<>(im.sentBy("alice")).stream().anyMatch(message -> message.has("toId")
                && team.equals(message.get("toId").getAsString()) && message.toString().contains("meet at noon")));
    }

    @Test
    public void theListOfTheChosenClosesWhenTheScreenIsRebuiltAndOpensAgain() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasGroupAccess);
        AppEnv.servers().im.sendText("bob", "alice", "lunch at one?");
        View sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(sessions), "Bob") != null);
        ChooseActivity choose = openTheChooser(main);
        ChooseIndexFragment index = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(index.indexList), "Bob") != null);
        GroupSteps.tap(index.indexList, "Bob");
        AppEnv.tap(choose.scaleButton);

        // The device turns while the list shows: the rebuilt chooser closes it, and its arrow
        // opens it again.
        choose.recreate();
        AppEnv.idle();
        ChooseActivity rebuilt = AppManager.getActivity(ChooseActivity.class);
        assertNotSame(choose, rebuilt);
        assertNull(MainTabsTest.find(rebuilt.getSupportFragmentManager().getFragments(), SelectedBottomDialogFragment.class));
        AppEnv.tap(rebuilt.scaleButton);
        assertTrue(MainTabsTest.find(rebuilt.getSupportFragmentManager().getFragments(), SelectedBottomDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void aPicturesForwardPickerLeavesNoListenerOfItsSendsOnceClosed() throws Exception {
        McCordovaActivity page = PageViewersTest.openFromTheWorkplace("com.example.forms", "Forms");
        AppEnv.await(UserAppAccess::hasImageAccess);
        File picture = new File(page.getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PageScript.exec(page, "MideaCommonPlugin", "photoBrowser", new JSONArray().put(new JSONArray().put(picture.getPath())).put(0).toString());
        UrlImageViewerActivity viewer = AppEnv.next(UrlImageViewerActivity.class);
        int listeners = ListenerRegistry.getInstance().getListeners(MessageListener.class).size();

        // More, then Forward, opens the picker; the user closes it with Back.
        AppEnv.tap(viewer.findViewById(R.id.more_btn));
        AppEnv.await(() -> MainTabsTest.find(viewer.getSupportFragmentManager().getFragments(), McActionSheet.class) != null
                && MainTabsTest.find(viewer.getSupportFragmentManager().getFragments(), McActionSheet.class).getDialog() != null);
        McActionSheet sheet = MainTabsTest.find(viewer.getSupportFragmentManager().getFragments(), McActionSheet.class);
        GroupSteps.tap(sheet.getDialog().findViewById(R.id.option_list), viewer.getString(R.string.photo_view_action_more_transfer));
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        assertEquals(listeners + 1, ListenerRegistry.getInstance().getListeners(MessageListener.class).size());
        choose.onBackPressed();
        AppEnv.idle();

        assertTrue(choose.isDestroyed());
        assertEquals(listeners, ListenerRegistry.getInstance().getListeners(MessageListener.class).size());
    }

    /** Where the view's box stands on the screen, as its parent places it (a turned arrow too). */
    public static Rect bounds(View view) {
        View parent = (View) view.getParent();
        int[] at = new int[2];
        parent.getLocationOnScreen(at);
        Rect box = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        box.offset(at[0] - parent.getScrollX(), at[1] - parent.getScrollY());
        return box;
    }

    /** "+", "New group chat", then the kind of group: a group chat's is the chooser of its people. */
    private static ChooseActivity openTheChooser(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.tap(main, R.id.btn_add);
        GroupSteps.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.session_shortcut_new_groupchat));
        View kinds = AppEnv.next(GroupTypeActivity.class).getWindow().getDecorView();
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(kinds), "Group chat") != null);
        GroupSteps.tap(kinds, "Group chat");
        return AppEnv.next(ChooseActivity.class);
    }
}
