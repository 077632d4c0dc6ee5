package com.branoro.serviceno;

import static com.branoro.serviceno.ServiceChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.serviceno.ServiceNoServer;

/**
 * A followed account's detail, and unfollowing it from the detail's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnTestApplication.class)
public class ServiceDetailTest {
    private ServiceNoServer server;

    @Before
    public void setUp() throws Exception {
        server = new ServiceNoServer(SnTestApplication.ACCOUNTS);
        server.addService("sn1", "Travel desk", "Trips and tickets");
        SnTestApplication.snHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        ServiceBean.doLogout();
        server.close();
    }

    @Test
    public void detailShowsTheAccountAndUnfollowForgetsIt() throws Exception {
        ServiceInfo followed = new ServiceInfo();
        followed.setSid("sn1");
        followed.setTitle("Travel desk");
        followed.setHasSubed(true);
        ServiceBean.getInstance().addSubscribe(followed);
        waitFor(() -> server.isSubscribed("sn1"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class);
        intent.putExtra(ServiceDetailActivity.SID_EXTRA, "sn1");
        ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(() -> "Trips and tickets".contentEquals(activity.summaryTv.getText()));
        assertEquals("Travel desk", activity.nameTv.getText().toString());
        assertEquals(activity.getString(R.string.service_entry), activity.subscribeBtn.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_more);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(com.goertek.im.R.id.option_list);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !server.isSubscribed("sn1"));
        ServiceDao dao = new ServiceDao(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            try {
                return dao.queryBySid("sn1") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(ServiceBean.getInstance().getServiceInfo("sn1"));
    }
}
