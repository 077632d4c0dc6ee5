package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.SizeUtils;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The session tab's search button opens the search screen (it is started with no extras), whose
 * tabs' words each stand on one line, whose kinds stand apart, where blanks search nothing and show the history, whose
 * group tab finds a group that the IM server made, by a part of its name, and opens its chat, and
 * whose chat-record tab leads to the message search, whose results load their next page at their
 * end.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchButtonTest {

    @Test
    public void theSearchButtonFindsAGroupByPartOfItsNameAndOpensItsChat() {
        JsonObject team = AppEnv.servers().im.createTeam("alice", "Optics Team", List.of("bob", "carol"));
        MainActivity main = AppEnv.login("alice", "alice-pw");

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        // Its tabs scroll, each as wide as its word, which stands on one line.
        assertEquals(TabLayout.MODE_SCROLLABLE, AppEnv.laidOut(search.tabLayout).getTabMode());
        for (int i = 0; i < search.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = search.tabLayout.getTabAt(i);
            assertEquals(tab.getText().toString(), 1, GroupSteps.showing(tab.view, tab.getText().toString()).getLineCount());
        }
        // Before a word is typed its kinds show in order, each word on one line, apart from the one
        // before it: beside it with space between, or on a line below it.
        TextView[] kinds = {(TextView) search.fileTransferBtn, (TextView) search.groupBtn, (TextView) search.noticeBtn,
                (TextView) search.subscriptionBtn};
        AppEnv.laidOut(search.shortcutLayout);
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i].getText().toString(), 1, kinds[i].getLineCount());
            if (i > 0 && kinds[i].getTop() < kinds[i - 1].getBottom()) {
                Where.inARow(kinds[i - 1], kinds[i]);
                assertTrue(kinds[i].getText().toString(), RoamSearchTest.gap(kinds[i - 1], kinds[i]) >= SizeUtils.dp2px(search, 8));
            } else if (i > 0) {
                Where.above(kinds[i - 1], kinds[i]);
            }
        }
        AppEnv.tap(search.tabLayout.getTabAt(2).view);
        // Blanks search nothing: the results give way to the search history.
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("   ");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ext_layout).getVisibility());
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Optics");

        AppEnv.await(() -> SearchContactsTest.row(search, 2, "Optics Team") != null);
        AppEnv.tap(SearchContactsTest.row(search, 2, "Optics Team"));
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals(team.get("team_id").getAsString(), chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    @Test
    public void theMessageSearchsResultsScrolledToTheirEndShowTheNextPage() throws InterruptedException {
        // A page and more of matching messages (a page is 20), each a moment after the one before.
        for (int i = 1; i <= 25; i++) {
            AppEnv.servers().im.sendText("bob", "alice", String.format("budget note %02d", i));
            Thread.sleep(2);
        }
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(() -> SearchContactsTest.row(MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView, "budget note 25") != null);

        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(search.tabLayout.getTabAt(3).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("budget");
        AppEnv.await(() -> SearchContactsTest.row(search, 3, "related messages") != null);
        AppEnv.tap(SearchContactsTest.row(search, 3, "related messages"));
        RoamSearchActivity messages = AppEnv.next(RoamSearchActivity.class);

        // The oldest, on the second page, shows once the user has scrolled to the end of the results.
        AppEnv.await(() -> {
            swipeUp(messages.list_data);
            return GroupSteps.showing(messages.list_data, "budget note 01") != null;
        });
    }

    /** A finger drawn up the list, from its foot to its head, on the screen that shows it. */
    private static void swipeUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() - 5;
        float to = at[1] + 5;
        Activity screen = (Activity) list.getContext();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, to, 0));
    }
}
