package com.drarezo.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.session.chat.V5ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.core.OrgServer;

/**
 * A person's card, opened as the organisation list opens it: it loads the person from the
 * organisation server, shows the name, and its chat button opens a chat with that person.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {
    private OrgServer server;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = AppEnv.servers().org;
        AppEnv.login("alice", "alice-pw");
    }

    @Test
    public void showsThePersonAndOpensAChatWithThem() {
        server.addDept("D1", "Engineering", null);
        server.addPerson("dan", "Dan", "D1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V5VCardActivity.class)
                .putExtra("uid", "dan").putExtra("deptId", "D1");
        V5VCardActivity card = Robolectric.buildActivity(V5VCardActivity.class, intent).setup().get();

        ImTestEnv.await(() -> "Dan".contentEquals(card.headerBinding.tvName.getText()));
        card.binding.chatButton.performClick();

        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(V5ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("dan", chat.getStringExtra(V5ChatActivity.EXTRA_UID));
        assertEquals("Dan", chat.getStringExtra(V5ChatActivity.EXTRA_NAME));
    }
}
