package com.drarezo.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationUser;
import com.drarezo.AppEnv;
import com.drarezo.contacts.ContactsTestApplication;
import com.goertek.im.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.contacts.ContactsServer;

/**
 * Editing a contact's remark: the screen sends it to the contacts server, keeps it in the
 * contact's private extras beside the other keys and returns it to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApplication.class)
public class McRemarksEditTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        OrgDatabaseHelper.getHelper(context).close();
    }

    @Test
    public void savesTheTrimmedRemarkOnTheServerAndInTheContact() throws Exception {
        // The run's contacts stand-in, which keeps the remarks that base_host takes.
        ContactsServer server = AppEnv.servers().mrm;
        ContactUserMap entry = new ContactUserMap();
        entry.setUid("bob");
        entry.setAppKey("app");
        entry.setGroupId("g1");
        entry.setExtras("{\"tag\":\"x\"}");
        OrgDaoFactory.getContactUserMapDao(context).createIfOrUpdate(entry);
        OrganizationUser bob = new OrganizationUser();
        bob.setUid("bob");
        bob.setAppkey("app");
        bob.setPrivateExtras(entry.getExtras());

        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        McRemarksEditActivity.start(card, "Bob", bob);
        Intent open = shadowOf(card).getNextStartedActivity();
        ActivityController<McRemarksEditActivity> controller = Robolectric.buildActivity(McRemarksEditActivity.class, open).setup();
        McRemarksEditActivity edit = controller.get();
        assertEquals("17/20", edit.wordNumber.getText().toString());
        edit.input.setText("  Bobby ");
        assertEquals("12/20", edit.wordNumber.getText().toString());

        shadowOf(edit).clickMenuItem(R.id.action_send);
        com.drarezo.contacts.PersonAssistantTest.await(edit::isFinishing);
        assertEquals("Bobby", server.memo("bob"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Bobby", shadowOf(edit).getResultIntent().getStringExtra(McRemarksEditActivity.EXTRA_RESULT));
        OrganizationUser stored = new OrganizationUser();
        stored.setUid("bob");
        stored.setAppkey("app");
        OrgDaoFactory.getUserDao(context).queryUserPrivateExtras(stored);
        JSONObject extras = new JSONObject(stored.getPrivateExtras());
        assertEquals("Bobby", extras.getString("memo"));
        assertTrue(extras.has("tag"));
    }
}
