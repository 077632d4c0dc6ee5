/*
 * Shows McPopupMenu against a Button that is the whole content of a fresh Robolectric activity,
 * then reads the shown PopupWindow back through the application's shadow. The first test takes the
 * RecyclerView out of the bubble, lays it out by hand, taps a row and checks what the creator's
 * callback receives. The second compares the window's placement with the root view's height. Each
 * test builds its own activity and anchor, so no state carries between them.
 */
package com.drarezo.widget.menu;

import com.drarezo.AppEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubble menu that the chat and search screens open on a long press: only the visible items
 * are offered, choosing one reports it and closes the bubble, and the anchor is marked while open.
 */
@RunWith(RobolectricTestRunner.class)
public class McPopupMenuTest {

    @Test
    public void theVisibleItemsAreOfferedAndTheChosenOneReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Runs the main thread's pending work so the anchor is attached and laid out before the
        // menu is shown against it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> chosen = new ArrayList<>();

        McPopupMenu.show(anchor, new McPopupMenu.DefaultMenuCreator() {
            @Override
            public void onCreateOptionMenu(MenuInflater menuInflater, Menu menu) {
                menu.add("Copy");
                // The hidden item is not offered, and positions count only offered items, so
                // Delete is reported at position 1 rather than 2.
                menu.add("Forward").setVisible(false);
                menu.add("Delete");
            }

            @Override
            public void onOptionsItemSelected(MenuItem item, int position) {
                chosen.add(item.getTitle() + "@" + position);
            }
        });
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertTrue(anchor.isSelected());

        RecyclerView list = (RecyclerView) ((MenuBubbleLayout) window.getContentView()).getChildAt(0);
        // RecyclerView creates row holders only during layout, so the list is measured with
        // unspecified specs and laid out by hand; without this, findViewHolderForAdapterPosition
        // finds nothing to tap.
        list.measure(0, 0);
        list.layout(0, 0, 500, 200);
        // Three items are added and one is hidden, which leaves two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        AppEnv.tap(list.findViewHolderForAdapterPosition(1).itemView);

        assertEquals(List.of("Delete@1"), chosen);
        assertFalse(window.isShowing());
        assertFalse(anchor.isSelected());
    }

    @Test
    public void aBubbleWithNoRoomAboveOrBelowItsAnchorStaysOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        McPopupMenu.show(anchor, new McPopupMenu.DefaultMenuCreator() {
            @Override
            public void onCreateOptionMenu(MenuInflater menuInflater, Menu menu) {
                menu.add("Copy");
            }

            @Override
            public void onOptionsItemSelected(MenuItem item, int position) {
            }
        });
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
        // setContentView gives the anchor match-parent size, so the bubble fits neither above nor
        // below it; its bottom edge, y plus height, must still not pass the root view's height,
        // and the message prints all three numbers when it does.
        assertTrue(params.y + " + " + window.getHeight() + " > " + anchor.getRootView().getHeight(),
                params.y + window.getHeight() <= anchor.getRootView().getHeight());
    }
}
