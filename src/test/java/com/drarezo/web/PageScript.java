package com.drarezo.web;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.drarezo.AppEnv;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a web app's script does through cordova.js, which no page runs here: it takes the bridge's
 * secret, then calls the app's plugins. The file center, a page of the company's web host that the
 * chat's file entry opens, asks the IM plugin to pick files for its chat.
 */
public final class PageScript {
    private PageScript() {
    }

    /** The plugin's action called with the arguments (a JSON array); gives what the bridge answers. */
    public static String exec(McCordovaActivity page, String plugin, String action, String arguments) {
        WebView web = page.getWebView();
        String[] secret = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                secret[0] = ((JsPromptResult) result).getStringResult();
            }
        }));
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        try {
            return bridge.exec(Integer.parseInt(secret[0]), plugin, action, plugin + "1", arguments);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The file center that the chat's file entry opened: its page reads the chat it was opened for
     * from its extras and asks the IM plugin to pick files to send there. Gives the page, which
     * started the picker.
     */
    public static McCordovaActivity pickFilesInTheFileCenter() {
        McCordovaActivity center = AppEnv.next(McCordovaActivity.class);
        String answer = exec(center, "MideaCommonPlugin", "getExtra", "[\"im.group.files\"]");
        try {
            JSONObject chat = new JSONObject(answer.substring(answer.indexOf('{'))).getJSONObject("extra");
            JSONObject to = new JSONObject().put("sid", chat.getString("sid")).put("uid", chat.getString("uid"))
                    .put("sToName", chat.getString("toName"));
            exec(center, "ImPlugin", "openFilePickerSendChat", "[" + to + "]");
        } catch (JSONException e) {
            throw new AssertionError(answer, e);
        }
        AppEnv.await(() -> shadowOf(center).peekNextStartedActivityForResult() != null);
        return center;
    }
}
