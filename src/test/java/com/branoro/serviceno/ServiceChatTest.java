package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.serviceno.ServiceNoServer;

/**
 * The chat of a service account, opened from the push that the IM server delivered: its menu,
 * from the back end, sends its text to the account and shows it as sent (the push itself:
 * ServicePushTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {

    @Test
    public void aMenuSendsItsTextToTheAccount() {
        ServiceNoServer server = AppEnv.servers().serviceNo;
        server.addService("sn1", "Travel desk", "Trips and tickets");
        server.addTextMenu("sn1", "Hours", "opening hours?");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.servers().im.pushService("sn1", "Travel desk", "alice", "Your train leaves at 9");

        ServiceChatActivity chat = ServicePushTest.openChat(main, "Your train leaves at 9");
        AppEnv.await(() -> chat.binding.menu1.getRoot().getVisibility() == View.VISIBLE);
        assertEquals("Hours", chat.binding.menu1.nameTv.getText().toString());
        assertNotEquals(View.VISIBLE, chat.binding.menu2.getRoot().getVisibility());
        chat.binding.menu1.getRoot().performClick();

        AppEnv.await(() -> server.received().contains("sn1:opening hours?")
                && chat.adapter.getItem(chat.adapter.getItemCount() - 1).isSend());
        ServicePushInfo sent = chat.adapter.getItem(chat.adapter.getItemCount() - 1);
        assertEquals("opening hours?", sent.getContent());
    }
}
