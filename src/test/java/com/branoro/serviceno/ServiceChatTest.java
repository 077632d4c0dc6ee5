package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.AppEnv;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.core.SessionManager2;
import stubs.serviceno.ServiceNoServer;

/**
 * The chat of a service account: a push that the IM server delivered shown by the holder that
 * ChatHolderFactory makes, and a menu whose text is sent to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {
    private ServiceNoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppEnv.servers().serviceNo;
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addTextMenu("sn1", "Hours", "opening hours?");
        AppEnv.login("alice", "alice-pw");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves on as the wait goes (the search waits out its typing delay).
        AppEnv.await(condition);
    }

    @Test
    public void aPushShowsInItsHolderAndAMenuSendsItsText() throws Exception {
        AppEnv.servers().im.pushService("sn1", "alice", "Your train leaves at 9");
        waitFor(() -> {
            try {
                return SessionManager2.getInstance().query("service_no_sn1") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceChatActivity.class);
        intent.putExtra("sid", "sn1");
        ServiceChatActivity activity = Robolectric.buildActivity(ServiceChatActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 1 && activity.binding.menu1.getRoot().getVisibility() == View.VISIBLE);

        RecyclerView list = activity.binding.recycleView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View text = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Your train leaves at 9", ((TextView) text.findViewById(R.id.text)).getText().toString());

        assertEquals("Hours", activity.binding.menu1.nameTv.getText().toString());
        activity.binding.menu1.getRoot().performClick();
        waitFor(() -> activity.adapter.getItemCount() == 2 && !server.received().isEmpty());
        assertEquals("sn1:opening hours?", server.received().get(server.received().size() - 1));
        ServicePushInfo sent = activity.adapter.getItem(1);
        assertTrue(sent.isSend());
        assertEquals("opening hours?", sent.getContent());
        assertFalse(activity.binding.menu2.getRoot().getVisibility() == View.VISIBLE);
    }
}
