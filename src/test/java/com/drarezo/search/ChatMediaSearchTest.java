package com.drarezo.search;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.AppEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.session.setting.V5ChatSettingActivity;
import com.goertek.im.R;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat's search, reached from the chat's settings, lists the pictures and the videos that the
 * other user sent, each on its own page.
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
        MainActivity main = AppEnv.login("alice", "alice-pw");

        RecyclerView sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(),
                V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> SearchContactsTest.row(sessions, "pictures from the trip") != null);
        ((V5SessionAdapterHolder) sessions.getChildViewHolder(SearchContactsTest.row(sessions, "pictures from the trip")))
                .getItemLayout().performClick();
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        shadowOf(chat).clickMenuItem(R.id.action_setting);
        AppEnv.tap(AppEnv.next(V5ChatSettingActivity.class), R.id.history_tv);
        AppEnv.tap(AppEnv.next(RoamSearchGroupActivity.class), R.id.layout_image);
        SearchFileAndVideoActivity media = AppEnv.next(SearchFileAndVideoActivity.class);

        ViewPager pages = media.findViewById(R.id.viewpager);
        // The run's IM server may hold earlier chats' media between the two as well.
        AppEnv.await(() -> count(pages, 0) >= 1 && count(pages, 1) >= 1);
    }

    /** How many items the list of a page shows, laid out as on a phone. */
    private static int count(ViewPager pages, int page) {
        View view = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        if (view == null) {
            return -1;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        RecyclerView list = view.findViewById(R.id.list);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }
}
