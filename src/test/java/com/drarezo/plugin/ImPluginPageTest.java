package com.drarezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.web.McCordovaActivity;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.apps.AppCentreServer;

/** A web app's page asks the IM plugin, on its first call, to take the user to a chat message. */
@RunWith(RobolectricTestRunner.class)
public class ImPluginPageTest {

    @Test
    public void theFirstGoToChatCallOpensTheChatEntry() throws Exception {
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.board", "Board", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>board</body></html>")));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        WebHelper.intent(main).identifier("com.example.board").name("Board").from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith("com.example.board/index.html"));

        // What cordova.js does in the page: ask for the bridge's secret, then exec through it.
        WebView web = page.getWebView();
        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                secret[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", prompt);
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        bridge.exec(Integer.parseInt(secret[0]), "ImPlugin", "go2ChatAndScrolltoTargetMsg", "ImPlugin1",
                "[{\"msg\":\"{\\\"sId\\\":\\\"bob\\\",\\\"mid\\\":\\\"m1\\\"}\",\"groupName\":\"Bob\"}]");
        Intent[] entry = new Intent[1];
        AppEnv.await(() -> {
            Intent started;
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
}
