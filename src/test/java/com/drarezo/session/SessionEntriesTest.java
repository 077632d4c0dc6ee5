package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.ServiceChatActivity;
import com.drarezo.AppEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.activity.AtMeListActivity;
import com.drarezo.session.activity.ServerNoSessionListActivity;
import com.drarezo.session.activity.StarSessionListActivity;
import com.drarezo.session.adapter.V5SessionAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.start.activity.LoginActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.db.ImDbHelper;
import stubs.im.ImServer;

/**
 * The session list's entries as the main screen offers them: a group starred in its settings is
 * listed under starred sessions, a muted group shows the mute mark (after the app's data is
 * cleared and the user logs in again too), a mention of the user is counted and listed under
 * mentions, and a service account's push is listed under service numbers, under the account's
 * name, and opens that account's chat. Each group's settings open from its chat, found by the
 * group's name with the session tab's search. Users who take turns on the phone, each logging in
 * after the one before logged out, are each listed their own chats and none of the others'.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEntriesTest {
    private final ImServer im = AppEnv.servers().im;

    /** Alice's group with Bob, made on the IM server, with a text of Bob's in it. */
    private String newTeam(String name) {
        String sid = im.createTeam("alice", name, List.of("bob")).get("team_id").getAsString();
        im.sendText("bob", sid, "hello all");
        return sid;
    }

    private static V5SessionFragment sessionsTab(MainActivity main) {
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> main.findViewById(R.id.home_entrance_view) != null);
        return sessions;
    }

    private static boolean lists(V5SessionAdapter adapter, String sid) {
        for (IMSession session : adapter.getList()) {
            if (sid.equals(session.getSid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGroupStarredInItsSettingsIsListedUnderStarredSessions() {
        String sid = newTeam("Starred Team");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        GroupSettingActivity settings = GroupSteps.settings(GroupSteps.openGroupChat(main, "Starred Team"));
        AppEnv.tap(settings.findViewById(R.id.star_switch).findViewById(R.id.setting_option_switch));
        AppEnv.await(() -> AppEnv.servers().imRest.starredBy("alice").contains(sid));

        sessionsTab(main);
        AppEnv.tap(main, R.id.iv_star);
        StarSessionListActivity stars = AppEnv.next(StarSessionListActivity.class);

        RecyclerView list = stars.findViewById(R.id.recycler_view);
        AppEnv.await(() -> list.getAdapter() != null && lists((V5SessionAdapter) list.getAdapter(), sid));
    }

    @Test
    public void aGroupMutedInItsSettingsShowsTheMuteMarkInTheListAlsoAfterTheDataIsCleared() {
        String sid = newTeam("Muted Team");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Muted Team");
        GroupSettingActivity settings = GroupSteps.settings(chat);
        View mode = settings.findViewById(R.id.option_notification);
        // The switch takes taps once the stored setting shows (the mode row goes with it).
        AppEnv.await(() -> mode.getVisibility() == View.GONE);
        AppEnv.tap(settings.findViewById(R.id.option_mute_switch).findViewById(R.id.setting_option_switch));
        AppEnv.await(() -> mode.getVisibility() == View.VISIBLE);
        // Back from the settings and the chat to the main screen.
        settings.onBackPressed();
        chat.onBackPressed();

        V5SessionFragment sessions = sessionsTab(main);
        AppEnv.await(() -> SessionListTest.row(sessions, sid) != null
                && SessionListTest.row(sessions, sid).getItemMute().getVisibility() == View.VISIBLE);

        // The user logs out, the app's data is cleared (as on a new phone) and the user logs in
        // again: the group's next message still comes muted.
        LoginActivity login = AppEnv.logout(main);
        // Alice's IM store (employee 1001), which holds her sessions and settings, goes with the data.
        for (File file : RuntimeEnvironment.getApplication().getDatabasePath("im_1001.db").getParentFile().listFiles()) {
            if (file.getName().startsWith("im_1001.db") && !file.delete()) {
                throw new AssertionError("can't clear " + file);
            }
        }
        AppEnv.type(login, R.id.username_input, "alice");
        AppEnv.type(login, R.id.password_input, "alice-pw");
        AppEnv.tap(login, R.id.login_button);
        V5SessionFragment fresh = sessionsTab(AppEnv.next(MainActivity.class));
        im.sendText("bob", sid, "still there?");
        AppEnv.await(() -> SessionListTest.row(fresh, sid) != null
                && SessionListTest.row(fresh, sid).getItemMute().getVisibility() == View.VISIBLE);
    }

    /** Sends the text from the chat's box, once the IM server has it. */
    private void send(V5ChatActivity chat, String from, String text) {
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText(text);
        AppEnv.tap(chat.findViewById(R.id.chat_send_btn));
        AppEnv.await(() -> im.sentBy(from).stream().anyMatch(m -> m.get("body").isJsonPrimitive() && text.equals(m.get("body").getAsString())));
    }

    @Test
    public void usersWhoTakeTurnsOnThePhoneAreEachListedTheirOwnChatsOnly() {
        if (AppEnv.servers().accounts.user("dave") == null) {
            AppEnv.servers().accounts.addUser("dave", "1004", "Dave", "dave-pw");
        }
        List<String> users = List.of("alice", "bob", "carol");
        for (String user : users) {
            im.sendText("dave", user, "for " + user);
        }
        // Alice, Bob, Carol, Alice again and so on, each logging in after the one before logged
        // out: the first turns of Alice, Bob and Carol, then ones in which each comes back. Ten
        // turns, as whether a main screen's first query comes before its IM login depends on
        // the threads.
        MainActivity main = AppEnv.login("alice", "alice-pw");
        for (int turn = 0; turn < 10; turn++) {
            String user = users.get(turn % 3);
            if (turn > 0) {
                LoginActivity login = AppEnv.logout(main);
                // The app keeps no user past the logout.
                assertEquals("", MIMClient.getEmpId());
                AppEnv.type(login, R.id.username_input, user);
                AppEnv.type(login, R.id.password_input, user + "-pw");
                AppEnv.tap(login, R.id.login_button);
                main = AppEnv.next(MainActivity.class);
                // As the first login, the turn goes on once the IM client has logged the user in: a
                // chat opened before asks its online status of a link not up yet, and its messages
                // wait behind that request on the chat thread until it times out.
                AppEnv.await(() -> im.isOnline(user));
            }
            V5SessionFragment sessions = sessionsTab(main);
            String own = ImServer.p2pSid("dave", user);
            AppEnv.await(() -> SessionListTest.row(sessions, own) != null);
            for (String other : users) {
                assertTrue(user + " lists " + other + "'s chat", other.equals(user) || SessionListTest.row(sessions, ImServer.p2pSid("dave", other)) == null);
            }
            // The user's own IM store is open.
            assertEquals("im_" + AppEnv.servers().accounts.user(user).empId + ".db", new File(ImDbHelper.INSTANCE.getReadableDatabase().getPath()).getName());
            V5ChatActivity chat = SessionListTest.openChat(main, own);
            if (turn < 3) {
                send(chat, user, "from " + user);
            } else {
                // Back, the user finds what he sent in his first turn.
                AppEnv.await(() -> ChatSendTest.shown(chat).contains("from " + user));
            }
            chat.onBackPressed();
        }
    }

    @Test
    public void aMentionOfTheUserIsCountedAndListedUnderAtMe() {
        String sid = newTeam("Mention Team");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        sessionsTab(main);
        TextView count = main.findViewById(R.id.tv_at);
        String mid = im.sendMention("bob", sid, "@Alice see the plan", "alice").get("mid").getAsString();

        AppEnv.await(() -> "1".equals(count.getText().toString()));
        AppEnv.tap(main, R.id.tv_at);
        AtMeListActivity atMe = AppEnv.next(AtMeListActivity.class);

        AppEnv.await(() -> atMe.adapter.getData().stream().anyMatch(m -> mid.equals(m.getMid())));
    }

    @Test
    public void aServiceAccountsPushIsListedUnderServiceNumbersAndOpensItsChat() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        im.pushService("sn1", "Travel desk", "alice", "Your train leaves at 9");

        sessionsTab(main);
        AppEnv.tap(main, R.id.iv_server_no);
        ServerNoSessionListActivity numbers = AppEnv.next(ServerNoSessionListActivity.class);
        V5SessionFragment list = SessionListTest.find(numbers.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> SessionListTest.row(list, "service_no_sn1") != null);
        // The row is titled by the account's name, which the push gives.
        assertEquals("Travel desk", ((TextView) SessionListTest.row(list, "service_no_sn1").itemView.findViewById(R.id.message_item_title)).getText().toString());
        AppEnv.tap(SessionListTest.row(list, "service_no_sn1").getItemLayout());

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        assertEquals("sn1", chat.getIntent().getStringExtra("sid"));
    }
}
