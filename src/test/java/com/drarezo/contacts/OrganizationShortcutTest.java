package com.drarezo.contacts;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.core.OrgServer;

/**
 * The launcher's organisation shortcut opens the organisation at the user's own department, as
 * the organisation server places the user; a colleague's row opens the card with the colleague's
 * name and fields, and its follow action makes the colleague one of the user's special contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationShortcutTest {

    @Test
    public void theShortcutOpensTheUsersDepartmentAndAColleagueIsFollowedFromTheCard() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.addDept("D7", "Design", null);
        org.place("alice", "D7");
        org.addPerson("gus", "Gus", "D7");
        AppEnv.login("alice", "alice-pw");

        OrganizationActivity organization = OrganizationTreeTest.shortcut();
        RecyclerView list = organization.findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(list, "Gus");
        AppEnv.tap(OrganizationTreeTest.find(list, "Gus"));

        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        AppEnv.await(() -> "Gus".contentEquals(card.headerBinding.tvName.getText()));
        // The card's fields as the organisation server gives them.
        AppEnv.await(() -> card.adapter.getItemCount() > 0);

        // Follow, from the card's bar: the organisation server keeps Gus among Alice's special contacts.
        AppEnv.tap(card.getToolbar().findViewById(R.id.action_follow));
        AppEnv.await(() -> org.contacts("alice").containsKey("gus"));
        AppEnv.await(() -> card.getString(R.string.p_contacts_vcard_add_friend_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * For a user placed in a sub-department the shortcut opens that department, under its parents,
     * and the breadcrumb's top shows the top departments.
     */
    @Test
    public void theShortcutOpensASubDepartmentAndItsTopShowsTheTopDepartments() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.addDept("SD1", "Sales", null);
        org.addDept("SD2", "Retail Sales", "SD1");
        org.place("hank", "SD2");
        org.addPerson("ivy", "Ivy", "SD2");
        AppEnv.loginAs("hank", "1008", "Hank", "hank-pw");

        OrganizationActivity organization = OrganizationTreeTest.shortcut();
        RecyclerView list = organization.findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(list, "Organisation", "Sales", "Retail Sales", "Ivy");

        AppEnv.tap(OrganizationTreeTest.find(organization.findViewById(R.id.node_title), "Organisation"));
        // Sales as a row of the list (the breadcrumb, the list's header, no longer shows it), which
        // the user scrolls down to among the company's top departments and people.
        AppEnv.await(() -> {
            try {
                return list.getChildAdapterPosition(OrganizationTreeTest.find(list, "Sales")) > 0;
            } catch (AssertionError notInView) {
                list.scrollBy(0, list.getHeight() / 2);
                return false;
            }
        });
    }
}
