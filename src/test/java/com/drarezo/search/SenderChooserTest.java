package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.OrganizationTreeTest;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.session.GroupSteps;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.core.OrgServer;

/**
 * A history's sender chooser, opened again and again, lists each of the chat's people once each
 * time, while the app saves those people's cards that it fetched meanwhile, in a department or
 * in none.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderChooserTest {

    @Test
    public void aChatsSenderChooserListsBothPeopleOnceEachTime() {
        AppEnv.servers().im.sendText("bob", "alice", "who sent what");
        choosesEachOnce(ChatMediaSearchTest.history("who sent what"), "Alice", "Bob");
    }

    @Test
    public void aGroupsSenderChooserListsEachMemberOnceEachTime() {
        String sid = AppEnv.servers().im.createTeam("alice", "Senders", List.of("bob", "carol")).get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", sid, "who sent what here");
        AppEnv.tap(GroupSteps.settings(GroupSteps.openSession(AppEnv.login("alice", "alice-pw"), "Senders")), R.id.history_tv);
        choosesEachOnce(AppEnv.next(RoamSearchGroupActivity.class), "Alice", "Bob", "Carol");
    }

    @Test
    public void aPersonSavedWithoutAndThenWithADepartmentIsListedOnce() throws Exception {
        if (AppEnv.servers().accounts.user("nia") == null) {
            AppEnv.servers().accounts.addUser("nia", "E-nia", "Nia", "nia-pw");
        }
        OrgServer org = AppEnv.servers().org;
        org.addDept("SC1", "Shipping", null);
        org.place("alice", "SC1");
        AppEnv.servers().im.sendText("nia", "alice", "moved to shipping");
        // The chat's avatars save Nia as the organisation gives her: in no department.
        RoamSearchGroupActivity history = ChatMediaSearchTest.history("moved to shipping");
        choosesEachOnce(history, "Alice", "Nia");
        org.place("nia", "SC1");
        // Her department's page saves her in it, and lists her there.
        OrganizationActivity tree = OrganizationTreeTest.shortcut();
        OrganizationTreeTest.awaitShown(tree.findViewById(R.id.org_list), "Nia");
        tree.onBackPressed();
        AppEnv.idle();
        choosesEachOnce(history, "Alice", "Nia");
    }

    /** Opens the history's sender chooser three times and counts the rows under each name. */
    private static void choosesEachOnce(RoamSearchGroupActivity history, String... names) {
        for (int i = 0; i < 3; i++) {
            GroupSteps.tap(history.getWindow().getDecorView(), history.getString(R.string.p_search_filter_sender));
            ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
            View screen = chooser.getWindow().getDecorView();
            AppEnv.await(() -> Arrays.stream(names).allMatch(name -> shown(GroupSteps.laidOut(screen), name) > 0));
            AppEnv.idle();
            for (String name : names) {
                assertEquals(name + " in opening " + (i + 1), 1, shown(GroupSteps.laidOut(screen), name));
            }
            chooser.onBackPressed();
            AppEnv.idle();
        }
    }

    /** How many shown views under root show the name. */
    private static int shown(View root, String name) {
        int count = root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(name) ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            count += shown(((ViewGroup) root).getChildAt(i), name);
        }
        return count;
    }
}
