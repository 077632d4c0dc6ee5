package com.branoro.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.drarezo.AppEnv;
import com.drarezo.web.CordovaFragment;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.apps.AppCentreServer;

/** The text viewer, opened by its action, shows a text file from where it is. */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager), which every download passes, isn't
// here: instrumented, its native checks answer their defaults (a downloaded file is not encrypted).
@Config(instrumentedPackages = "com.drarezo.security")
public class TxtDisplayActivityTest {

    @Test
    public void aWebAppsTextOpensFromItsWebAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCentreServer mam = AppEnv.servers().apps;
        // The module's index page gives McCordovaActivity something to load; the text file is
        // served apart from it on the same server.
        mam.publish(new AppCentreServer.Module("com.example.notes", "Notes", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>notes</body></html>")));
        // The path here must match the one appended to mam.url() in the plugin's arguments below,
        // or the viewer downloads nothing.
        mam.page("/notes/minutes.txt", "Minutes of the weekly meeting");
        AppEnv.login("alice", "alice-pw");
        // The identifier must equal the published module's id "com.example.notes" for WebHelper to
        // open that module.
        WebHelper.intent(app).identifier("com.example.notes").name("Notes").from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        // The fragment is read from its field by reflection to reach the CordovaWebView and,
        // through it, the plugin manager.
        CordovaWebView webView = ReflectionHelpers.<CordovaFragment>getField(page, "fragment").getCordovaWebView();

        // The page asks the PDF plugin to show its text file.
        JSONArray txt = new JSONArray().put(new JSONObject().put("url", mam.url() + "/notes/minutes.txt")
                .put("title", "Minutes").put("identifier", "minutes"));
        // execute returns true when the plugin accepts the action; the callback drops every
        // result, since only the viewer that opens is checked.
        assertTrue(webView.getPluginManager().getPlugin("PdfPlugin").execute("showTxt", txt, new CallbackContext("page1", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
            }
        }));

        TxtDisplayActivity viewer = AppEnv.next(TxtDisplayActivity.class);
        // The text arrives only once the download runs, so the check below waits with await
        // instead of asserting at once.
        AppEnv.startDownloadService();
        TextView content = viewer.findViewById(R.id.content);
        // contentEquals compares the shown characters whatever CharSequence type the TextView
        // holds.
        AppEnv.await(() -> "Minutes of the weekly meeting".contentEquals(content.getText()));
    }
}
