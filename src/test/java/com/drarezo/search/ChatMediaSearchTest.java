package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.drarezo.AppEnv;
import com.drarezo.Where;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChoosePeopleTest;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.session.roaming.RoamingHistoryTest;
import com.drarezo.session.setting.V5ChatSettingActivity;
import com.goertek.im.R;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A chat's search, reached from the chat's settings, lists the pictures and the videos that the
 * other user sent, each on its own page, keeps a picture picked in its select mode among the
 * favourites, and lists the messages of a day picked in its date filter, whose month stands
 * between its arrows over its calendar, and of a sender picked in its sender filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaSearchTest {

    @Test
    public void theChatSearchListsThePicturesAndVideosTheOtherUserSent() {
        AppEnv.servers().im.send("bob", "alice", 1, 8,
                new JsonPrimitive("{\"fileKey\":\"/im/k1\",\"fName\":\"a.png\",\"fSize\":120,\"width\":40,\"height\":30}"));
        AppEnv.servers().im.send("bob", "alice", 1, 20, new JsonPrimitive(
                "{\"fileKey\":\"/im/k2\",\"videoFileKey\":\"/im/k3\",\"fName\":\"b.mp4\",\"coverFName\":\"b.jpg\",\"duration\":3}"));
        AppEnv.servers().im.sendText("bob", "alice", "pictures from the trip");
        AppEnv.tap(history("pictures from the trip"), R.id.layout_image);
        SearchFileAndVideoActivity media = AppEnv.next(SearchFileAndVideoActivity.class);

        // Its pages are named after what they list.
        TabLayout tabs = media.findViewById(R.id.tab_layout);
        assertEquals("Pictures", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        ViewPager pages = media.findViewById(R.id.viewpager);
        // The run's IM server may hold earlier chats' media between the two as well.
        AppEnv.await(() -> count(pages, 0) >= 1 && count(pages, 1) >= 1);

        // Select mode, from the action bar, brings up the bar whose star keeps the picked picture, by
        // a tap on its word.
        View fav = media.findViewById(R.id.fav_btn);
        assertFalse(fav.isShown());
        int kept = AppEnv.servers().favorites.favorites("alice").size();
        AppEnv.tapMenu(media, android.R.id.selectAll);
        // Its Download, Favourite and Forward each show a picture of their own, and their word on it.
        View bar = AppEnv.laidOut(media.findViewById(R.id.bottom_bar));
        Set<Bitmap> pictures = new HashSet<>();
        for (int button : new int[]{R.id.download_btn, R.id.fav_btn, R.id.forward_btn}) {
            Drawable picture = ((ImageView) media.findViewById(button)).getDrawable();
            pictures.add(picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null);
            assertEquals(media.findViewById(button).getContentDescription().toString(),
                    RoamingHistoryTest.wordOn(bar, media.findViewById(button)).getText().toString());
        }
        assertFalse(pictures.contains(null));
        assertEquals(3, pictures.size());
        AppEnv.tap(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.checkbox));
        AppEnv.tap(RoamingHistoryTest.wordOn(bar, fav));
        AppEnv.await(() -> AppEnv.servers().favorites.favorites("alice").size() == kept + 1);
    }

    /** The chat's history, from its settings, for the chat whose last text alice's sessions show. */
    static RoamSearchGroupActivity history(String lastText) {
        MainActivity main = AppEnv.login("alice", "alice-pw");

        RecyclerView sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> SearchContactsTest.row(sessions, lastText) != null);
        AppEnv.tap(((V5SessionAdapterHolder) sessions.getChildViewHolder(SearchContactsTest.row(sessions, lastText)))
                .getItemLayout());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        AppEnv.tapMenu(chat, R.id.action_setting);
        AppEnv.tap(AppEnv.next(V5ChatSettingActivity.class), R.id.history_tv);
        return AppEnv.next(RoamSearchGroupActivity.class);
    }

    @Test
    public void aDayPickedInTheHistoryShowsThatDaysMessages() {
        AppEnv.servers().im.sendText("bob", "alice", "the slides are ready");
        RoamSearchGroupActivity history = history("the slides are ready");
        GroupSteps.tap(history.getWindow().getDecorView(), history.getString(R.string.p_search_filter_time));
        View pop = shadowOf(history.getApplication()).getLatestPopupWindow().getContentView();
        View month = ((ViewGroup) GroupSteps.laidOut(pop).findViewById(R.id.date_picker_view)).getChildAt(0);
        // Its month stands between its arrows, in a row over the calendar.
        Rect left = bounds(pop, R.id.im_arrow_left), name = bounds(pop, R.id.tv_date_month), right = bounds(pop, R.id.im_arrow_right);
        assertTrue(left.right <= name.left && name.right <= right.left && left.top == right.top
                && left.top < name.centerY() && name.centerY() < left.bottom);
        assertTrue(Math.max(left.bottom, name.bottom) <= bounds(pop, R.id.date_picker_view).top);
        // Today, tapped as the first day and again as the last, in the month's grid of six weeks.
        Calendar first = Calendar.getInstance();
        int today = first.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today - 1;
        for (int i = 0; i < 2; i++) {
            month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / 6, 0));
        }
        AppEnv.tap(pop.findViewById(R.id.tv_confirm_right));

        RecyclerView list = history.findViewById(R.id.list_data);
        AppEnv.await(() -> SearchContactsTest.row(list, "the slides are ready") != null);

        // The sender, chosen among the chat's two people under the chooser's search box, narrows
        // the day to their messages: Bob's goes, whether or not Alice sent any that day.
        GroupSteps.tap(history.getWindow().getDecorView(), history.getString(R.string.p_search_filter_sender));
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
        RecyclerView people = chooser.findViewById(R.id.index_list);
        AppEnv.await(() -> SearchContactsTest.row(people, "Bob") != null && SearchContactsTest.row(people, "Alice") != null);
        Where.above(chooser.findViewById(R.id.search_view), people);
        AppEnv.tap(SearchContactsTest.row(people, "Alice"));
        // The host hands the chooser's answer back to the history.
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppEnv.await(() -> history.findViewById(R.id.tv_data_empty_tips).isShown()
                || list.isShown() && SearchContactsTest.row(list, "the slides are ready") == null);
    }

    /** Where the pop's view stands on the screen. */
    private static Rect bounds(View pop, int id) {
        return ChoosePeopleTest.bounds(pop.findViewById(id));
    }

    /** How many items the list of a page shows, laid out as on a phone. */
    private static int count(ViewPager pages, int page) {
        View view = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        if (view == null) {
            return -1;
        }
        AppEnv.laidOut(view);
        RecyclerView list = view.findViewById(R.id.list);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }
}
