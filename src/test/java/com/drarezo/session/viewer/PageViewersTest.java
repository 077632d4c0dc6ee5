/*
 * Each test opens a web app's page from the workplace as a logged-in user, calls one of the page's
 * Cordova plugin actions through PageScript.exec, and then checks the viewer activity that the
 * call starts. The method run before each test loads a fresh page into the page field. The file
 * helpers write into that page's cache directory, so they can only run after it is set. The public
 * static opener serves any test that needs a loaded web app page.
 */
package com.drarezo.session.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.connect.databinding.PSessionActivityPdfPagerBinding;
import com.branoro.connect.databinding.PSessionActivityUrlImageViewerBinding;
import com.drarezo.AppEnv;
import com.drarezo.app.activity.AppCentreScreensTest;
import com.drarezo.mam.MamSdk;
import com.drarezo.session.activity.UrlImageViewerActivity;
import com.drarezo.session.widget.biv.view.BigImageView;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.ModuleWebAppTest;
import com.drarezo.web.PageScript;
import com.drarezo.widget.dialog.McActionSheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubs.apps.AppCentreServer;

/**
 * The viewers that a web app's page opens through the app's Cordova plugins, in the app's web
 * screen that the workplace's card of the app opens: pictures in the URL image viewer, PDFs in the
 * PDF pager. No chat row opens these two.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewersTest {
    /**
     * Set before every test and read by the picture and file helpers for its cache directory.
     */
    private McCordovaActivity page;

    /**
     * Runs before each test, so no test sees a viewer or page left over from another.
     */
    @Before
    public void openAWebAppAsAlice() throws Exception {
        page = openFromTheWorkplace("com.example.forms", "Forms");
    }

    /**
     * The company's web app, one of Alice's favourites, opened as she logs in and taps its card on
     * the workplace tab; gives its page once loaded.
     */
    public static McCordovaActivity openFromTheWorkplace(String identifier, String name) {
        // Modules published here are the ones the workplace lists; the first one is the grid of
        // favourites that the app's card sits in.
        AppCentreServer apps = AppEnv.servers().apps;
        // The workplace's grid of the user's favourite apps, and the app.
        apps.publish(new AppCentreServer.Module(MamSdk.IDENTIFIER_NATIVE_APP, "My apps", "Office", "1.0", "1", Map.of()));
        // The app's module ships a single index.html whose body is the app's name; the wait below
        // matches this file's path.
        apps.publish(new AppCentreServer.Module(identifier, name, "Office", "1.0", "2",
                Map.of("index.html", "<html><body>" + name + "</body></html>")));
        // Without the favourite mark the app has no card on the workplace grid to tap.
        apps.addFavorites(identifier);
        // The first tap installs the app, the next opens it.
        ModuleWebAppTest.open(AppCentreScreensTest.workplace(AppEnv.login("alice", "alice-pw")), identifier);
        // The web screen that opening the card started.
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        // Waits until the WebView has loaded the app's page, e.g. a URL ending
        // "com.example.forms/index.html". String.valueOf turns a null URL into "null", so the
        // check keeps failing instead of throwing.
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith(identifier + "/index.html"));
        return page;
    }

    @Test
    public void thePhotoBrowserShowsThePagesPicturesFromTheChosenOne() throws Exception {
        // A file address and a plain path, as a downloaded picture is given.
        JSONArray urls = new JSONArray().put(picture("a.jpg").toURI().toString()).put(picture("b.jpg").getPath());

        // The plugin receives [urls, index]. Index 1 picks the second of two pictures, so the
        // pager opens on item 1 and the label reads "2/2".
        PageScript.exec(page, "MideaCommonPlugin", "photoBrowser", new JSONArray().put(urls).put(1).toString());

        UrlImageViewerActivity viewer = AppEnv.next(UrlImageViewerActivity.class);
        // The binding is a private field read by reflection, so renaming it breaks this test.
        PSessionActivityUrlImageViewerBinding binding = ReflectionHelpers.getField(viewer, "binding");
        ViewPager pager = binding.viewPager;
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", binding.pagerNumber.getText().toString());
        // Both pictures load, not the failed picture.
        for (int i = 0; i < pager.getChildCount(); i++) {
            BigImageView shown = (BigImageView) pager.getChildAt(i);
            // The inner view exists only once the image is set up, and it holds a drawable only
            // after the file has decoded.
            AppEnv.await(() -> shown.getInnerImageView() != null && ((ImageView) shown.getInnerImageView()).getDrawable() != null);
            assertEquals(View.VISIBLE, shown.getInnerImageView().getVisibility());
        }
    }

    @Test
    public void thePhotoBrowsersFirstPageIsNumberedOverThePictureAndMoreOpensItsSheet() throws Exception {
        // Three plain paths, with no file addresses this time.
        JSONArray urls = new JSONArray().put(picture("a.jpg").getPath()).put(picture("b.jpg").getPath()).put(picture("c.jpg").getPath());

        // Index 0 opens the first picture.
        PageScript.exec(page, "MideaCommonPlugin", "photoBrowser", new JSONArray().put(urls).put(0).toString());

        UrlImageViewerActivity viewer = AppEnv.next(UrlImageViewerActivity.class);
        PSessionActivityUrlImageViewerBinding binding = ReflectionHelpers.getField(viewer, "binding");
        assertEquals("1/3", binding.pagerNumber.getText().toString());
        // A luminance over 0.5 means light text, which is how the label shows over the picture.
        assertTrue(Color.luminance(binding.pagerNumber.getCurrentTextColor()) > 0.5);
        // No button that does nothing.
        assertNotEquals(View.VISIBLE, binding.downloadButton.getVisibility());
        AppEnv.tap(binding.moreButton);
        // The More tap is shown to work once an action sheet fragment has been added.
        AppEnv.await(() -> viewer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof McActionSheet));
    }

    @Test
    public void showPdfListsThePagesPdfsUnderTheirTitles() throws Exception {
        // Each entry pairs a title with a file path.
        JSONArray pdfs = new JSONArray()
                .put(new JSONObject().put("title", "Q1 report").put("url", file("q1.pdf").getPath()))
                .put(new JSONObject().put("title", "Q2 report").put("url", file("q2.pdf").getPath()));

        // This plugin takes the array of entries itself, not wrapped the way the photo browser's
        // arguments are.
        PageScript.exec(page, "PdfPlugin", "showPdf", pdfs.toString());

        PdfPagerActivity viewer = AppEnv.next(PdfPagerActivity.class);
        PSessionActivityPdfPagerBinding binding = ReflectionHelpers.getField(viewer, "binding");
        // The title shown is the first entry's, set once the viewer has loaded.
        AppEnv.await(() -> "Q1 report".equals(binding.documentTitle.getText().toString()));
        assertEquals(2, binding.recyclerView.getAdapter().getItemCount());
    }

    /**
     * A real 64×48 JPEG, so the viewer decodes and shows a picture rather than its failed state.
     */
    private File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * A plain text file: the PDF test checks only the titles and the list count, not the content.
     */
    private File file(String name) throws Exception {
        File file = new File(page.getCacheDir(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
