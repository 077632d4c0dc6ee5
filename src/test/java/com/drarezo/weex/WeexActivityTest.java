package com.drarezo.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.AppEnv;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.map.sdk.bean.ModuleBean;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.apps.AppCentreServer;

/**
 * A Weex page opened in WeexActivity from its bundle's address, and the page's call of the app's
 * router module, which opens a web app through the web service.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity launcher;
    private AppCentreServer server;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = AppEnv.servers().apps;
        launcher = AppEnv.login("alice", "alice-pw");
        shadowOf(app).clearNextStartedActivities();
    }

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

    @Test
    public void thePageRendersAndItsRouterOpensAWebApp() throws Exception {
        server.publish(new AppCentreServer.Module("com.example.leave", "Leave", "Office", "1.0", "1", Map.of()));
        CountDownLatch listed = new CountDownLatch(1);
        ModuleBean.getInstance(app).getWidgets(listed::countDown, true);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        server.page("/weex/home.js", "// weex bundle\nmodule.exports = {};");

        WeexActivity.intent(launcher).bundleUrl(server.url() + "/weex/home.js").pageName("Home").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        WeexActivity activity = Robolectric.buildActivity(WeexActivity.class, started).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (findPage(activity.getWindow().getDecorView()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RenderContainer page = findPage(activity.getWindow().getDecorView());
        assertNotNull(page);

        List<Object> answers = new CopyOnWriteArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        JSONObject params = new JSONObject();
        params.put("identifier", "com.example.leave");
        JSONArray arguments = new JSONArray();
        arguments.add("h5");
        arguments.add(params);
        arguments.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "mcRouter", "jump", arguments);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(0, ((WeexResult) answers.get(0)).getCode());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        // A web app opens in a mini-app slot of its own.
        assertTrue(web.getAction(), web.getAction().startsWith(app.getPackageName() + ".AppBrandUI"));
        assertEquals("com.example.leave", web.getStringExtra("identifier"));
    }
}
