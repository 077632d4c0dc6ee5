package com.drarezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.drarezo.AppEnv;
import com.drarezo.app.activity.AppCentreScreensTest;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.ModuleWebAppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.apps.AppCentreServer;
import stubs.im.ImServer;

/**
 * The IM plugins' entry: a web app of the workplace hands in a chat message through the ImPlugin,
 * and the entry opens its chat at that message, with the other side of the chat as the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPluginEntryActivityTest {

    @Test
    public void aMessageOpensItsChatAtTheMessage() throws Exception {
        AppCentreServer apps = AppEnv.servers().apps;
        apps.publish(new AppCentreServer.Module("com.drarezo.native.app", "My apps", "Office", "1.0", "1", Map.of()));
        apps.publish(new AppCentreServer.Module("com.example.approvals", "Approvals", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>approvals</body></html>")));
        // The approvals module is favourited before login; the workplace is then searched for it
        // by its identifier.
        apps.addFavorites("com.example.approvals");
        View workplace = AppCentreScreensTest.workplace(AppEnv.login("alice", "alice-pw"));
        ModuleWebAppTest.open(workplace, "com.example.approvals");
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("com.example.approvals/index.html"));

        String sid = ImServer.p2pSid("alice", "bob");
        IMMessage message = new IMMessage();
        message.setSId(sid);
        message.setFId("bob");
        message.setToId("alice");
        // The message travels as a JSON string inside "msg", written with IMMessage's own Gson,
        // with groupName beside it; only sId, fId and toId are set.
        JSONObject call = new JSONObject().put("msg", IMMessage.getGson().toJson(message)).put("groupName", "Team");
        ModuleWebAppTest.exec(page, "ImPlugin", "go2ChatAndScrolltoTargetMsg", "ImPlugin1", new JSONArray().put(call).toString());

        ImPluginEntryActivity entry = AppEnv.next(ImPluginEntryActivity.class);
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals(sid, chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
        // The peer is bob, the message's fId, because alice, the logged-in user, is its toId.
        assertEquals("bob", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_UID));
        assertEquals("Team", chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_NAME));
        // The entry only relays to the chat, so it must already be finishing once the chat screen
        // has started.
        assertTrue(entry.isFinishing());
    }
}
