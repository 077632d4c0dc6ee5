package com.drarezo.contacts;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;
import stubs.core.OrgServer;

/** The contacts tab: a special contact swiped aside and deleted leaves the user's contacts and the list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Test
    public void aSpecialContactDeletedFromItsSwipedRowLeavesTheServerAndTheList() throws Exception {
        OrgServer org = AppEnv.servers().org;
        org.contacts("gina").put("carol", StandIns.APP_KEY);
        MainActivity main = AppEnv.loginAs("gina", "1009", "Gina", "gina-pw");

        AppEnv.tap(main, R.id.tab_contacts);
        RecyclerView contacts = OrganizationCardAspectsTest.contactsTab(main).requireView().findViewById(R.id.recyclerView);
        OrganizationTreeTest.awaitShown(contacts, "Carol");
        SwipeLayout row = (SwipeLayout) OrganizationTreeTest.find(contacts, "Carol");
        row.open(false);
        row.findViewById(R.id.del_tv).performClick();

        AppEnv.await(() -> !org.contacts("gina").containsKey("carol"));
        AppEnv.await(() -> {
            try {
                OrganizationTreeTest.find(contacts, "Carol");
                return false;
            } catch (AssertionError gone) {
                return true;
            }
        });
    }
}
