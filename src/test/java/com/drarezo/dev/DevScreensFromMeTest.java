/*
 * Drives the app from the Me tab through Settings and About, taps the About title five times and
 * confirms the dialog to reach the developer screens, then checks what four of its cells do. The
 * two openDevScreens helpers give that path to the other developer tests, tapCell scrolls the cell
 * list to a label and taps it, and webView digs the page's WebView out of its window. The tests
 * check the address the web page loads, the TinkerId dialog's text, the Glide toast and the log
 * upload that the developers' server records.
 */
package com.drarezo.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.AboutActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.web.McCordovaActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.core.DevServer;

/**
 * The developer screens, reached from Me → Settings → About (five taps on the title): their web
 * cell opens a page by its address, their TinkerId cell shows the manifest's, their Glide cell
 * clears the image caches, and their log upload reaches the developers' server.
 */
@RunWith(RobolectricTestRunner.class)
public class DevScreensFromMeTest {

    /** A developer of the app (DeveloperBean's developers) reaches the developer screens. */
    static DevActivity openDevScreens() {
        // Logs in the devuser1 account first; the upload test later expects that account name on
        // the recorded upload.
        return openDevScreens(AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw"));
    }

    /** The developer logged in on the main screen reaches the developer screens. */
    public static DevActivity openDevScreens(MainActivity main) {
        AppEnv.tap(main, R.id.tab_me);
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.about);
        AboutActivity about = AppEnv.next(AboutActivity.class);
        TextView title = about.getToolbar().findViewById(android.R.id.text1);
        // Exactly five taps on the toolbar title; a confirmation dialog then appears.
        for (int i = 0; i < 5; i++) {
            AppEnv.tap(title);
        }
        // Its positive button lets the user on to the developer screens, so the next activity to
        // open is expected to be a DevActivity.
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return AppEnv.next(DevActivity.class);
    }

    /** Taps the developer screen's cell that shows the text. */
    private static void tapCell(DevActivity screen, String text) {
        // Scrolls the cell list until a row's text equals the label; contentEquals compares the
        // shown CharSequence with the String by content.
        View cell = AppEnv.scrolledTo(screen.findViewById(R.id.recyclerView),
                row -> text.contentEquals(((TextView) row.findViewById(R.id.textview)).getText()));
        // A null cell means no row matched, so the test fails with an AssertionError that names
        // the label.
        if (cell != null) {
            AppEnv.tap(cell.findViewById(R.id.textview));
            return;
        }
        throw new AssertionError("no cell " + text);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check in the loop condition stops the descent at views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theWebCellOpensItsPageByAddressWithTheFloatCorner() {
        tapCell(openDevScreens(), "底座测试");

        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        WebView web = webView(page.getWindow().getDecorView());
        // The page is expected at the developers' server base address with "demo/index.html"
        // appended.
        assertEquals(AppEnv.servers().dev.baseUrl() + "demo/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(page.findViewById(R.id.p_appbrand_float_corner));
    }

    @Test
    public void theTinkerIdCellShowsTheManifestsTinkerId() {
        tapCell(openDevScreens(), "TinkerId");

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("base-1.0", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theGlideCellClearsTheImageCaches() {
        tapCell(openDevScreens(), "Glide clear");

        AppEnv.await(() -> "Glide clearMemory and clearDiskCache successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLocalLogIsUploadedToTheDevelopersServerUnderTheUser() {
        // Counting the uploads first lets get(before) pick the one this test caused, even when
        // earlier tests uploaded too.
        int before = AppEnv.servers().dev.uploads.size();
        tapCell(openDevScreens(), "Upload local xlog");

        AppEnv.await(() -> AppEnv.servers().dev.uploads.size() > before);
        DevServer.Upload upload = AppEnv.servers().dev.uploads.get(before);
        assertEquals("devuser1", upload.username);
        // The app's log folder, zipped.
        assertEquals('P', upload.content[0]);
        assertEquals('K', upload.content[1]);
    }
}
