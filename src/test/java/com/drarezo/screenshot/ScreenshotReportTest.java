package com.drarezo.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.screenshot.model.ScreenCache;
import com.drarezo.session.SessionListTest;
import com.branoro.bean.UserAppAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import screen.cache.ScreenCacheDbHelper;
import stubs.files.OnlineEditServer;
import stubs.im.ImServer;

/**
 * Screenshots reported with the parameters of the screen they were taken on: the observer that the
 * main screen registers once the user may save images sees a screenshot taken in a chat, and the
 * report reaches the api host with the chat's parameters; a report the host fails stays cached
 * and goes with the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotReportTest {
    /** The run's api host (AppEnv), whose stand-in keeps the screenshots. */
    private static final OnlineEditServer server = AppEnv.servers().api;
    private ImTestEnv env;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server.acceptScreenshots = true;
        server.screenshots.clear();
        env = ImTestEnv.start();
        // The start grants every user image saving (the app fetches it at each login), and the
        // phone lets the app read its pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = env.loginAndConnect("alice", "alice-pw");
    }

    /** The main screen observes once the user may save images; the chat with Bob opens from his row. */
    private void openTheChatWithBobWhereImagesMayBeSaved() {
        ImTestEnv.await(UserAppAccess::hasImageSaveAccess);
        AppEnv.idle();
        env.im.sendText("bob", "alice", "a picture for you");
        SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    private static void takeScreenshot(String id) {
        Robolectric.buildContentProvider(ImageScreenshotObserverTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        ImageScreenshotObserverTest.MediaProvider.folder = "Pictures/Screenshots/";
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null);
    }

    private static List<ScreenCache> cached() throws Exception {
        return ScreenCacheDbHelper.Provider.obtain(RuntimeEnvironment.getApplication()).getDao().queryForAll();
    }

    @Test
    public void aScreenshotInAChatIsReportedWithTheChatsParameters() throws Exception {
        openTheChatWithBobWhereImagesMayBeSaved();

        takeScreenshot("21");

        ImTestEnv.await(() -> server.screenshots.size() == 1);
        JsonObject report = JsonParser.parseString(server.screenshots.get(0)).getAsJsonObject();
        assertEquals("单聊页面", report.get("screenLocation").getAsString());
        assertEquals("V5ChatActivity", report.get("screenLocationClass").getAsString());
        assertEquals(MucSdk.uid(), report.get("empUid").getAsString());
        assertEquals(MxScreenshotObserver.TYPE_SCREENSHOT, report.get("operateType").getAsInt());
        assertEquals("bob", report.getAsJsonObject("detailInfo").get("to").getAsString());
        ImTestEnv.await(() -> {
            try {
                return cached().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aReportTheHostFailsIsCachedAndSentAtTheNextLogin() throws Exception {
        openTheChatWithBobWhereImagesMayBeSaved();
        server.acceptScreenshots = false;

        takeScreenshot("22");

        ImTestEnv.await(() -> {
            try {
                return cached().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(cached().get(0).getScreenParam().contains("\"to\":\"bob\""));
        assertTrue(server.screenshots.isEmpty());

        // The network drops a while; the IM client connects and logs in again.
        server.acceptScreenshots = true;
        env.im.dropConnections();

        ImTestEnv.await(() -> server.screenshots.size() == 1);
        assertTrue(server.screenshots.get(0).contains("\"to\":\"bob\""));
        ImTestEnv.await(() -> {
            try {
                return cached().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
