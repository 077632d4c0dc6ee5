/*
 * Feeds a vendor push receiver a message the way each phone's push service would and follows it to
 * the launch screen. A vivo pass-through message must first appear as a notification whose text
 * matches the message. Tapping that notification starts the launch screen with the message's
 * parameters as a JSON string. A MiPush click goes straight to the launch screen with the push
 * action. Each launch screen then hands on to the main screen before the next step.
 */
package com.branoro.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.push.vivo.VivoPushReceiver;
import com.drarezo.push.xiaomi.XiaomiPushReceiver;
import com.drarezo.start.activity.McLaunchActivity;
import com.drarezo.util.PushUtil;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

/** What the phone's push service pushes reaches the user, as UnifiedPush hands it to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPassThroughMessageIsShownAndATappedNotificationOpensTheApp() throws Exception {
        // The manufacturer is set before login, since login is when the push token is obtained.
        ShadowBuild.setManufacturer("vivo");
        AppEnv.login("alice", "alice-pw");
        // Waiting for the token makes sure push registration has finished before any message is
        // delivered.
        AppEnv.await(() -> PushUtil.getPushToken(app) != null);

        // vivo's push service hands the app a message of its server: the app shows it.
        new VivoPushReceiver().onTransmissionMessage(app, new UnvarnishedMessage("Bob: the minutes are out", Map.of("msgtype", "im")));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A lambda cannot assign to a local variable, so the matching notification is kept in a
        // one-element array.
        Notification[] shown = new Notification[1];
        AppEnv.await(() -> {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // String.valueOf turns a missing text into the string "null" rather than throwing,
                // so a notification with no text just fails to match.
                if ("Bob: the minutes are out".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    shown[0] = notification;
                }
            }
            return shown[0] != null;
        });
        // Sending the content intent is how the test reproduces the user tapping the notification.
        shown[0].contentIntent.send();
        // The extras reach the launch screen as a JSON string, so the msgtype is parsed back out
        // of it.
        assertEquals("im", new JSONObject(AppEnv.next(McLaunchActivity.class).getIntent().getStringExtra("extras")).getString("msgtype"));
        AppEnv.next(MainActivity.class);

        // A notification that MiPush showed, tapped by the user, opens the app too.
        new XiaomiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(7, "Bob", "the agenda is out", null, Map.of("msgtype", "im")));
        Intent open = AppEnv.next(McLaunchActivity.class).getIntent();
        // ACTION_PUSH is how the launch screen knows it was opened from a push.
        assertEquals(McLaunchActivity.ACTION_PUSH, open.getAction());
        assertEquals("im", new JSONObject(open.getStringExtra("extras")).getString("msgtype"));
        AppEnv.next(MainActivity.class);
    }
}
