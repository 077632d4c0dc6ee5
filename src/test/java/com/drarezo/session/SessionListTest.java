package com.drarezo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.contacts.OrganizationTreeTest;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.adapter.WrapAdapter;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.util.TimeUtil;
import com.goertek.im.R;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.im.core.MessageDao;
import stubs.StandIns;
import stubs.im.ImServer;

/**
 * The main screen's messages tab, under its title bar and entrances of one row each, lists the
 * sessions, newest first, each with its unread count:
 * texts sent while the user was away come with the login, a group's titled by its name; a row
 * swiped open pins it or starts select mode, whose bar marks the checked rows read; each pull of
 * the list ends. What the user sends shows in its chat's row too: a first text makes the row,
 * which opens the chat, and a reply moves the row up. A read receipt leaves a row's count as it
 * was, where a new text adds to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Test
    public void sessionsShowNewestFirstWithTheirUnreadCounts() throws InterruptedException {
        if (AppEnv.servers().accounts.user("quinn") == null) {
            AppEnv.servers().accounts.addUser("quinn", "7201", "Quinn", "quinn-pw");
        }
        AppEnv.servers().im.sendText("bob", "quinn", "one from bob");
        Thread.sleep(5);
        AppEnv.servers().im.sendText("carol", "quinn", "one from carol");

        MainActivity main = AppEnv.loginAs("quinn", "7201", "Quinn", "quinn-pw");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> sessions.adapter.getList().size() == 2 && row(sessions, ImServer.p2pSid("quinn", "bob")) != null);

        List<IMSession> shown = sessions.adapter.getList();
        assertEquals(ImServer.p2pSid("quinn", "carol"), shown.get(0).getSid());
        assertEquals(1, shown.get(0).getUnread());
        assertEquals(ImServer.p2pSid("quinn", "bob"), shown.get(1).getSid());
        assertEquals(1, shown.get(1).getUnread());
        // The first row under the header is Carol's, with its count on the badge.
        V5SessionAdapterHolder first = row(sessions, ImServer.p2pSid("quinn", "carol"));
        assertEquals("Carol", first.getItemTitle().getText().toString());
        assertEquals("one from carol", first.getItemSubtitle().getText().toString());
        assertEquals(1, first.getBadge().getBadgeNumber());
        // Its last message shows on one line beside the count.
        TextView subtitle = first.getItemSubtitle();
        assertTrue(Layout.getDesiredWidth(subtitle.getText(), subtitle.getPaint()) <= subtitle.getWidth());

        // The title bar's buttons and the header's entries each show a picture of their own.
        Set<Drawable.ConstantState> pictures = new HashSet<>();
        pictures.add(main.getDrawable(R.drawable.layouts_placeholder).getConstantState());
        for (int id : new int[]{R.id.btn_add, R.id.btn_search, R.id.btn_triangle, R.id.iv_server_no, R.id.iv_star, R.id.tv_at, R.id.tv_later_on}) {
            View button = main.findViewById(id);
            Drawable picture = button instanceof ImageView ? ((ImageView) button).getDrawable() : ((TextView) button).getCompoundDrawablesRelative()[0];
            assertTrue(button.getResources().getResourceEntryName(id), pictures.add(picture.getConstantState()));
        }
        // The title bar is one row: the picture, the title with its triangle, Search and Add; the
        // header's entrances a row too, so that the list below has the screen.
        sideBySide(main, R.id.iv_head, R.id.tv_msg_only, R.id.btn_triangle, R.id.btn_search, R.id.btn_add);
        sideBySide(main, R.id.iv_server_no, R.id.iv_star, R.id.tv_at, R.id.tv_later_on);

        // Carol's row swiped open offers what it does; pinned, it goes on a light tint under its title.
        swipeOpen(first.getSwipeLayout());
        for (int i = 0; i < first.getBottomLayout().getChildCount(); i++) {
            View option = first.getBottomLayout().getChildAt(i);
            assertTrue(option.getVisibility() != View.VISIBLE || option.hasOnClickListeners());
        }
        AppEnv.tap(first.getActionStickyTop());
        AppEnv.await(() -> sessions.adapter.getList().get(0).isTop());
        V5SessionAdapterHolder pinned = row(sessions, ImServer.p2pSid("quinn", "carol"));
        assertTrue(ColorUtils.calculateContrast(pinned.getItemTitle().getCurrentTextColor(),
                pinned.getSurfaceLayout().getBackgroundTintList().getDefaultColor()) >= 4.5);

        // Bob's row starts select mode, whose bar stands below the list; Bob's row checked is marked read.
        String bob = ImServer.p2pSid("quinn", "bob");
        V5SessionAdapterHolder bobs = row(sessions, bob);
        swipeOpen(bobs.getSwipeLayout());
        AppEnv.tap(bobs.getActionSelect());
        View bar = sessions.requireView().findViewById(R.id.root_view_);
        Rect list = new Rect();
        Rect below = new Rect();
        AppEnv.laidOut(sessions.binding.recyclerView).getGlobalVisibleRect(list);
        bar.getGlobalVisibleRect(below);
        assertTrue(list.bottom <= below.top && bar.getBackground() != null);
        AppEnv.tap(row(sessions, bob).getItemLayout());
        AppEnv.tap(bar.findViewById(R.id.action_remark));
        AppEnv.await(() -> sessions.adapter.getList().stream().anyMatch(session -> bob.equals(session.getSid()) && session.getUnread() == 0));
    }

    /** The views stand side by side in the order given, each across the first one's middle. */
    private static void sideBySide(MainActivity main, int... ids) {
        Rect first = new Rect();
        AppEnv.laidOut(main.findViewById(ids[0])).getGlobalVisibleRect(first);
        Rect before = first;
        for (int i = 1; i < ids.length; i++) {
            Rect next = new Rect();
            main.findViewById(ids[i]).getGlobalVisibleRect(next);
            assertTrue(main.getResources().getResourceEntryName(ids[i]) + " at " + next.toShortString(),
                    next.left >= before.right && next.top < first.centerY() && next.bottom > first.centerY());
            before = next;
        }
    }

    /** A finger drawn leftwards across the row, as a user swipes it open to its options. */
    public static void swipeOpen(SwipeLayout row) {
        swipe(row, 1);
        AppEnv.await(() -> AppEnv.laidOut(row).getOpenStatus() == SwipeLayout.Status.Open);
    }

    /** A finger drawn leftwards across the given part of the row and lifted there. */
    private static void swipe(SwipeLayout row, float part) {
        Rect shown = new Rect();
        AppEnv.laidOut(row).getGlobalVisibleRect(shown);
        float y = shown.exactCenterY();
        float from = shown.right - 10;
        float to = from - (shown.width() - 20) * part;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    from + (to - from) * Math.min(i, 10) / 10, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            row.getRootView().dispatchTouchEvent(event);
        }
    }

    @Test
    public void aRowLetGoMidSwipeEndsOpenOnItsOptionsOrClosedOnItsContent() {
        MainActivity main = AppEnv.loginAs("uma", "7213", "Uma", "uma-pw");
        AppEnv.servers().im.sendText("bob", "uma", "swipe me");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        String sid = ImServer.p2pSid("uma", "bob");
        AppEnv.await(() -> row(sessions, sid) != null);
        // Let go short of half way, the row closes on its content; past half way, it opens on its options.
        for (float part : new float[]{0.3f, 0.7f}) {
            V5SessionAdapterHolder shown = row(sessions, sid);
            swipe(shown.getSwipeLayout(), part);
            AppEnv.await(() -> AppEnv.laidOut(shown.getSwipeLayout()).getOpenStatus() != SwipeLayout.Status.Middle);
            AppEnv.laidOut(shown.getSwipeLayout());
            Rect row = new Rect();
            Rect options = new Rect();
            shown.getSwipeLayout().getGlobalVisibleRect(row);
            shown.getActionSelect().getGlobalVisibleRect(options);
            int left = shown.getSurfaceLayout().getLeft();
            if (part > 0.5f) {
                assertEquals(SwipeLayout.Status.Open, shown.getSwipeLayout().getOpenStatus());
                assertTrue(left + shown.getSurfaceLayout().getWidth() <= options.left - row.left);
            } else {
                assertEquals(SwipeLayout.Status.Close, shown.getSwipeLayout().getOpenStatus());
                assertEquals(0, left);
            }
        }
    }

    @Test
    public void aGroupsSessionFromMessagesThatCameWhileAwayIsTitledByItsName() {
        if (AppEnv.servers().accounts.user("otto") == null) {
            AppEnv.servers().accounts.addUser("otto", "7205", "Otto", "otto-pw");
        }
        String team = AppEnv.servers().im.createTeam("bob", "Away Team", List.of("otto")).get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", team, "while you were away");

        MainActivity main = AppEnv.login("otto", "otto-pw");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> row(sessions, team) != null && "Away Team".equals(row(sessions, team).getItemTitle().getText().toString()));
    }

    /** A chat read on the desktop while the user was away leaves the count of another, whose sid its own holds. */
    @Test
    public void aChatReadElsewhereWhileAwayLeavesAnotherChatsCount() {
        if (AppEnv.servers().accounts.user("rhea") == null) {
            AppEnv.servers().accounts.addUser("rhea", "7231", "Rhea", "rhea-pw");
        }
        AppEnv.servers().im.sendText("sam", "rhea", "one from sam");
        AppEnv.servers().im.sendText("samuel", "rhea", "one from samuel");
        MessageType.SubType mineRead = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ;
        AppEnv.servers().im.noticeForUser("rhea", StandIns.APP_KEY, "Rhea", "samuel", mineRead.getValue(),
                JsonParser.parseString("{\"sids\":[\"" + ImServer.p2pSid("rhea", "samuel") + "\"]}"));

        MainActivity main = AppEnv.login("rhea", "rhea-pw");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        String sams = ImServer.p2pSid("rhea", "sam");
        AppEnv.await(() -> row(sessions, sams) != null);
        assertEquals(1, row(sessions, sams).getBadge().getBadgeNumber());
    }

    /** The title's filter: its choices dim the list and the tabs' bar, and Groups leaves the groups' sessions. */
    @Test
    public void theTitlesGroupsFilterListsTheGroupsAlone() {
        MainActivity main = AppEnv.loginAs("jonas", "7215", "Jonas", "jonas-pw");
        String team = AppEnv.servers().im.createTeam("bob", "Filter Team", List.of("jonas")).get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", team, "to the team");
        AppEnv.servers().im.sendText("carol", "jonas", "just to you");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> row(sessions, team) != null && row(sessions, ImServer.p2pSid("jonas", "carol")) != null);

        AppEnv.tap(main, R.id.tv_msg_only);
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View bar = main.findViewById(R.id.bottom_navigation_view);
        assertTrue(bar.getForeground() != null && main.findViewById(R.id.container_session).getForeground() != null);
        AppEnv.tap(choices.findViewById(R.id.session_filter_group));
        AppEnv.await(() -> sessions.adapter.getList().size() == 1 && team.equals(sessions.adapter.getList().get(0).getSid()));
        assertTrue(bar.getForeground() == null);
        assertEquals(main.getString(R.string.session_filter_group), ((TextView) main.findViewById(R.id.tv_msg_only)).getText().toString());
    }

    @Test
    public void eachPullOfTheListEnds() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        SmartRefreshLayout pull = find(main.getSupportFragmentManager().getFragments()).binding.refreshLayout;
        for (int i = 0; i < 2; i++) {
            assertTrue(pull.autoRefresh());
            AppEnv.await(() -> pull.getState() == RefreshState.None);
        }
    }

    @Test
    public void aFirstTextSentFromBobsCardMakesHisRowWhoseCountHisReadReceiptLeaves() throws InterruptedException {
        AppEnv.servers().org.addDept("SL1", "Sales", null);
        AppEnv.servers().org.place("bob", "SL1");
        AppEnv.servers().org.place("sven", "SL1");
        MainActivity main = AppEnv.loginAs("sven", "7211", "Sven", "sven-pw");
        RecyclerView organisation = OrganizationTreeTest.shortcut().findViewById(R.id.org_list);
        OrganizationTreeTest.awaitShown(organisation, "Bob");
        AppEnv.tap(OrganizationTreeTest.find(organisation, "Bob"));
        V5VCardActivity card = AppEnv.next(V5VCardActivity.class);
        AppEnv.await(() -> "Bob".contentEquals(card.headerBinding.tvName.getText()));
        AppEnv.tap(card.binding.chatButton);
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        send(chat, "hi bob, it's sven");

        String sid = ImServer.p2pSid("sven", "bob");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> row(sessions, sid) != null && "hi bob, it's sven".equals(row(sessions, sid).getItemSubtitle().getText().toString()));
        assertEquals("Bob", row(sessions, sid).getItemTitle().getText().toString());

        // Back from the chat (the card's chat closes), Bob answers; his phone then tells that he
        // read Sven's text, kept on the phone under its mid by then: the row's count stays at one,
        // and his next answer makes it two.
        AppEnv.await(() -> AppEnv.servers().im.sentBy("sven").stream().anyMatch(m -> m.get("body").toString().contains("it's sven")));
        String mid = AppEnv.servers().im.sentBy("sven").stream().filter(m -> m.get("body").toString().contains("it's sven")).findFirst().get().get("mid").getAsString();
        AppEnv.await(() -> !MessageDao.getInstance().queryByMid(new String[]{mid}).isEmpty());
        chat.onBackPressed();
        AppEnv.await(chat::isDestroyed);
        AppEnv.servers().im.sendText("bob", "sven", "hi sven");
        AppEnv.await(() -> row(sessions, sid) != null && "hi sven".equals(row(sessions, sid).getItemSubtitle().getText().toString()));
        assertEquals(1, row(sessions, sid).getBadge().getBadgeNumber());
        MessageType.SubType read = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ;
        AppEnv.servers().im.send("bob", "sven", read.getMainType(), read.getValue(), JsonParser.parseString("{\"mids\":[\"" + mid + "\"]}"));
        AppEnv.servers().im.sendText("bob", "sven", "how are you?");
        AppEnv.await(() -> row(sessions, sid) != null && "how are you?".equals(row(sessions, sid).getItemSubtitle().getText().toString()));
        assertEquals(2, row(sessions, sid).getBadge().getBadgeNumber());
        assertEquals("bob", openChat(main, sid).getIntent().getStringExtra(V5ChatActivity.EXTRA_UID));
    }

    @Test
    public void aReplyShowsInTheChatsRowWhichMovesAboveALaterText() {
        MainActivity main = AppEnv.loginAs("tilda", "7212", "Tilda", "tilda-pw");
        AppEnv.servers().im.sendText("bob", "tilda", "lunch today?");
        String bobs = ImServer.p2pSid("tilda", "bob");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> row(sessions, bobs) != null);
        AppEnv.servers().im.sendText("carol", "tilda", "meeting at three");
        AppEnv.await(() -> sessions.adapter.getList().get(0).getSid().equals(ImServer.p2pSid("tilda", "carol")));

        V5ChatActivity chat = openChat(main, bobs);
        send(chat, "yes, at noon");
        chat.onBackPressed();
        AppEnv.await(() -> sessions.adapter.getList().get(0).getSid().equals(bobs)
                && "yes, at noon".equals(row(sessions, bobs).getItemSubtitle().getText().toString()));
    }

    /** Back from a chat closes it, as on a phone: Bob's next text there counts on its row. */
    @Test
    public void aTextAfterBackFromTheChatCountsOnItsRow() {
        MainActivity main = AppEnv.loginAs("ylva", "7219", "Ylva", "ylva-pw");
        AppEnv.servers().im.sendText("bob", "ylva", "are you in?");
        String sid = ImServer.p2pSid("ylva", "bob");
        openChat(main, sid).onBackPressed();
        V5SessionFragment sessions = find(AppEnv.next(MainActivity.class).getSupportFragmentManager().getFragments());
        AppEnv.servers().im.sendText("bob", "ylva", "still there?");
        AppEnv.await(() -> row(sessions, sid) != null && "still there?".equals(row(sessions, sid).getItemSubtitle().getText().toString()));
        assertEquals(1, row(sessions, sid).getBadge().getBadgeNumber());
    }

    /**
     * Bob's phone names the other user of a one-to-one chat in each text, as the app does (the read
     * receipts go by it): her row shows it without the mark of a mention, which a mention of her in
     * a group gives the group's row.
     */
    @Test
    public void aTextToOnePersonLeavesTheRowUnmarkedWhereAGroupsMentionMarksIt() {
        MainActivity main = AppEnv.loginAs("wren", "7218", "Wren", "wren-pw");
        String team = AppEnv.servers().im.createTeam("bob", "Mark Team", List.of("wren")).get("team_id").getAsString();
        AppEnv.servers().im.sendMention("bob", "wren", "thanks, see you Monday", "wren");
        String sid = ImServer.p2pSid("wren", "bob");
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        String mark = "[" + main.getString(R.string.message_session_type_remind) + "]";
        AppEnv.await(() -> row(sessions, sid) != null && row(sessions, sid).getItemSubtitle().getText().toString().contains("see you Monday"));
        assertFalse(row(sessions, sid).getItemSubtitle().getText().toString().contains(mark));

        AppEnv.servers().im.sendMention("bob", team, "@Wren the keys", "wren");
        AppEnv.await(() -> row(sessions, team) != null && row(sessions, team).getItemSubtitle().getText().toString().startsWith(mark));
    }

    /** Bob's newest text deleted in the chat, his row shows the text before it, with its time. */
    @Test
    public void aDeletedNewestTextLeavesTheRowToTheTextBeforeIt() {
        MainActivity main = AppEnv.loginAs("dagny", "7221", "Dagny", "dagny-pw");
        long before = System.currentTimeMillis() - 2 * 86_400_000L;
        AppEnv.servers().im.sendMention(before, "bob", "dagny", "I can make a tail tonight");
        AppEnv.servers().im.sendText("bob", "dagny", "and string for both");
        String sid = ImServer.p2pSid("dagny", "bob");
        V5ChatActivity chat = openChat(main, sid);
        ChatMessageMenuTest.pick(chat, "and string for both", R.string.mc_chat_pop_menu_delete);
        AppEnv.await(() -> ChatSendTest.cell(chat, "and string for both") == null);
        chat.onBackPressed();
        V5SessionFragment sessions = find(AppEnv.next(MainActivity.class).getSupportFragmentManager().getFragments());
        AppEnv.await(() -> row(sessions, sid) != null && "I can make a tail tonight".equals(row(sessions, sid).getItemSubtitle().getText().toString()));
        assertEquals(TimeUtil.transformMessageTime(main, before), row(sessions, sid).getItemDate().getText().toString());
        assertEquals(0, row(sessions, sid).getBadge().getBadgeNumber());
    }

    /** Sends the text typed into the chat's box. */
    private static void send(V5ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText(text);
        AppEnv.tap(chat.findViewById(R.id.chat_send_btn));
    }

    public static V5SessionFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof V5SessionFragment) {
                return (V5SessionFragment) fragment;
            }
            V5SessionFragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The tab's row of the session, scrolled to and laid out as on a phone; null until it shows. */
    public static V5SessionAdapterHolder row(V5SessionFragment sessions, String sid) {
        List<IMSession> listed = sessions.adapter.getList();
        int position = 0;
        while (position < listed.size() && !sid.equals(listed.get(position).getSid())) {
            position++;
        }
        if (position == listed.size()) {
            return null;
        }
        RecyclerView list = sessions.binding.recyclerView;
        // Above the sessions stand the tab's header and the list's own.
        int global = position;
        for (RecyclerView.Adapter<?> part : ((ConcatAdapter) list.getAdapter()).getAdapters()) {
            if (part instanceof WrapAdapter) {
                global += ((WrapAdapter<?>) part).getHeaderCount();
                break;
            }
            global += part.getItemCount();
        }
        list.scrollToPosition(global);
        AppEnv.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof V5SessionAdapterHolder && holder.getAbsoluteAdapterPosition() == global) {
                return (V5SessionAdapterHolder) holder;
            }
        }
        return null;
    }

    /** The chat that the session's row opens when tapped, once the row shows. */
    public static V5ChatActivity openChat(MainActivity main, String sid) {
        // The main screen opens on the tab that the user left last (a logout from the Me tab's
        // settings leaves the Me tab): the user goes to the Messages tab first.
        AppEnv.tap(main, R.id.tab_session);
        V5SessionFragment sessions = find(main.getSupportFragmentManager().getFragments());
        // A refresh of the list lays it out anew, the row in another view: the user taps it where it
        // shows at that moment, once it shows (the row that the wait found: a look again lays out
        // what arrived meanwhile, which may take it off the screen for a moment).
        AppEnv.tapShown(() -> {
            V5SessionAdapterHolder[] shown = new V5SessionAdapterHolder[1];
            AppEnv.await(() -> (shown[0] = row(sessions, sid)) != null);
            return shown[0].getItemLayout();
        });
        return AppEnv.next(V5ChatActivity.class);
    }
}
