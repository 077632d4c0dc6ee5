/*
 * Drives the app against a stub app-centre server: setUp publishes the modules and favourites
 * before logging in, so the app's first fetch already sees them. One test taps the Notes tile and
 * collects its install progress from the default EventBus. Another goes from the store through
 * Notes' detail to the mark screen and reads the mark back from the server. A third removes a card
 * in the card editor and checks the server's card list, and the last installs a module through
 * ModuleBean and mounts a Weex fragment on it.
 */
package com.branoro.map.sdk;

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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.common.sdk.util.URL;
import com.drarezo.AppEnv;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.app.activity.AppCentreScreensTest;
import com.drarezo.app.activity.AppMarkActivity;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.app.activity.CardEditActivity;
import com.drarezo.app.fragment.WeexFragmentCustom;
import com.goertek.im.R;
import com.drarezo.http.result.Result;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.model.CommentAndScore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.apps.AppCentreServer;

/**
 * The app centre: the module list comes from the server into the app's database, a module is
 * installed with its progress reported, and the mark screen sends a mark and a comment. The
 * workplace: a card taken off in the card editor leaves the user's cards on going back, and a Weex
 * card renders its installed module's bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCentreJobTest {
    /**
     * Each test gets its own instance, so this server, the main screen and the states list start
     * fresh per test.
     */
    private AppCentreServer server;
    private MainActivity main;
    /**
     * EventBus delivers to the thread that posts by default, which may not be the test thread. A
     * copy-on-write list lets the await lambda read it while events are still being added.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppEnv.servers().apps;
        // The last map maps a file path inside the module to its content. The install test later
        // reads index.html back from the module's folder and compares it with this string byte for
        // byte.
        server.publish(new AppCentreServer.Module("com.example.notes", "Notes", "Office", "1.0", "7",
                Map.of("index.html", "<html><body>notes</body></html>")));
        // The workplace's app grid card, Notes among the user's favourites, and two cards.
        server.publish(new AppCentreServer.Module("com.drarezo.native.app", "My apps", "Office", "1.0", "1", Map.of()));
        // Only published modules can be favourites, so this follows the publish of Notes.
        server.addFavorites("com.example.notes");
        server.publish(new AppCentreServer.Module("com.example.sales", "Sales", "Cards", "1.0", "1", Map.of()).withCard());
        server.publish(new AppCentreServer.Module("com.example.weather", "Weather", "Cards", "1.0", "1", Map.of()).withCard());
        // Login comes last so the session loads the module list, the favourites and the cards that
        // were published above.
        main = AppEnv.login("alice", "alice-pw");
    }

    @Subscribe
    public void onProgress(RefreshModuleProgressEvent event) {
        // Notes' own, as its tile shows them: the workplace's Sales card installs its module meanwhile.
        if ("com.example.notes".equals(event.getModuleId())) {
            // Keeping only Notes' states stops Sales' install from satisfying the STATE_INSTALLED
            // wait early.
            states.add(event.getState());
        }
    }

    @Test
    public void listsAndInstallsAModuleWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notes is among the user's favourites, which the workplace's app grid shows; a tap installs it.
        View workplace = AppCentreScreensTest.workplace(main);
        // The tile appears only after the module list has loaded, and the database lookup on the
        // next line depends on that list.
        AppEnv.await(() -> AppCentreScreensTest.shown(workplace, "com.example.notes") != null);
        ModuleInfo notes = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.notes");
        assertEquals("Notes", notes.getName());

        // Registering just before the tap means only states caused by the tap are recorded.
        EventBus.getDefault().register(this);
        try {
            AppEnv.tap(AppCentreScreensTest.shown(workplace, "com.example.notes"));
            AppEnv.await(() -> states.contains(ModuleInfo.STATE_INSTALLED));
        } finally {
            // The unregister sits in finally so this instance stops receiving events even when the
            // wait times out.
            EventBus.getDefault().unregister(this);
        }
        // This is checked after install finishes, so a download that reported no DOWNLOADING state
        // fails here, and the message prints the states that were seen.
        assertTrue(states.toString(), states.contains(ModuleInfo.STATE_DOWNLOADING));
        File page = new File(URL.getModulePath("com.example.notes"), "index.html");
        assertEquals("<html><body>notes</body></html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The module is checked against the database as well as the file on disk.
        assertTrue(ModuleBean.getInstance(app).isExits(notes));
    }

    @Test
    public void aMarkAndACommentAreSubmittedFromTheMarkScreen() throws Exception {
        // The store, which Notes opens to choose a widget, leads to Notes's detail, and its comment entry to the mark screen.
        AppEnv.tap(AppCentreScreensTest.openStore(main, "com.example.notes", "com.example.notes").findViewWithTag("com.example.notes"));
        AppEnv.tap(AppEnv.next(ModuleDetailActivity.class).findViewById(R.id.want_comment));
        AppMarkActivity activity = AppEnv.next(AppMarkActivity.class);
        // A rating of 4 and one comment are expected back from the server's score on the last
        // lines.
        activity.mAppScoreBar.setRating(4);
        activity.mCommentArea.setText("handy");
        AppEnv.tap(activity.mSubmit);
        // The loop idles the main looper, or the submit result posted to it would never run. The
        // 10-second deadline lets the isFinishing assertion fail instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // RESULT_OK tells the detail screen that a mark was sent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("handy"), server.commentsOf("com.example.notes"));
        Result<CommentAndScore> score = MamSdk.restClient().getCommentAndScore("com.example.notes").blockingFirst();
        assertEquals(4, score.getData().getScore());
        assertEquals(1, score.getData().getCommentNum());
    }

    @Test
    public void aCardTakenOffInTheEditorLeavesTheWorkplace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View workplace = AppCentreScreensTest.workplace(main);
        // Both the Weather module and the add button must be present, because the widget ids read
        // below come from the database.
        AppEnv.await(() -> ModuleBean.getInstance(app).getModuleByIdentifier("com.example.weather") != null
                && AppCentreScreensTest.shown(workplace, null).findViewById(R.id.add_btn) != null);
        long sales = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.sales").getWidgetId();
        long weather = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.weather").getWidgetId();
        // The check that both cards start on the server is what makes the later absence of Weather
        // meaningful.
        assertTrue(server.cards().containsAll(List.of(sales, weather)));

        // The card pager's add button opens the card editor.
        AppEnv.tap(workplace.findViewById(R.id.add_btn));
        CardEditActivity activity = AppEnv.next(CardEditActivity.class);
        RecyclerView list = activity.content;
        // A lambda can only capture an effectively final local, so the found row is stored in a
        // one-element array.
        View[] weatherRow = new View[1];
        AppEnv.await(() -> {
            // Rows exist as children only after layout, so each poll lays the list out again
            // before searching it.
            AppEnv.laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.card_name);
                // contentEquals is used because getText returns a CharSequence, not necessarily a
                // String.
                if (name != null && "Weather".contentEquals(name.getText())) {
                    weatherRow[0] = list.getChildAt(i);
                }
            }
            return weatherRow[0] != null;
        });
        AppEnv.tap(weatherRow[0].findViewById(R.id.delete_btn));
        // The change is checked on the server only after going back, so the tap on delete alone is
        // not expected to reach it.
        activity.onBackPressed();
        AppEnv.await(activity::isFinishing);
        // The server is updated after the editor finishes, so this waits for the update instead of
        // asserting at once.
        AppEnv.await(() -> !server.cards().contains(weather));
        // Sales must stay, which shows that only the deleted card was taken off.
        assertTrue(server.cards().contains(sales));
    }

    @Test
    public void aWeexCardRendersItsInstalledModule() throws Exception {
        // To-do is published after login, so the listing below is what brings it into the
        // database.
        server.publish(new AppCentreServer.Module("com.example.todo", "To-do", "Cards", "1.0", "3",
                Map.of("index.js", "// weex bundle\nmodule.exports = {};")));
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch listed = new CountDownLatch(1);
        // The latch is released through the callback when the listing ends, and the await caps
        // that wait at 10 seconds.
        ModuleBean.getInstance(app).getWidgets(listed::countDown, true);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        ModuleInfo todo = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.todo");
        ModuleBean.getInstance(app).update(todo);
        long installing = System.currentTimeMillis() + 10_000;
        // The loop polls the state of the object that the lookup returned, with no looper idling,
        // for up to 10 seconds.
        while (todo.getState() != ModuleInfo.STATE_INSTALLED && System.currentTimeMillis() < installing) {
            Thread.sleep(50);
        }

        // setup() takes the host through create, start and resume so that it can hold a fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeexFragmentCustom card = new WeexFragmentCustom().newInstance("com.example.todo");
        // commitNow runs the transaction synchronously, so requireView on the next line already
        // has a view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        ViewGroup container = card.requireView().findViewById(R.id.container);
        long end = System.currentTimeMillis() + 10_000;
        // Rendering posts to the main looper, so the loop idles it until the container gets a
        // child or the deadline passes.
        while (container.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A count of exactly one child means the bundle was rendered into the container once.
        assertEquals(1, container.getChildCount());
    }
}
