package com.drarezo.session.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.app.Application;
import androidx.viewpager.widget.ViewPager;

import com.branoro.connect.databinding.PSessionActivityPdfPagerBinding;
import com.branoro.connect.databinding.PSessionActivityUrlImageViewerBinding;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.session.activity.UrlImageViewerActivity;
import com.drarezo.web.CordovaFragment;
import com.drarezo.web.McCordovaActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.apps.AppCentreServer;

/**
 * The viewers that a web app's page opens through the app's Cordova plugins, in the app's web
 * screen: pictures in the URL image viewer, PDFs in the PDF pager. No chat row opens these two.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewersTest {
    private McCordovaActivity page;
    private PluginManager plugins;
    private final List<PluginResult> results = new ArrayList<>();
    private CallbackContext callback;

    @Before
    public void openAWebAppAsAlice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.servers().apps.publish(new AppCentreServer.Module("com.example.forms", "Forms", "Office", "1.0", "2",
                Map.of("index.html", "<html><body>forms</body></html>")));
        AppEnv.login("alice", "alice-pw");
        WebHelper.intent(app).identifier("com.example.forms").name("Forms").from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
        page = Robolectric.buildActivity(McCordovaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CordovaFragment fragment = ReflectionHelpers.getField(page, "fragment");
        CordovaWebView webView = fragment.getCordovaWebView();
        plugins = webView.getPluginManager();
        callback = new CallbackContext("page1", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
    }

    @Test
    public void thePhotoBrowserShowsThePagesPicturesFromTheChosenOne() throws Exception {
        JSONArray urls = new JSONArray().put(file("a.jpg").toURI().toString()).put(file("b.jpg").toURI().toString());

        assertTrue(plugins.getPlugin("MideaCommonPlugin").execute("photoBrowser", new JSONArray().put(urls).put(1), callback));

        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(page.getPackageName() + ".UrlImageViewer", open.getAction());
        UrlImageViewerActivity viewer = Robolectric.buildActivity(UrlImageViewerActivity.class, open).setup().get();
        PSessionActivityUrlImageViewerBinding binding = ReflectionHelpers.getField(viewer, "binding");
        ViewPager pager = binding.viewPager;
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", binding.pagerNumber.getText().toString());
    }

    @Test
    public void showPdfListsThePagesPdfsUnderTheirTitles() throws Exception {
        JSONArray pdfs = new JSONArray()
                .put(new JSONObject().put("title", "Q1 report").put("url", file("q1.pdf").getPath()))
                .put(new JSONObject().put("title", "Q2 report").put("url", file("q2.pdf").getPath()));

        assertTrue(plugins.getPlugin("PdfPlugin").execute("showPdf", pdfs, callback));

        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(page.getPackageName() + ".PdfPagerActivity", open.getAction());
        PdfPagerActivity viewer = Robolectric.buildActivity(PdfPagerActivity.class, open).setup().get();
        PSessionActivityPdfPagerBinding binding = ReflectionHelpers.getField(viewer, "binding");
        ImTestEnv.await(() -> "Q1 report".equals(binding.documentTitle.getText().toString()));
        assertEquals(2, binding.recyclerView.getAdapter().getItemCount());
    }

    private File file(String name) throws Exception {
        File file = new File(page.getCacheDir(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
