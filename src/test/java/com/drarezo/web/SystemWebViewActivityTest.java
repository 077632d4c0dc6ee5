package com.drarezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web app opened in the system web view: the address that start() is given is loaded, with
 * JavaScript on.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemWebViewActivityTest {

    @Test
    public void opensTheGivenAddressWithJavaScript() {
        Application app = RuntimeEnvironment.getApplication();
        SystemWebViewActivity.start(app, "http://127.0.0.1:1/app/index.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemWebViewActivity.class.getName(), started.getComponent().getClassName());

        SystemWebViewActivity activity = Robolectric.buildActivity(SystemWebViewActivity.class, started).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:1/app/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
