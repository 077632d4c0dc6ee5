/*
 * Opens a followed account's detail screen by tapping the avatar on the last push of its chat and
 * checks what the detail shows. Choosing from the detail's sheets is done through chooseRow, which
 * idles the main looper around a tap on a row of the latest dialog's option list. One test
 * unfollows through the More sheet and a confirmation dialog, then waits until the account is gone
 * from the server, the database and ServiceBean. The other switches the receive mode through a
 * second sheet and reads the label back.
 */
package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
 * A followed account's detail, opened from its avatar in the account's chat, unfollowing it from
 * the detail's menu, and its receive mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

    /** The detail of the account whose last push shows the text, from its avatar in the account's chat. */
    private static ServiceDetailActivity openDetail(MainActivity main, String text) {
        ServiceChatActivity chat = ServicePushTest.openChat(main, text);
        // The last adapter position only exists once at least one push has loaded.
        AppEnv.await(() -> chat.adapter.getItemCount() > 0);
        // View holders exist only for laid-out rows, so the list is laid out before the last row
        // is looked up.
        RecyclerView rows = (RecyclerView) GroupSteps.laidOut(chat.binding.recycleView);
        // The last position holds the latest push, which is the one the caller named.
        AppEnv.tap(rows.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView.findViewById(R.id.avatar));
        return AppEnv.next(ServiceDetailActivity.class);
    }

    /** The row of the sheet just shown. */
    private static void chooseRow(int position) {
        // The sheet is shown by a task posted to the main looper, so the looper is idled before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(com.goertek.im.R.id.option_list);
        AppEnv.tap(((RecyclerView) GroupSteps.laidOut(options)).findViewHolderForAdapterPosition(position).itemView);
        // The looper is idled again so that the row's click handling runs before the caller looks
        // at the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsTheAccountAndUnfollowForgetsIt() throws Exception {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("sn41", "Ferry desk", "Trips and tickets");
        // The account is followed on the server before login, so the app starts with it already
        // followed.
        server.follow("sn41");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.servers().im.pushService("sn41", "Ferry desk", "alice", "Your visa is ready");

        ServiceDetailActivity activity = openDetail(main, "Your visa is ready");
        AppEnv.await(() -> "Trips and tickets".contentEquals(activity.summaryTv.getText()));
        assertEquals("Ferry desk", activity.nameTv.getText().toString());
        // The stored account and the server's copy each refresh the page; the button follows both.
        AppEnv.await(() -> activity.getString(R.string.service_entry).contentEquals(activity.subscribeBtn.getText()));

        // More stands in the action bar.
        AppEnv.tap(activity.findViewById(R.id.action_more));
        // In the More sheet, the second row leads to the confirmation dialog whose positive button
        // unfollows.
        chooseRow(1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppEnv.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Each layer is cleared in turn: the server first, then the database, then the in-memory
        // ServiceBean.
        AppEnv.await(() -> !server.isSubscribed("sn41"));
        ServiceDao dao = new ServiceDao(RuntimeEnvironment.getApplication());
        AppEnv.await(() -> {
            try {
                // queryBySid throws a checked exception, which the lambda cannot pass on, so it is
                // wrapped in an AssertionError that fails the test.
                return dao.queryBySid("sn41") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(ServiceBean.getInstance().getServiceInfo("sn41"));
    }

    @Test
    public void theAssistantReceiveModeChosenInTheDetailShowsThere() {
        AppEnv.servers().serviceNo.addService("sn44", "Bike shed", "Racks and repairs");
        AppEnv.servers().serviceNo.follow("sn44");
        // This login takes more fields than login does, for a user whose receive mode can be set
        // to the assistant.
        MainActivity main = AppEnv.loginAs("caspar", "4608", "Caspar", "caspar-pw");
        AppEnv.servers().im.pushService("sn44", "Bike shed", "caspar", "Pumps are back");
        ServiceDetailActivity activity = openDetail(main, "Pumps are back");
        // A followed account starts in the normal receive mode.
        AppEnv.await(() -> activity.getString(R.string.sn_rec_mode_normal).contentEquals(activity.tvRecMode.getText()));

        AppEnv.tap(activity.findViewById(R.id.rec_mode));
        // In the receive mode sheet, the second row selects the assistant mode.
        chooseRow(1);

        AppEnv.await(() -> activity.getString(R.string.sn_rec_mode_aid).contentEquals(activity.tvRecMode.getText()));
    }
}
