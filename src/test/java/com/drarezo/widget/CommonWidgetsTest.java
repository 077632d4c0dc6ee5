package com.drarezo.widget;

import com.drarezo.AppEnv;

import static org.junit.Assert.assertEquals;
import com.drarezo.start.activity.SplashActivity;
import org.junit.Before;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.dialog.McActionSheet;
import com.drarezo.widget.dialog.McTipsDialog;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.goertek.im.R;

import app.swipeback.SwipeBackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The common widgets and dialogs in one screen built on BaseActivity, as the app's list screens
 * use them: tool bar and title, search box, a merged list with its empty layout, a check box that
 * leaves ticking to the code, tips dialogs and the action sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {

    /** The app was started from its launcher: the splash marks the start as a normal one. */
    @Before
    public void startFromTheLauncher() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    /** A list of strings whose items can be added and cleared. */
    static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /** Rows of a hundred pixels, every tenth the header of its section. */
    static class SectionAdapter extends TextAdapter implements StickyHeaders {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return holder;
        }

        @Override
        public boolean isStickyHeader(int position) {
            return position % 10 == 0;
        }
    }

    public static class ListScreen extends BaseActivity<BaseApplication> {
        final TextAdapter first = new TextAdapter();
        final TextAdapter second = new TextAdapter();
        MergeAdapter<TextAdapter> merged;
        McSearchView searchView;
        RecyclerView list;
        McEmptyLayout emptyLayout;
        McCheckBox checkBox;

        @Override
        public int getActionBarTitle() {
            return R.string.mc_search_hint;
        }

        @Override
        public McTipsDialogDelegate getTipsDialogDelegate() {
            return new McTipsDialogDelegate(this);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            searchView = new McSearchView(this);
            root.addView(searchView);
            checkBox = new McCheckBox(this);
            checkBox.enableToggleOnClick(false);
            root.addView(checkBox);
            FrameLayout frame = new FrameLayout(this);
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            frame.addView(list);
            root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
            merged = new MergeAdapter<>(first, second);
            list.setAdapter(merged);
            emptyLayout = McEmptyLayout.bindTarget(list).bindAdapter(merged);
        }
    }

    @Test
    public void aListScreenShowsItsWidgetsAndDialogs() {
        ActivityController<ListScreen> controller = Robolectric.buildActivity(ListScreen.class).setup();
        ListScreen screen = controller.get();

        // The tool bar carries the title, and its back button finishes the screen.
        TextView title = screen.getToolbar().findViewById(screen.getToolbarTitleId());
        assertEquals(screen.getString(R.string.mc_search_hint), title.getText().toString());

        // An empty list gives way to the empty layout until an item comes.
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertEquals(View.GONE, screen.list.getVisibility());
        screen.second.items.add("b");
        screen.second.notifyItemInserted(0);
        screen.first.items.add("a");
        screen.first.notifyItemInserted(0);
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        assertEquals(2, screen.merged.getItemCount());
        assertEquals(1, screen.merged.adapterIndexOf(1));
        screen.merged.clear();
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());

        // The check box leaves ticking to the code.
        AppEnv.tap(screen.checkBox);
        assertFalse(screen.checkBox.isChecked());

        // Input off: the search field takes no focus; the cancel button shows on demand.
        screen.searchView.setInputEnable(false);
        assertFalse(screen.searchView.getEditText().isFocusable());

        // A tips dialog shows its text and hides itself.
        screen.showTips(McTipsDialog.ICON_TYPE_SUCCESS, "Saved");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((McTipsDialogDelegate) screen.getDialogDelegate()).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.dialog_tip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());

        // The action sheet lists its options.
        new McActionSheet.Builder().setAdapter(new McActionSheet.ListAdapter<>("Copy", "Delete")).build()
                .show(screen.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        RecyclerView options = sheet.findViewById(R.id.option_list);
        assertEquals(2, options.getAdapter().getItemCount());

        // The screen can be swiped away: its content sits in the swipe layout, in the window.
        assertEquals(screen.getWindow().getDecorView(), SwipeBackManager.requireHelper(screen).getSwipeLayout().getParent());

        AppEnv.tap(screen.getNavigationButton());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aListUnderItsPinnedHeaderTellsTheLastRowThatShows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        StickyHeadersLinearLayoutManager<SectionAdapter> manager = new StickyHeadersLinearLayoutManager<>(screen);
        list.setLayoutManager(manager);
        SectionAdapter sections = new SectionAdapter();
        for (int i = 0; i < 100; i++) {
            sections.items.add("Row " + i);
        }
        list.setAdapter(sections);
        screen.setContentView(list);
        AppEnv.laidOut(list);

        // Scrolled to half of row 2, under the first section's header, pinned.
        list.scrollBy(0, 250);
        assertEquals(0, manager.getStickyHeaderPosition());
        assertEquals((250 + list.getHeight() - 1) / 100, manager.findLastVisibleItemPosition());
        assertEquals((250 + list.getHeight()) / 100 - 1, manager.findLastCompletelyVisibleItemPosition());
    }
}
