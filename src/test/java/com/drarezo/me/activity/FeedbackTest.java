package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's feedback row opens the company's feedback page, at the address that the scope
 * configuration gives; the page's feedback plug-in opens the feedback screen, whose advice reaches
 * the app centre.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void theFeedbackRowOpensTheFeedbackPageWhoseScreenSendsTheAdvice() throws Exception {
        MainActivity main = AppEnv.loginAs("hana", "3404", "Hana", "hana-pw");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_feedback);
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        WebView web = page.getWebView();
        AppEnv.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/mam/v5/feedback/form.html"));

        // What cordova.js does in the page: ask for the bridge's secret, then exec through it.
        String[] secret = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", new JsPromptResult(
                new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                        secret[0] = ((JsPromptResult) result).getStringResult();
                    }
                }));
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        bridge.exec(Integer.parseInt(secret[0]), "MideaSalePlugin", "showFeedback", "MideaSalePlugin1", "[]");
        FeedbackActivity feedback = AppEnv.next(FeedbackActivity.class);
        AppEnv.type(feedback, R.id.input_feedback, "The search could find older messages");
        AppEnv.tap(feedback, R.id.commit);

        AppEnv.await(feedback::isFinishing);
        JsonObject advice = AppEnv.servers().apps.feedback().stream()
                .filter(sent -> "hana".equals(sent.get("uid").getAsString())).findFirst().get();
        assertEquals("The search could find older messages", advice.get("advise").getAsString());
    }
}
