package com.drarezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.drarezo.AppEnv;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;

import org.apache.cordova.ExposedJsApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.apps.AppCentreServer;

/**
 * A web app of the app centre opened as the app opens it (WebHelper through the mini-app
 * provider): each module opens in a mini-app slot of its own and loads its page there in the
 * Cordova web view, and the page calls a plugin of the app's Cordova config.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleWebAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startFromTheLauncher() throws Exception {
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.forms", "Forms", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>forms</body></html>")));
        AppEnv.login("alice", "alice-pw");
        shadowOf(app).clearNextStartedActivities();
    }

    private static <T extends McCordovaActivity> T openForms(Intent started, Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (!String.valueOf(shadowOf(activity.getWebView()).getLastLoadedUrl()).endsWith("com.example.forms/index.html")
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(shadowOf(activity.getWebView()).getLastLoadedUrl()).endsWith("com.example.forms/index.html"));
        return activity;
    }

    /** The mini-app slot that the intent starts (AppBrandUI1, ...). */
    private Class<? extends McCordovaActivity> slot(Intent started) throws ClassNotFoundException {
        String slot = started.getAction().substring(app.getPackageName().length() + 1);
        assertTrue(slot, slot.startsWith("AppBrandUI"));
        return Class.forName("com.drarezo.appbrand." + slot).asSubclass(McCordovaActivity.class);
    }

    private void open(String identifier) {
        WebHelper.intent(app).identifier(identifier).name("Forms").from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
    }

    @Test
    public void thePageCallsAPluginThroughTheCordovaBridge() throws Exception {
        open("com.example.forms");
        Intent started = shadowOf(app).getNextStartedActivity();
        McCordovaActivity activity = openForms(started, slot(started));

        // What cordova.js does in the page: ask for the bridge's secret, then exec through it.
        WebView web = activity.getWebView();
        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                secret[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", prompt);
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        String answer = bridge.exec(Integer.parseInt(secret[0]), "MideaCommonPlugin", "copy", "MideaCommonPlugin1", "[\"order 42\"]");
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getText().toString());
        assertTrue(answer, answer.contains("MideaCommonPlugin1"));
    }

    @Test
    public void eachModuleGetsAMiniAppSlotOfItsOwnAndReopensInIt() throws Exception {
        open("com.example.forms");
        Intent forms = shadowOf(app).getNextStartedActivity();
        // The slot loads the module's page as any web app does, with the mini-app's float corner beside it.
        McCordovaActivity miniApp = openForms(forms, slot(forms));
        assertNotNull(miniApp.getWindow().getDecorView().findViewById(com.goertek.im.R.id.p_appbrand_float_corner));

        open("com.example.other");
        assertNotEquals(forms.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        open("com.example.forms");
        assertEquals(forms.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }
}
