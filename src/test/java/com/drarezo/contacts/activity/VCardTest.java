package com.drarezo.contacts.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.OrganizationTreeTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.core.OrgServer;

/**
 * A person's card, opened from their row in the organisation: it loads the person from the
 * organisation server, shows the name, and its chat button opens a chat with that person.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    @Test
    public void showsThePersonAndOpensAChatWithThem() throws Exception {
        OrgServer server = AppEnv.servers().org;
        server.addDept("VC1", "Research", null);
        server.addPerson("dan", "Dan", "VC1");
        server.place("vera", "VC1");
        AppEnv.loginAs("vera", "1072", "Vera", "vera-pw");
        RecyclerView list = OrganizationTreeTest.shortcut().findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(list, "Dan");
        OrganizationTreeTest.find(list, "Dan").performClick();

        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        AppEnv.await(() -> "Dan".contentEquals(card.headerBinding.tvName.getText()));
        card.binding.chatButton.performClick();

        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals("dan", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_UID));
        assertEquals("Dan", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_NAME));
    }
}
