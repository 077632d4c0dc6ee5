package com.drarezo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.ModuleUIHelper;
import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.app.workplace.WorkplaceFragmentV5;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.V5MeActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.im.ImServer;

/**
 * The main screen's tabs as a user meets them after logging in: the session list takes texts
 * that arrive while it is open, with their unread count and the last of them, and a tap on its
 * first row opens that chat, and a new group chat's chooser lists the latest chats and keeps the
 * company's limit of a group's people; the workplace shows the user's modules, and mail opens from
 * its entry; the Me tab opens the user's info.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void textsArrivingWhileTheListIsOpenShowCountedAndTheFirstRowOpensItsChat() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class);
        AppEnv.await(() -> AppEnv.servers().im.unacknowledged("alice") == 0);
        String sid = ImServer.p2pSid("alice", "bob");
        int before = unread(sessions, sid);

        // Texts that come at once, several of them in one millisecond of the server's clock.
        for (int i = 1; i < 10; i++) {
            AppEnv.servers().im.sendText("bob", "alice", "the room is booked " + i);
        }
        AppEnv.servers().im.sendText("bob", "alice", "at ten");

        AppEnv.await(() -> unread(sessions, sid) == before + 10);
        RecyclerView list = sessions.binding.recyclerView;
        AppEnv.laidOut(list);
        // The first row under the header is Bob's, whose texts came last.
        V5SessionAdapterHolder first = (V5SessionAdapterHolder) list.getChildViewHolder(list.getChildAt(1));
        assertEquals("at ten", first.getItemSubtitle().getText().toString());
        AppEnv.tap(first.getItemLayout());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals(sid, chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    @Test
    public void theWorkplaceShowsTheUsersModulesAndOpensMail() {
        AppCentreServer apps = AppEnv.servers().apps;
        apps.publish(new AppCentreServer.Module("com.drarezo.native.app", "My apps", "Office", "1.0", "1", Map.of()));
        apps.publish(new AppCentreServer.Module(ModuleUIHelper.MODULE_MAIL, "Mail", "Office", "1.0", "1", Map.of()));
        apps.addFavorites(ModuleUIHelper.MODULE_MAIL);
        MainActivity main = AppEnv.login("alice", "alice-pw");

        AppEnv.tap(main.findViewById(R.id.tab_apps));
        View workplace = find(main.getSupportFragmentManager().getFragments(), WorkplaceFragmentV5.class).requireView();
        AppEnv.await(() -> shown(workplace, ModuleUIHelper.MODULE_MAIL) != null);
        AppEnv.tap(shown(workplace, ModuleUIHelper.MODULE_MAIL));

        // Without a mail account of the user's yet, mail opens on its login page, which adds accounts.
        Intent mail = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddMailActivity.class.getName(), mail.getComponent().getClassName());
    }

    @Test
    public void theNewGroupChatsChooserListsTheLatestChatsAndKeepsTheGroupsLimit() {
        // Lotta's company lets her make groups of three people at most.
        if (AppEnv.servers().accounts.user("dave") == null) {
            AppEnv.servers().accounts.addUser("dave", "1004", "Dave", "dave-pw");
        }
        AppEnv.servers().imRest.access("lotta").put("GROUP_LIMIT", "3");
        MainActivity main = AppEnv.loginAs("lotta", "7213", "Lotta", "lotta-pw");
        AppEnv.await(UserAppAccess::hasGroupAccess);
        AppEnv.servers().im.sendText("bob", "lotta", "lunch at one?");
        AppEnv.servers().im.sendText("carol", "lotta", "coffee after?");
        AppEnv.servers().im.sendText("dave", "lotta", "count me in");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class);
        AppEnv.await(() -> sessions.adapter.getList().size() >= 3);

        AppEnv.tap(main, R.id.btn_add);
        ViewGroup menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        shown(menu, "");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (row(menu.getChildAt(i), main.getString(R.string.session_shortcut_new_groupchat)) != null) {
                AppEnv.tap(menu.getChildAt(i));
            }
        }
        // The kinds of group come first: a group chat's is the chooser of its people.
        View kinds = AppEnv.next(GroupTypeActivity.class).getWindow().getDecorView();
        AppEnv.await(() -> row(kinds, "Group chat") != null);
        GroupSteps.tap(kinds, "Group chat");
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);

        View chats = find(chooser.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> row(chats, "Bob") != null && row(chats, "Carol") != null && row(chats, "Dave") != null);

        // Two people and Lotta make three: a third is refused, while one chosen is still taken off.
        tapRow(chats, "Bob");
        tapRow(chats, "Carol");
        assertEquals("2/2", chooser.selectedCount.getText().toString());
        tapRow(chats, "Dave");
        assertEquals("2/2", chooser.selectedCount.getText().toString());
        tapRow(chats, "Bob");
        assertEquals("1/2", chooser.selectedCount.getText().toString());
    }

    /** Taps the list's row that shows the text. */
    private static void tapRow(View list, String text) {
        View view = row(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        AppEnv.tap(view);
        AppEnv.idle();
    }

    /** The view tagged with the text, once the screen is laid out as on a phone. */
    private static View shown(View screen, String tag) {
        AppEnv.laidOut(screen);
        return screen.findViewWithTag(tag);
    }

    /** The text view that shows the text, once the screen is laid out as on a phone. */
    private static View row(View screen, String text) {
        shown(screen, "");
        if (screen instanceof TextView && ((TextView) screen).getText().toString().contains(text)) {
            return screen;
        }
        for (int i = 0; screen instanceof ViewGroup && i < ((ViewGroup) screen).getChildCount(); i++) {
            View found = row(((ViewGroup) screen).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMeTabOpensTheUsersInfo() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.tab_me);
        // A user takes a moment to tap again (the row drops taps within half a second of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppEnv.tap(main, R.id.option_info);
        V5MeActivity info = AppEnv.next(V5MeActivity.class);
        AppEnv.await(() -> "Alice".equals(((TextView) info.findViewById(R.id.name_text)).getText().toString()));
    }

    private static int unread(V5SessionFragment sessions, String sid) {
        for (IMSession session : sessions.adapter.getList()) {
            if (sid.equals(session.getSid())) {
                return session.getUnread();
            }
        }
        return 0;
    }

    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
