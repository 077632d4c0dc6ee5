/*
 * Opens the Board module's page directly through WebHelper, then does what cordova.js does: it
 * reads the bridge's secret and calls exec on the ExposedJsApi with it. One test checks that a
 * go2ChatAndScrolltoTargetMsg call starts ImPluginEntryActivity with the Action extra
 * "go_to_chat_local". The other sends a queryMsg search with no message kinds and gathers the
 * answers from retrieveJsMessages until its callback id shows up. Both tests use openBoard, which
 * returns only after the web view has loaded the module's index, so exec never runs against a page
 * that is still loading.
 */
package com.drarezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.SessionListTest;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.ModuleWebAppTest;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.im.ImServer;

/** A web app's page asks the IM plugin, on its first call, to take the user to a chat message. */
@RunWith(RobolectricTestRunner.class)
public class ImPluginPageTest {

    @Test
    public void theFirstGoToChatCallOpensTheChatEntry() throws Exception {
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.board", "Board", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>board</body></html>")));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        McCordovaActivity page = openBoard(main);

        // What cordova.js does in the page: ask for the bridge's secret, then exec through it.
        int secret = ModuleWebAppTest.secret(page);
        ExposedJsApi bridge = ModuleWebAppTest.bridge(page);
        bridge.exec(secret, "ImPlugin", "go2ChatAndScrolltoTargetMsg", "ImPlugin1",
                "[{\"msg\":\"{\\\"sId\\\":\\\"bob\\\",\\\"mid\\\":\\\"m1\\\"}\",\"groupName\":\"Bob\"}]");
        Intent[] entry = new Intent[1];
        AppEnv.await(() -> {
            Intent started;
            // Each poll drains the application's queue of started activities and skips other
            // screens until the entry appears; intents skipped this way are not kept.
            while ((started = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null
                        && ImPluginEntryActivity.class.getName().equals(started.getComponent().getClassName())) {
                    entry[0] = started;
                    return true;
                }
            }
            return false;
        });
        assertEquals("go_to_chat_local", entry[0].getStringExtra("Action"));
    }

    @Test
    public void aMessageSearchWithoutKindsFindsTheMessage() throws Exception {
        // Bob's message is sent before login, and the test waits for his session row so that the
        // search runs after the message has arrived.
        AppEnv.servers().im.sendText("bob", "alice", "see you at lunch");
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.board", "Board", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>board</body></html>")));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(() -> SessionListTest.row(SessionListTest.find(main.getSupportFragmentManager().getFragments()),
                ImServer.p2pSid("alice", "bob")) != null);
        McCordovaActivity page = openBoard(main);

        // What cordova.js does in the page: ask for the bridge's secret, exec through it, then fetch the answers.
        int secret = ModuleWebAppTest.secret(page);
        ExposedJsApi bridge = ModuleWebAppTest.bridge(page);
        // A beginTimestamp of Long.MAX_VALUE, sent as a string, puts every earlier message in
        // range. The value exec returns is kept as the first part of the answer, and later parts
        // are appended to it.
        StringBuilder answered = new StringBuilder(String.valueOf(bridge.exec(secret, "ImPlugin", "queryMsg", "ImPlugin1",
                "[{\"keyword\":\"lunch\",\"beginTimestamp\":\"" + Long.MAX_VALUE + "\",\"pageSize\":20}]")));
        AppEnv.await(() -> {
            try {
                answered.append(bridge.retrieveJsMessages(secret, false));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // ImPlugin1 is the callback id given to exec, so finding it in the retrieved text
            // means the search's answer has been delivered.
            return answered.indexOf("ImPlugin1") >= 0;
        });
        assertTrue(answered.toString(), answered.toString().contains("see you at lunch"));
    }

    /** The Board page, opened from the main screen as the app centre's entry opens it, once loaded. */
    private static McCordovaActivity openBoard(MainActivity main) throws Exception {
        WebHelper.intent(main).identifier("com.example.board").name("Board").from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("com.example.board/index.html"));
        return page;
    }
}
