package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;

import com.branoro.serviceno.ServiceChatActivity;
import com.drarezo.AppEnv;
import com.drarezo.push.xiaomi.XiaomiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A service account's push that the phone's push service showed, tapped: the app fetches the
 * pushed message from the message centre and opens the account's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    @Test
    public void tappingAServiceAccountsPushOpensItsChat() {
        AppEnv.loginAs("nora", "1052", "Nora", "nora-pw");
        AppEnv.servers().serviceNo.addService("canteen", "Canteen", "The canteen's menu");
        String mid = AppEnv.servers().im.pushService("canteen", "Canteen", "nora", "Soup today").get("mid").getAsString();

        // The phone's push service (MiPush) reports the tap on its notification of the push.
        Map<String, String> keys = new HashMap<>();
        keys.put("msgtype", "mpm");
        keys.put("msgid", mid);
        new XiaomiPushReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(),
                new MiPushMessage(7, "Canteen", "Soup today", null, keys));

        ServiceChatActivity chat = AppEnv.next(ServiceChatActivity.class);
        assertEquals("canteen", chat.getIntent().getStringExtra("sid"));
        AppEnv.await(() -> chat.adapter.getItemCount() > 0);
        assertEquals("Soup today", chat.adapter.getItem(chat.adapter.getItemCount() - 1).getContent());
    }
}
