package com.branoro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branoro.AppContextHolder;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.widget.AdvTextSwitcher;
import com.drarezo.contacts.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The organisation's sync dialog, the screen that shows the common progress ring and text
 * switcher: it follows the sync's progress events and closes when the sync ends.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgProgressFragmentTest {

    @Test
    public void theSyncDialogFollowsTheSyncAndClosesWhenItEnds() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrgProgressFragment fragment = OrgProgressFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        RadialProgressWidget progress = dialog.findViewById(R.id.progress);
        TextView tips = dialog.findViewById(R.id.tips);
        AdvTextSwitcher marquee = dialog.findViewById(R.id.marquee);
        String[] texts = activity.getResources().getStringArray(R.array.marquee);
        assertEquals(texts[0], ((TextView) marquee.getCurrentView()).getText().toString());

        EventBus.getDefault().post(new SyncOrganizationEvent(50, "Downloading users"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(50, progress.getCurrentValue());
        assertEquals("Downloading users", tips.getText().toString());

        // An event without progress changes nothing, and the user can't drag the ring.
        EventBus.getDefault().post(new SyncOrganizationEvent(0, "ignored"));
        long now = SystemClock.uptimeMillis();
        progress.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, progress.getWidth(), 0, 0));
        assertEquals(50, progress.getCurrentValue());
        assertEquals("Downloading users", tips.getText().toString());

        marquee.next();
        assertEquals(texts[1], ((TextView) marquee.getCurrentView()).getText().toString());

        EventBus.getDefault().post(new HideSyncLoadingEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertFalse(dialog.isShowing());
    }
}
