package com.drarezo.contacts.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.ImTestEnv;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Choosing people for a new group, as the session list's "group chat" shortcut opens the chooser:
 * confirm stays off below two people; with two, the IM server creates the group with them and
 * the creator, and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCreateGroupTest {
    private ImTestEnv env;

    @Before
    public void startFromTheLauncher() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        env.logout();
    }

    @Test
    public void createsAGroupOfTheChosenPeopleAndOpensItsChat() {
        Intent intent = ChooseActivity.intent(Robolectric.buildActivity(android.app.Activity.class).get())
                .actionType(4).supportCustomerTitle(true).minSelectedCount(2).forceMulti(true).get();
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();

        choose.addSelected(UserSelectedItem.compact("bob", ImTestEnv.APP_KEY));
        assertFalse(choose.okBtn.isEnabled());
        choose.addSelected(UserSelectedItem.compact("carol", ImTestEnv.APP_KEY));
        assertTrue(choose.okBtn.isEnabled());
        choose.okBtn.performClick();

        ImTestEnv.await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent chat = shadowOf(choose).getNextStartedActivity();
        assertEquals(V5ChatActivity.class.getName(), chat.getComponent().getClassName());
        String teamId = chat.getStringExtra(V5ChatActivity.EXTRA_SID);
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob", "carol")), new HashSet<>(env.im.memberAccounts(teamId)));
        assertTrue(choose.isFinishing());
    }
}
