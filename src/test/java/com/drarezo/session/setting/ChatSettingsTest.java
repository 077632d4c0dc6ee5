/*
 * Robolectric tests that drive the app the way a user would. Each test logs a user in and reaches
 * a one-to-one chat or the PC session, then opens its settings and works one control. It then
 * polls until the stored state or the visible chat list shows the change: the session pinned, its
 * messages gone, or the alert setting flipped. A fresh ImTestEnv is started before every test. The
 * session and messages helpers read the app's own stores and turn checked exceptions into
 * AssertionError, so they can be called inside await lambdas.
 */
package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.contacts.OrganizationTreeTest;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.MuteAlertsActivity;
import com.drarezo.session.activity.MyPcActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.PcClearFragment;
import com.drarezo.widget.SettingOptionView;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.im.core.ConfigStore;
import app.im.core.MessageDao;
import app.im.core.SessionManager2;

/**
 * The settings of a one-to-one chat (pinning, clearing its history off the open chat), and of the
 * session with the user's PC.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    /**
     * Replaced before each test; its im field sends messages and logs a desktop client in on the
     * test IM server.
     */
    private ImTestEnv env;

    @Before
    public void start() {
        env = ImTestEnv.start();
    }

    /**
     * Looks a session up in the session manager; a failing lookup fails the test instead of
     * needing a throws clause in each lambda.
     */
    private static IMSession session(String sid) {
        try {
            return SessionManager2.getInstance().query(sid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theStickySwitchPinsTheChat() {
        // A user whose chat with Bob no other test pinned.
        MainActivity main = AppEnv.loginAs("quentin", "3301", "Quentin", "quentin-pw");
        // Bob's incoming text puts his chat into Quentin's session list, where openSession finds
        // it by the name "Bob".
        env.im.sendText("bob", "quentin", "hello");
        V5ChatActivity chat = GroupSteps.openSession(main, "Bob");
        AppEnv.tapMenu(chat, R.id.action_setting);
        V5ChatSettingActivity setting = AppEnv.next(V5ChatSettingActivity.class);
        // The session id travels in the settings screen's intent, so the test can check the stored
        // session rather than the switch.
        String sid = setting.getIntent().getStringExtra(V5ChatSettingActivity.SID_EXTRA);
        // The switch must show unchecked before the tap, so that the tap turns pinning on rather
        // than off.
        AppEnv.await(() -> session(sid) != null && !setting.stickySwitch.isChecked());

        // The tap goes to the switch widget inside the option view, not to the option row.
        AppEnv.tap(setting.stickySwitch.findViewById(R.id.setting_option_switch));

        ImTestEnv.await(() -> session(sid).isTop());
    }

    @Test
    public void theStickySwitchPinsAChatWithNoMessagesYet() throws InterruptedException {
        // Bob and Orla are placed in one new department so that Orla's organisation tree lists
        // Bob.
        AppEnv.servers().org.addDept("CS1", "Support", null);
        AppEnv.servers().org.place("bob", "CS1");
        AppEnv.servers().org.place("orla", "CS1");
        MainActivity main = AppEnv.loginAs("orla", "3317", "Orla", "orla-pw");
        RecyclerView organisation = OrganizationTreeTest.shortcut().findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(organisation, "Bob");
        AppEnv.tap(OrganizationTreeTest.find(organisation, "Bob"));
        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        // Waiting for Bob's name on the card makes sure its chat button opens a chat with him.
        AppEnv.await(() -> "Bob".contentEquals(card.headerBinding.tvName.getText()));
        AppEnv.tap(card.binding.chatButton);
        AppEnv.tapMenu(AppEnv.next(V5ChatActivity.class), R.id.action_setting);
        V5ChatSettingActivity setting = AppEnv.next(V5ChatSettingActivity.class);
        String sid = setting.getIntent().getStringExtra(V5ChatSettingActivity.SID_EXTRA);
        // With no message to wait on, idle lets the settings screen's pending work run before the
        // tap.
        AppEnv.idle();

        AppEnv.tap(setting.stickySwitch.findViewById(R.id.setting_option_switch));

        // The session may only exist once pinning stores it, hence the null check before isTop.
        ImTestEnv.await(() -> session(sid) != null && session(sid).isTop());
    }

    @Test
    public void clearingTheHistoryEmptiesTheOpenChat() {
        MainActivity main = AppEnv.loginAs("ronja", "3311", "Ronja", "ronja-pw");
        env.im.sendText("bob", "ronja", "the minutes");
        V5ChatActivity chat = GroupSteps.openSession(main, "Bob");
        View list = chat.findViewById(R.id.chat_list_layout);
        // The message must first be laid out in the open chat, so that its later absence proves
        // the clearing.
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "the minutes") != null);
        AppEnv.tapMenu(chat, R.id.action_setting);
        V5ChatSettingActivity setting = AppEnv.next(V5ChatSettingActivity.class);

        AppEnv.tap(setting, R.id.clear_local_tv);
        GroupSteps.tapInDialog(setting, setting.getString(R.string.p_session_group_setting_delete_comfirm));

        // The chat activity is still open under the settings; its list itself must drop the
        // message.
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "the minutes") == null);
    }

    @Test
    public void turningAlertsOffWhileThePcIsOnlineIsKept() {
        // A user whose desktop client is logged in: the session list shows the PC's entry.
        env.im.desktopLogin("wilma", "desk-1");
        MainActivity main = AppEnv.loginAs("wilma", "3307", "Wilma", "wilma-pw");
        // A one-element array lets the lambda keep the view it found for the tap after the wait.
        View[] pc = new View[1];
        AppEnv.await(() -> (pc[0] = GroupSteps.laidOut(main.getWindow().getDecorView()).findViewById(R.id.iv_pc)) != null
                && pc[0].getVisibility() == View.VISIBLE);
        AppEnv.tap(pc[0]);
        MuteAlertsActivity activity = AppEnv.next(MuteAlertsActivity.class);
        SettingOptionView alerts = activity.findViewById(R.id.option_mute_alerts);
        // The switch shows alerts on, so its checked state is the inverse of the stored mute flag.
        boolean muted = ConfigStore.get().isMuteAlerts();
        assertEquals(!muted, alerts.isChecked());

        AppEnv.tap(alerts.findViewById(R.id.setting_option_switch));

        // Passes only once the stored flag differs from the value read before the tap.
        ImTestEnv.await(() -> ConfigStore.get().isMuteAlerts() != muted);
    }

    @Test
    public void clearingThePcSessionDeletesItsMessages() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // The search's file transfer entry opens the chat with the user's own PC.
        AppEnv.tap(main, R.id.btn_search);
        AppEnv.tap(AppEnv.next(V5SearchActivity.class), R.id.file_transfer_btn);
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        String sid = chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID);
        AppEnv.type(chat, R.id.chat_bottom_edit, "to the desk");
        AppEnv.tap(chat, R.id.chat_send_btn);
        // Waiting until the sent text is stored makes the final empty result mean that the
        // clearing deleted it.
        ImTestEnv.await(() -> !messages(sid).isEmpty());
        AppEnv.tapMenu(chat, R.id.action_setting);
        MyPcActivity activity = AppEnv.next(MyPcActivity.class);

        AppEnv.tap(activity.findViewById(R.id.clear));
        // Idle lets the sheet be added to the fragment manager before it is looked up by its class
        // name tag.
        AppEnv.idle();
        PcClearFragment sheet = (PcClearFragment) activity.getSupportFragmentManager().findFragmentByTag(PcClearFragment.class.getName());
        // This clear button is the one inside the sheet's dialog, a different view from the
        // activity's own clear row tapped above.
        AppEnv.tap(sheet.getDialog().findViewById(R.id.clear));

        ImTestEnv.await(() -> messages(sid).isEmpty());
    }

    /**
     * Reads the session's stored messages with the arguments 100 and 0; failures become
     * AssertionError as in session.
     */
    private static List<IMMessage> messages(String sid) {
        try {
            return MessageDao.getInstance().query(sid, 100, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
