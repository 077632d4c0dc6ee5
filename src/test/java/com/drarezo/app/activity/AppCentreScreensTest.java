package com.drarezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.commonui.util.WebHelper;
import com.drarezo.AppEnv;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.app.workplace.WorkplaceFragmentV5;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.mam.MamSdk;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.ModuleWebAppTest;
import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.apps.AppCentreServer;

/**
 * The app centre's screens: the centre lists the modules by category and installs one on a tap,
 * the store and the full app list add a module to the favourites, the full list keeps them in the
 * order that a drag leaves, a module's detail
 * installs and opens it and leads to all its comments, and the workplace's tag and card editors
 * save the user's tags and a tag's cards in the order that a drag leaves them, as the workplace's
 * card editor does its cards.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCentreScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCentreServer server;
    private MainActivity main;
    private Activity launcher;

    @Before
    public void startFromTheLauncher() throws Exception {
        server = AppEnv.servers().apps;
        // The workplace's app grid card.
        server.publish(new AppCentreServer.Module("com.drarezo.native.app", "My apps", "Office", "1.0", "1", Map.of()));
        // The store's Maps and Survey, and a web app among the user's favourites.
        server.publish(new AppCentreServer.Module("com.example.maps", "Maps", "Travel", "1.0", "1", Map.of()));
        server.publish(new AppCentreServer.Module("com.example.portal", "Portal", "Office", "1.0", "1",
                Map.of("index.html", "<html><body>portal</body></html>")));
        server.publish(new AppCentreServer.Module("com.example.survey", "Survey", "Office", "2.1", "4",
                Map.of("index.html", "<html><body>survey</body></html>")));
        server.addFavorites("com.example.portal");
        main = AppEnv.login("alice", "alice-pw");
        launcher = main;
        shadowOf(app).clearNextStartedActivities();
    }

    /** The workplace, which the main screen's apps tab shows; it lists the user's modules. */
    public static View workplace(MainActivity main) {
        AppEnv.tap(main, R.id.tab_apps);
        return MainTabsTest.find(main.getSupportFragmentManager().getFragments(), WorkplaceFragmentV5.class).requireView();
    }

    /** The screen's view that the tag marks (the screen itself for null), once laid out as on a phone; null while none shows. */
    public static View shown(View screen, Object tag) {
        AppEnv.laidOut(screen);
        return tag == null ? screen : screen.findViewWithTag(tag);
    }

    /** The drawable resource that the image view shows. */
    public static int art(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void waitFor(BooleanSupplier done, RecyclerView... lists) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (RecyclerView list : lists) {
                AppEnv.laidOut(list);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops one row of the list on another as the list's ItemTouchHelper does while a row is dragged: through its callback's onMove. */
    private static void drag(RecyclerView list, View row, View onto) {
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        assertTrue(callback.onMove(list, list.getChildViewHolder(row), list.getChildViewHolder(onto)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row that shows the text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theAppCentreListsModulesByCategoryAndATapInstallsOne() throws Exception {
        server.publish(new AppCentreServer.Module("com.example.crm", "CRM", "Sales", "1.0", "3",
                Map.of("index.html", "<html><body>crm</body></html>")));
        V5AppCenterActivity.Companion.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        V5AppCenterActivity centre = Robolectric.buildActivity(V5AppCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView all = centre.findViewById(R.id.all_list);
        // The user scrolls down the list to the Sales category and its CRM.
        waitFor(() -> AppEnv.scrolledTo(all, row -> shows(row, "Sales")) != null
                && AppEnv.scrolledTo(all, row -> shows(row, "CRM")) != null);

        // A load that arrives lays the list out anew, its rows in other views: the user taps CRM
        // where it shows at the tap.
        AppEnv.tapShown(() -> AppEnv.scrolledTo(all, row -> shows(row, "CRM")));
        ModuleInfo crm = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.crm");
        waitFor(() -> ModuleBean.getInstance(app).isExits(crm));

        // The categories' more shows its own art. Edit of the favourites, then Done in the title bar, ends the edit.
        assertEquals(R.drawable.p_app_work_place_hide, art(centre.findViewById(R.id.more_btn)));
        AppEnv.tap(centre.findViewById(R.id.set_layout));
        AppEnv.idle();
        AppEnv.tap(centre.findViewById(R.id.action_done));
        waitFor(() -> centre.findViewById(R.id.search_bar_tv).getVisibility() == View.VISIBLE);
    }

    /**
     * The store, which a web app of the workplace (a favourite of the user's) opens to choose a
     * widget (MideaCommonPlugin's selectWidget); returns its list once it shows the module.
     */
    public static RecyclerView openStore(MainActivity main, String webApp, String module) throws Exception {
        ModuleWebAppTest.open(workplace(main), webApp);
        McCordovaActivity page = AppEnv.next(McCordovaActivity.class);
        AppEnv.await(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).endsWith(webApp + "/index.html"));
        ModuleWebAppTest.exec(page, "MideaCommonPlugin", "selectWidget", "MideaCommonPlugin1", "[]");
        AppStoreActivity store = AppEnv.next(AppStoreActivity.class);
        // The pager makes its store page when it is measured.
        AppEnv.laidOut(store.mViewPager);
        AppEnv.idle();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        waitFor(() -> AppEnv.scrolledTo(list, row -> module.equals(row.getTag())) != null);
        return list;
    }

    @Test
    public void theStoreAddsAModuleToTheFavourites() throws Exception {
        RecyclerView list = openStore(main, "com.example.portal", "com.example.maps");

        // On Wi-Fi (the phone's network here) the store adds it without asking.
        AppEnv.tap(list.findViewWithTag("com.example.maps").findViewById(R.id.button));
        waitFor(() -> server.favorites().contains("com.example.maps"));
        // Once the server keeps it, its row offers to download it rather than to add it again.
        waitFor(() -> app.getString(R.string.download).contentEquals(
                ((TextView) list.findViewWithTag("com.example.maps").findViewById(R.id.button)).getText()), list);
    }

    @Test
    public void aModuleAddedInTheFullListBecomesAFavourite() throws Exception {
        server.publish(new AppCentreServer.Module("com.example.expenses", "Expenses", "Finance", "1.0", "1", Map.of()));
        View workplace = workplace(main);
        // The app grid's add cell (its empty view while the user has no favourites) opens the full list to edit.
        AppEnv.await(() -> shown(workplace, null) != null && workplace.findViewById(R.id.empty_view) != null);
        // Its search shows its own art.
        assertEquals(R.drawable.mc_ic_search, art(workplace.findViewById(R.id.search)));
        View empty = workplace.findViewById(R.id.empty_view);
        RecyclerView grid = workplace.findViewById(R.id.grid);
        AppEnv.tap((empty.getVisibility() == View.VISIBLE ? empty : grid.getChildAt(grid.getChildCount() - 1)));
        V5AppStoreActivity activity = AppEnv.next(V5AppStoreActivity.class);
        waitFor(() -> AppEnv.scrolledTo(activity.allList, row -> "com.example.expenses".equals(row.getTag())) != null);

        // The user scrolls on until the whole of its cell shows.
        activity.allList.scrollToPosition(activity.allList.getChildAdapterPosition(activity.allList.findViewWithTag("com.example.expenses")));
        AppEnv.tap(AppEnv.laidOut(activity.allList).findViewWithTag("com.example.expenses").findViewById(R.id.add_iv));
        // Dragged above Portal, Expenses leads the favourites on the server and in the workplace's grid.
        AppEnv.laidOut(activity.favList);
        drag(activity.favList, activity.favList.findViewWithTag("com.example.expenses"), activity.favList.findViewWithTag("com.example.portal"));
        AppEnv.tap(activity.ok);
        waitFor(activity::isFinishing);
        List<String> favourites = server.favorites();
        assertTrue(favourites.toString(), favourites.contains("com.example.expenses")
                && favourites.indexOf("com.example.expenses") < favourites.indexOf("com.example.portal"));
        waitFor(() -> {
            ViewGroup apps = shown(workplace, null).findViewById(R.id.grid);
            View expenses = apps.findViewWithTag("com.example.expenses");
            return expenses != null && apps.indexOfChild(expenses) < apps.indexOfChild(apps.findViewWithTag("com.example.portal"));
        });
    }

    @Test
    public void aFavouriteRemovedInTheFullListLeavesTheServerAndTheGrid() throws Exception {
        // Journal stays a favourite, so that the grid has one to show.
        server.publish(new AppCentreServer.Module("com.example.journal", "Journal", "Office", "1.0", "1", Map.of()));
        server.addFavorites("com.example.journal");
        View workplace = workplace(main);
        AppEnv.await(() -> shown(workplace, null) != null && workplace.findViewById(R.id.empty_view) != null);
        // The app grid's add cell (its empty view until the favourites show) opens the full list
        // with Portal among the favourites.
        View empty = workplace.findViewById(R.id.empty_view);
        RecyclerView grid = workplace.findViewById(R.id.grid);
        AppEnv.tap((empty.getVisibility() == View.VISIBLE ? empty : grid.getChildAt(grid.getChildCount() - 1)));
        V5AppStoreActivity activity = AppEnv.next(V5AppStoreActivity.class);
        waitFor(() -> activity.favList.findViewWithTag("com.example.portal") != null, activity.favList);

        // Its remove mark stands on its icon's top corner.
        View portal = activity.favList.findViewWithTag("com.example.portal");
        Rect mark = new Rect();
        Rect icon = new Rect();
        AppEnv.laidOut(portal).findViewById(R.id.del_iv).getGlobalVisibleRect(mark);
        portal.findViewById(R.id.icon_iv).getGlobalVisibleRect(icon);
        assertTrue(mark.toShortString(), !mark.isEmpty() && icon.contains(mark.centerX(), mark.centerY()) && mark.top == icon.top);
        AppEnv.tap(portal.findViewById(R.id.del_iv));
        AppEnv.tap(activity.ok);
        waitFor(activity::isFinishing);
        assertFalse(server.favorites().contains("com.example.portal"));
        AppEnv.await(() -> shown(workplace, null).findViewById(R.id.grid).findViewWithTag("com.example.journal") != null
                && workplace.findViewById(R.id.grid).findViewWithTag("com.example.portal") == null);
    }

    /** The full list, which the workplace's app grid's add cell (its empty view until the favourites show) opens to edit. */
    private static V5AppStoreActivity openFullList(MainActivity main) {
        View workplace = workplace(main);
        AppEnv.await(() -> shown(workplace, null) != null && workplace.findViewById(R.id.empty_view) != null);
        View empty = workplace.findViewById(R.id.empty_view);
        RecyclerView grid = workplace.findViewById(R.id.grid);
        AppEnv.tap((empty.getVisibility() == View.VISIBLE ? empty : grid.getChildAt(grid.getChildCount() - 1)));
        return AppEnv.next(V5AppStoreActivity.class);
    }

    /** The add mark of the module's row in the full list's all-apps grid, which the user scrolls to. */
    private static View addMark(V5AppStoreActivity activity, String module) throws InterruptedException {
        waitFor(() -> AppEnv.scrolledTo(activity.allList, row -> module.equals(row.getTag())) != null);
        activity.allList.scrollToPosition(activity.allList.getChildAdapterPosition(activity.allList.findViewWithTag(module)));
        return AppEnv.laidOut(activity.allList).findViewWithTag(module).findViewById(R.id.add_iv);
    }

    @Test
    public void theFullListsAddMarksFollowTheFavouritesTakenOffAndAdded() throws Exception {
        server.publish(new AppCentreServer.Module("com.example.rota", "Rota", "Office", "1.0", "1", Map.of()));
        V5AppStoreActivity activity = openFullList(main);
        waitFor(() -> activity.favList.findViewWithTag("com.example.portal") != null, activity.favList);

        // Portal taken off the favourites gets its add mark, which puts it back.
        AppEnv.tap(activity.favList.findViewWithTag("com.example.portal").findViewById(R.id.del_iv));
        AppEnv.tap(addMark(activity, "com.example.portal"));
        assertEquals(View.GONE, addMark(activity, "com.example.portal").getVisibility());
        // Rota added loses its mark; OK saves both.
        AppEnv.tap(addMark(activity, "com.example.rota"));
        assertEquals(View.GONE, addMark(activity, "com.example.rota").getVisibility());
        AppEnv.tap(activity.ok);
        waitFor(activity::isFinishing);
        assertTrue(server.favorites().toString(), server.favorites().containsAll(List.of("com.example.portal", "com.example.rota")));
    }

    /** The names on the workplace's card tabs, as it shows them. */
    private static List<String> cardTabs(View workplace) {
        List<String> names = new ArrayList<>();
        TabLayout tabs = shown(workplace, null).findViewById(R.id.tab_layout);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    @Test
    public void aFavouritesCardTakenOffOrPutOnInTheFullListShowsOnTheWorkplaceAfterARestart() throws Exception {
        // Attendance, one of the user's favourites, has its card on the workplace.
        server.publish(new AppCentreServer.Module("com.example.attendance", "Attendance", "Cards", "1.0", "1", Map.of()).withCard());
        server.addFavorites("com.example.attendance");
        V5AppStoreActivity activity = openFullList(main);
        waitFor(() -> activity.favList.findViewWithTag("com.example.attendance") != null, activity.favList);

        // Taken off, once the user agrees that its card goes too.
        AppEnv.tap(activity.favList.findViewWithTag("com.example.attendance").findViewById(R.id.del_iv));
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.tap(activity.ok);
        waitFor(activity::isFinishing);
        MainActivity restarted = (MainActivity) AppEnv.launch();
        View shown = workplace(restarted);
        AppEnv.await(() -> shown(shown, "com.example.portal") != null && !cardTabs(shown).contains("Attendance"));

        // Added again, with its card as the user agrees.
        V5AppStoreActivity again = openFullList(restarted);
        AppEnv.tap(addMark(again, "com.example.attendance"));
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppEnv.tap(again.ok);
        waitFor(again::isFinishing);
        View restartedAgain = workplace((MainActivity) AppEnv.launch());
        AppEnv.await(() -> cardTabs(restartedAgain).contains("Attendance"));
    }

    @Test
    public void theDetailInstallsAndOpensTheModuleAndLeadsToAllComments() throws Exception {
        assertTrue(MamSdk.restClient().addComment("com.example.survey", false, "quick to fill in").blockingFirst().isSuccess());
        // A tap on the store's row opens the module's detail.
        AppEnv.tap(openStore(main, "com.example.portal", "com.example.survey").findViewWithTag("com.example.survey"));
        ModuleDetailActivity detail = AppEnv.next(ModuleDetailActivity.class);
        waitFor(() -> detail.viewAllTV.getVisibility() == View.VISIBLE && "Survey".contentEquals(detail.app_name.getText()));
        assertEquals("Survey", detail.app_name.getText().toString());
        assertEquals(app.getString(R.string.p_app_detail_comment_count, 1), detail.appCommentCount.getText().toString());

        AppEnv.tap(detail.progressButton);
        // The screen keeps its own copy of the module, which the installer's events bring up to date:
        // the user taps again once the button offers to open it.
        waitFor(() -> app.getString(R.string.open_app).contentEquals(detail.progressButton.getText()));
        AppEnv.tap(detail.progressButton);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.example.survey", opened.getStringExtra(WebHelper.IDENTIFIER_EXTRA));

        AppEnv.tap(detail.viewAllTV);
        AppCommentActivity comments = AppEnv.next(AppCommentActivity.class);
        waitFor(() -> rowShowing(comments.mRecyclerView, "quick to fill in") != null, comments.mRecyclerView);
    }

    @Test
    public void allCommentsShowEachCommentOnceWhenTheNextPageComes() throws Exception {
        // Twelve comments on Maps, newest first: the first page ends with note 3, the next brings note 2 and note 1.
        for (int i = 1; i <= 12; i++) {
            assertTrue(MamSdk.restClient().addComment("com.example.maps", false, "note " + i).blockingFirst().isSuccess());
        }
        AppEnv.tap(openStore(main, "com.example.portal", "com.example.maps").findViewWithTag("com.example.maps"));
        ModuleDetailActivity detail = AppEnv.next(ModuleDetailActivity.class);
        waitFor(() -> detail.viewAllTV.getVisibility() == View.VISIBLE);
        AppEnv.tap(detail.viewAllTV);
        AppCommentActivity comments = AppEnv.next(AppCommentActivity.class);
        RecyclerView list = comments.mRecyclerView;
        waitFor(() -> rowShowing(list, "note 12") != null, list);

        // The user scrolls down to the list's end, which loads the next page, and on to its new end.
        waitFor(() -> {
            list.scrollBy(0, list.getHeight() / 2);
            return list.getAdapter().getItemCount() == 13 && !list.canScrollVertically(1);
        }, list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView comment = list.getChildAt(i).findViewById(R.id.comment);
            if (comment != null) {
                shown.add(comment.getText().toString());
            }
        }
        assertEquals(shown.toString(), shown.size(), shown.stream().distinct().count());
        assertEquals(shown.toString(), "note 1", shown.get(shown.size() - 1));
    }

    @Test
    public void aTagAddedInTheTagEditorIsSavedAmongTheUsersOwn() throws Exception {
        server.tag("cfg-tags", "t1", "News", true);
        server.tag("cfg-tags", "t2", "Reports", false);
        Intent intent = new Intent(app, TagEditActivityCustom.class).putExtra("configId", "cfg-tags")
                .putStringArrayListExtra("widgetIds", new ArrayList<>()).putExtra("isFirstEditTag", true);
        TagEditActivityCustom activity = Robolectric.buildActivity(TagEditActivityCustom.class, intent).setup().get();
        waitFor(() -> rowShowing(activity.content, "Reports") != null, activity.content);

        AppEnv.tap(rowShowing(activity.content, "Reports").findViewById(R.id.add_btn));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(List.of("t1", "t2"), server.userTags("cfg-tags"));
    }

    @Test
    public void aCardAddedToATagInTheCardEditorIsSavedAmongTheUsersOwn() throws Exception {
        server.tagCard("cfg-cards", "work", "c1", "Attendance", true);
        server.tagCard("cfg-cards", "work", "c2", "Payslips", false);
        Intent intent = new Intent(app, CardEditActivityCustom.class).putExtra("configId", "cfg-cards")
                .putExtra("tagIdentifier", "work").putStringArrayListExtra("ids", new ArrayList<>());
        CardEditActivityCustom activity = Robolectric.buildActivity(CardEditActivityCustom.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.content);
        waitFor(() -> rowShowing(list, "Payslips") != null, list);

        AppEnv.tap(rowShowing(list, "Payslips").findViewById(R.id.add_btn));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(List.of("c1", "c2"), server.userTagCards("cfg-cards", "work"));
    }

    @Test
    public void aCardDraggedAboveAnotherInTheCardEditorIsSavedInItsNewOrder() throws Exception {
        server.publish(new AppCentreServer.Module("com.example.tasks", "Tasks", "Cards", "1.0", "1", Map.of()).withCard());
        server.publish(new AppCentreServer.Module("com.example.news", "News", "Cards", "1.0", "1", Map.of()).withCard());
        CountDownLatch listed = new CountDownLatch(1);
        ModuleBean.getInstance(app).getWidgets(listed::countDown, true);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        Long tasks = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.tasks").getWidgetId();
        Long news = ModuleBean.getInstance(app).getModuleByIdentifier("com.example.news").getWidgetId();
        List<Long> expected = server.cards();
        // This editor lists no system card: the app grid's, which the workplace's own card editor keeps among the cards, goes.
        expected.remove(ModuleBean.getInstance(app).getModuleByIdentifier("com.drarezo.native.app").getWidgetId());
        expected.remove(news);
        expected.add(expected.indexOf(tasks), news);
        CardEditActivityV3 activity = Robolectric.buildActivity(CardEditActivityV3.class).setup().get();
        waitFor(() -> rowShowing(activity.content, "News") != null, activity.content);

        drag(activity.content, rowShowing(activity.content, "News"), rowShowing(activity.content, "Tasks"));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(expected, server.cards());
    }

    @Test
    public void aTagsCardDraggedAboveAnotherIsSavedInItsNewOrder() throws Exception {
        server.tagCard("cfg-card-order", "home", "c1", "Calendar", true);
        server.tagCard("cfg-card-order", "home", "c2", "Mailbox", true);
        Intent intent = new Intent(app, CardEditActivityCustom.class).putExtra("configId", "cfg-card-order")
                .putExtra("tagIdentifier", "home").putStringArrayListExtra("ids", new ArrayList<>());
        CardEditActivityCustom activity = Robolectric.buildActivity(CardEditActivityCustom.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.content);
        waitFor(() -> rowShowing(list, "Mailbox") != null, list);

        drag(list, rowShowing(list, "Mailbox"), rowShowing(list, "Calendar"));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(List.of("c2", "c1"), server.userTagCards("cfg-card-order", "home"));
    }

    @Test
    public void aTagDraggedAboveAnotherIsSavedInItsNewOrder() throws Exception {
        server.tag("cfg-tag-order", "t1", "Sales", true);
        server.tag("cfg-tag-order", "t2", "Support", true);
        Intent intent = new Intent(app, TagEditActivityCustom.class).putExtra("configId", "cfg-tag-order")
                .putStringArrayListExtra("widgetIds", new ArrayList<>()).putExtra("isFirstEditTag", true);
        TagEditActivityCustom activity = Robolectric.buildActivity(TagEditActivityCustom.class, intent).setup().get();
        waitFor(() -> rowShowing(activity.content, "Support") != null, activity.content);

        drag(activity.content, rowShowing(activity.content, "Support"), rowShowing(activity.content, "Sales"));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals(List.of("t2", "t1"), server.userTags("cfg-tag-order"));
    }
}
