/*
 * Checks the push layer with a receiver that records each command result and each received message
 * into lists; it is registered before every test and unregistered after it. The two HMS tests set
 * the manufacturer and the app's meta-data before logging in, because the app sets up its push
 * client as it starts. They then poll until a token or a command result arrives. The pass-through
 * test hands a MiPushMessage straight to XiaomiPushReceiver and expects its fields on the
 * UnifiedPushMsg that reaches the app's receiver.
 */
package com.drarezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.drarezo.AppEnv;
import com.drarezo.push.core.UnifiedPush;
import com.drarezo.push.core.UnifiedPushCommand;
import com.drarezo.push.core.UnifiedPushMsg;
import com.drarezo.push.core.UnifiedPushReceiver;
import com.drarezo.push.hms.HmsPushClient;
import com.drarezo.push.xiaomi.XiaomiPushReceiver;
import com.huawei.hms.aaid.HmsInstanceId;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Registering with the phone's push service, and a pushed message handed to the app. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists let entries added from any thread be read by the polling loop without
     * locking.
     */
    private final List<UnifiedPushCommand> commands = new CopyOnWriteArrayList<>();
    private final List<UnifiedPushMsg> messages = new CopyOnWriteArrayList<>();
    private final UnifiedPushReceiver receiver = new UnifiedPushReceiver() {
        @Override
        public void onCommandResult(Context context, UnifiedPushCommand result) {
            commands.add(result);
        }

        @Override
        public void onReceiveMessage(Context context, UnifiedPushMsg msg) {
            messages.add(msg);
        }

        // Notification clicks are not checked by these tests, so the callback does nothing.
        @Override
        public void onReceiveNotificationClick(Context context, UnifiedPushMsg msg) {
        }
    };

    @Before
    public void start() {
        receiver.register(app);
    }

    @After
    public void stop() {
        app.unregisterReceiver(receiver);
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 20 ms between tries, so
     * about 10 seconds in all. The final assert fails the test if the condition still doesn't
     * hold.
     */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void onAHuaweiPhoneTheHmsServiceGivesTheTokenThatIsBound() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        Bundle metaData = new Bundle();
        // The client reads its app id from this meta-data key; the same value is passed to
        // getToken below for comparison.
        metaData.putString("client/app_id", "104729");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // The app sets the phone's push service up as it starts, and registers the user once logged in.
        AppEnv.login("alice", "alice-pw");
        UnifiedPush push = UnifiedPush.getInstance();
        assertTrue(push.getClient() instanceof HmsPushClient);

        await(() -> push.getToken() != null && !commands.isEmpty());
        // The token must equal what HmsInstanceId returns for the same app id and the "HCM" scope,
        // which shows the client's token is kept as given.
        assertEquals(HmsInstanceId.getInstance(app).getToken("104729", "HCM"), push.getToken());
        // Only the first recorded command is checked: its type, its result code and the token it
        // carries.
        assertEquals(2021, commands.get(0).getType());
        assertEquals(200, commands.get(0).getResultCode());
        assertEquals(push.getToken(), commands.get(0).getToken());
    }

    @Test
    public void withoutAnAppIdTheRegistrationFailsAndNothingIsBound() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // An empty meta-data bundle leaves no app id, so the first command reports 400 and no
        // token is kept.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        AppEnv.login("alice", "alice-pw");
        UnifiedPush push = UnifiedPush.getInstance();

        await(() -> !commands.isEmpty());
        assertEquals(400, commands.get(0).getResultCode());
        assertNull(push.getToken());
    }

    @Test
    public void aPassThroughMessageReachesTheAppsReceiver() throws Exception {
        // The third and fourth constructor arguments become getMsg and getExtraMsg, and the map
        // comes through as getKeyValue.
        new XiaomiPushReceiver().onReceivePassThroughMessage(app,
                new MiPushMessage(0, null, "new message from bob", "hello", Collections.singletonMap("sid", "alice|bob")));

        await(() -> !messages.isEmpty());
        assertEquals("new message from bob", messages.get(0).getMsg());
        assertEquals("hello", messages.get(0).getExtraMsg());
        assertEquals("alice|bob", messages.get(0).getKeyValue().get("sid"));
    }
}
