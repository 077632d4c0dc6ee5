package com.drarezo.contacts.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.drarezo.im.api.model.IMMessage;
import com.google.gson.JsonObject;

import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.branoro.bean.UserAppAccess;
import com.drarezo.im.ImTestEnv;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.chat.V5ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

import app.im.core.MessageDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Choosing people: for a new group, as the session list's "group chat" shortcut opens the
 * chooser through the kinds of group, confirm stays off below two people; with two, the IM server
 * creates the group with them and the creator, and its chat opens. For a forward, the chosen person gets the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePeopleTest {
    private ImTestEnv env;
    /** The chooser; destroyed after each test, as leaving it does, which ends its selection. */
    private ActivityController<ChooseActivity> chooser;

    @Before
    public void startFromTheLauncher() throws Exception {
        env = ImTestEnv.start();
        // The company lets Alice make groups, which the app fetches once she is logged in.
        env.imRest.access("alice").put("GROUP_ACCESS", "1");
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.await(UserAppAccess::hasGroupAccess);
    }

    @After
    public void stop() {
        chooser.destroy();
        env.imRest.access("alice").remove("GROUP_ACCESS");
    }

    @Test
    public void createsAGroupOfTheChosenPeopleAndOpensItsChat() {
        // The kinds of group, as the session list's shortcut opens them; a group chat's opens the chooser.
        Application app = RuntimeEnvironment.getApplication();
        GroupTypeActivity.start(Robolectric.buildActivity(android.app.Activity.class).get(), true);
        View kinds = Robolectric.buildActivity(GroupTypeActivity.class, shadowOf(app).getNextStartedActivity()).setup()
                .get().getWindow().getDecorView();
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(kinds), "Group chat") != null);
        GroupSteps.tap(kinds, "Group chat");
        Intent intent = shadowOf(app).getNextStartedActivity();
        chooser = Robolectric.buildActivity(ChooseActivity.class, intent).setup();
        ChooseActivity choose = chooser.get();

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

    @Test
    public void forwardsAMessageToTheChosenPerson() throws Exception {
        String mid = env.im.sendText("bob", "alice", "meet at noon").get("mid").getAsString();
        ImTestEnv.await(() -> stored(mid) != null);
        Intent intent = new ChooseActivity.IntentBuilder(RuntimeEnvironment.getApplication())
                .actionType(0).messages(new ArrayList<>(Collections.singletonList(stored(mid)))).forceMulti(true).get();
        chooser = Robolectric.buildActivity(ChooseActivity.class, intent).setup();
        ChooseActivity choose = chooser.get();

        choose.addSelected(UserSelectedItem.compact("carol", ImTestEnv.APP_KEY));
        choose.okBtn.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ImTestEnv.await(() -> forwarded("carol", "meet at noon"));
        ImTestEnv.await(choose::isFinishing);
    }

    private boolean forwarded(String to, String text) {
        for (JsonObject message : env.im.sentBy("alice")) {
            if (to.equals(message.get("toId").getAsString()) && message.get("body").getAsString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            return null;
        }
    }
}
