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

import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.AppEnv;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.serviceno.ServiceNoServer;

/**
 * The chat of a service account: its stored pushes shown by the holders that ChatHolderFactory
 * makes, and a menu whose text is sent to the account.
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

    private static ServicePushInfo push(String pushId, String type, String content, long time) {
        ServicePushInfo push = new ServicePushInfo();
        push.setPushId(pushId);
        push.setPushType(type);
        push.setContent(content);
        push.setPushTime(new Date(time));
        return push;
    }

    @Test
    public void pushesShowInTheirHoldersAndAMenuSendsItsText() throws Exception {
        ServiceInfo info = new ServiceInfo();
        info.setSid("sn1");
        info.setTitle("Travel desk");
        info.setHasSubed(true);
        new ServiceDao(RuntimeEnvironment.getApplication()).createOrUpdate(info);
        ServiceBean bean = ServiceBean.getInstance();
        bean.savePushFromSession(push("p1", "text", "Your train leaves at 9", 1_000_000L), "sn1");
        ServicePushInfo article = push("p2", "imgtext", null, 2_000_000L);
        ServiceMessageInfo message = new ServiceMessageInfo();
        message.setTitle("New travel rules");
        message.setImgurlB("http://127.0.0.1:9/cover.png");
        article.setMsgList(new ArrayList<>());
        article.getMsgList().add(message);
        bean.savePushFromSession(article, "sn1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceChatActivity.class);
        intent.putExtra("sid", "sn1");
        ServiceChatActivity activity = Robolectric.buildActivity(ServiceChatActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 2 && activity.binding.menu1.getRoot().getVisibility() == View.VISIBLE);

        RecyclerView list = activity.binding.recycleView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View text = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Your train leaves at 9", ((TextView) text.findViewById(R.id.text)).getText().toString());
        View single = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("New travel rules", ((TextView) single.findViewById(R.id.title)).getText().toString());

        assertEquals("Hours", activity.binding.menu1.nameTv.getText().toString());
        activity.binding.menu1.getRoot().performClick();
        waitFor(() -> activity.adapter.getItemCount() == 3 && !server.received().isEmpty());
        assertEquals("sn1:opening hours?", server.received().get(0));
        ServicePushInfo sent = activity.adapter.getItem(2);
        assertTrue(sent.isSend());
        assertEquals("opening hours?", sent.getContent());
        assertFalse(activity.binding.menu2.getRoot().getVisibility() == View.VISIBLE);
    }
}
