/*
 * Drives a Weex page end to end in Robolectric and calls its native modules the way the page's
 * script would. openHomePage serves a stub bundle from the dev server and walks the developer
 * screens to the Weex page list. It picks the third entry there and waits until findPage turns up
 * a RenderContainer in the activity's window. Each test then passes a module name, a method and a
 * fastjson argument array to WXBridgeManager under the page's instance id, with a callback from
 * collect among the arguments. It checks what lands in the answer list and which activity was
 * started. The answer list is a CopyOnWriteArrayList so that await can poll it while callbacks add
 * to it.
 */
package com.drarezo.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.map.sdk.bean.ModuleBean;
import com.drarezo.dev.DevActivity;
import com.drarezo.dev.DevWebScreensTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.AboutActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.apps.AppCentreServer;

/**
 * A Weex page that a developer opens from the developer screens (Me → Settings → About, five taps
 * on its title, then the Weex cell's page), and the page's call of the app's router module, which
 * opens a web app of the workplace through the web service; a wallet page that the page opens and the
 * user backs out of answers the page with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
    /**
     * The application's shadow records the activities that were started; the router tests read the
     * web page's intent from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search in preorder: the view itself is checked before its children, and the
     * first RenderContainer found is returned. A view that is not a group ends its branch, and
     * null means the tree has no container.
     */
    private static RenderContainer findPage(View view) {
        if (view instanceof RenderContainer) {
            return (RenderContainer) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RenderContainer found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A developer of the app (DeveloperBean's developers), on the main screen, opens the developer
     * screens (Me → Settings → About, five taps on its title) and the Weex cell's home page there;
     * returns the page once it renders.
     */
    public static RenderContainer openHomePage(MainActivity main) {
        // The bundle is served before any tap, so the page has something to load when the Weex
        // activity opens; its body exports an empty module.
        AppEnv.servers().dev.page("/weex/home.js", "// weex bundle\nmodule.exports = {};");
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.about);
        TextView title = AppEnv.next(AboutActivity.class).getToolbar().findViewById(android.R.id.text1);
        // Five taps on the About title open a dialog, and its positive button leads on to the
        // developer screens.
        for (int i = 0; i < 5; i++) {
            AppEnv.tap(title);
        }
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.tap(DevWebScreensTest.cell(AppEnv.next(DevActivity.class), "Weex"));
        // Idling lets the dialog listing the Weex pages show, so the next line reads that dialog
        // and not an older one.
        AppEnv.idle();
        ListView pages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 2 picks the third entry of the dialog's page list.
        AppEnv.tapItem(pages, 2);
        WeexActivity activity = AppEnv.next(WeexActivity.class);
        // Rendering finishes later, so await polls the window until a container appears. The
        // search runs again for the return value because the lambda cannot hand its result out.
        AppEnv.await(() -> findPage(activity.getWindow().getDecorView()) != null);
        return findPage(activity.getWindow().getDecorView());
    }

    @Test
    public void thePageRendersAndItsRouterOpensAWebApp() throws Exception {
        // The module is published before login so that the workplace tab lists it. The await below
        // holds the test until ModuleBean knows the identifier, before the router is called.
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.leave", "Leave", "Office", "1.0", "1", Map.of()));
        // The developer looks at the workplace first, which lists the company's modules.
        MainActivity main = AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw");
        AppEnv.tap(main, R.id.tab_apps);
        AppEnv.await(() -> ModuleBean.getInstance(app).getModuleByIdentifier("com.example.leave") != null);
        RenderContainer page = openHomePage(main);

        List<Object> answers = new CopyOnWriteArrayList<>();
        JSCallback callback = collect(answers);
        JSONObject params = new JSONObject();
        params.put("identifier", "com.example.leave");
        JSONArray arguments = new JSONArray();
        arguments.add("h5");
        arguments.add(params);
        arguments.add(callback);
        // The jump arguments come in order: the target kind "h5", the params object naming the
        // module's identifier, then the callback.
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "mcRouter", "jump", arguments);
        AppEnv.idle();

        // Exactly one answer with code 0 shows that the callback ran once and reported success.
        assertEquals(1, answers.size());
        assertEquals(0, ((WeexResult) answers.get(0)).getCode());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        // A web app opens in a mini-app slot of its own.
        assertTrue(web.getAction(), web.getAction().startsWith(app.getPackageName() + ".AppBrandUI"));
        assertEquals("com.example.leave", web.getStringExtra("identifier"));
    }

    @Test
    public void aWalletPageClosedWithoutAResultAnswersThePage() throws Exception {
        RenderContainer page = openHomePage(AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw"));
        List<Object> answers = new CopyOnWriteArrayList<>();
        JSONObject wallet = new JSONObject();
        wallet.put("url", "https://example.org/wallet");
        JSONArray params = new JSONArray();
        params.add(wallet);
        JSONArray arguments = new JSONArray();
        arguments.add(params);
        arguments.add(collect(answers));
        // openH5Wallet takes a params array whose first element carries the url, followed by the
        // callback.
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "MideaCommonWallet", "openH5Wallet", arguments);
        Activity weex = (Activity) page.getSDKInstance().getContext();
        AppEnv.await(() -> shadowOf(weex).peekNextStartedActivityForResult() != null);
        // The request code is kept so that the wallet page's result can be dispatched back under
        // the same code.
        int asked = shadowOf(weex).getNextStartedActivityForResult().requestCode;
        McCordovaActivity walletPage = AppEnv.next(McCordovaActivity.class);

        // The user backs out of the wallet page, which gives no result.
        walletPage.onBackPressed();
        // Waiting until the back press finishes the page ensures its result code and intent are
        // settled before they are read.
        AppEnv.await(walletPage::isFinishing);
        // The host hands the wallet page's answer back under the code that it was asked with.
        shadowOf(weex).internalCallDispatchActivityResult(null, asked, shadowOf(walletPage).getResultCode(), shadowOf(walletPage).getResultIntent());
        AppEnv.await(() -> !answers.isEmpty());
        // A page closed without a result answers with a WXErrorResult rather than a success.
        assertTrue(answers.get(0) instanceof WXErrorResult);
    }

    /**
     * Both invoke and invokeAndKeepAlive append the data, so a test sees one-shot and kept-alive
     * answers alike, in the order they come.
     */
    private static JSCallback collect(List<Object> answers) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
    }

    @Test
    public void thePagesRouterOpensAWebPageAndAnswers() throws Exception {
        RenderContainer page = openHomePage(AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw"));
        List<Object> answers = new CopyOnWriteArrayList<>();
        JSONObject params = new JSONObject();
        params.put("url", "https://example.org/notice");
        JSONArray arguments = new JSONArray();
        // The "web" kind takes a plain url in params, where "h5" takes a module identifier.
        arguments.add("web");
        arguments.add(params);
        arguments.add(collect(answers));
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "mcRouter", "jump", arguments);
        AppEnv.idle();

        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, answers.size());
        assertEquals(0, ((WeexResult) answers.get(0)).getCode());
    }

    @Test
    public void thePageGetsTheDeviceInfoAsAnObject() throws Exception {
        RenderContainer page = openHomePage(AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw"));
        List<Object> answers = new CopyOnWriteArrayList<>();
        JSONArray arguments = new JSONArray();
        // getDeviceInfo takes the callback as its only argument.
        arguments.add(collect(answers));
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "MideaCommon", "getDeviceInfo", arguments);
        AppEnv.await(() -> !answers.isEmpty());

        // The data arrives as a Map rather than a JSON string, and its appName matches the
        // app_name resource.
        Object info = ((WXSuccessResult) answers.get(0)).getData();
        assertTrue(String.valueOf(info), info instanceof Map);
        assertEquals(app.getString(R.string.app_name), ((Map<?, ?>) info).get("appName"));
    }
}
