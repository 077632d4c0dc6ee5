package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.serviceno.ServiceNoServer;

/**
 * A followed account's detail, opened from its avatar in the account's chat, and unfollowing it
 * from the detail's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

    @Test
    public void detailShowsTheAccountAndUnfollowForgetsIt() throws Exception {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("sn41", "Ferry desk", "Trips and tickets");
        server.follow("sn41");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.servers().im.pushService("sn41", "Ferry desk", "alice", "Your visa is ready");

        ServiceChatActivity chat = ServicePushTest.openChat(main, "Your visa is ready");
        AppEnv.await(() -> chat.adapter.getItemCount() > 0);
        RecyclerView rows = (RecyclerView) GroupSteps.laidOut(chat.binding.recycleView);
        rows.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView.findViewById(R.id.avatar).performClick();
        ServiceDetailActivity activity = AppEnv.next(ServiceDetailActivity.class);
        AppEnv.await(() -> "Trips and tickets".contentEquals(activity.summaryTv.getText()));
        assertEquals("Ferry desk", activity.nameTv.getText().toString());
        // The stored account and the server's copy each refresh the page; the button follows both.
        AppEnv.await(() -> activity.getString(R.string.service_entry).contentEquals(activity.subscribeBtn.getText()));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(com.goertek.im.R.id.option_list);
        ((RecyclerView) GroupSteps.laidOut(options)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppEnv.await(() -> !server.isSubscribed("sn41"));
        ServiceDao dao = new ServiceDao(RuntimeEnvironment.getApplication());
        AppEnv.await(() -> {
            try {
                return dao.queryBySid("sn41") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(ServiceBean.getInstance().getServiceInfo("sn41"));
    }
}
