package com.drarezo.favorites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.util.FileUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.filetransfer.FileKeyUtil;
import stubs.contacts.FavoritesServer;

/**
 * Favourites: a chat message saved from its menu is kept on the favourites server, the favourites
 * screen of the Me tab lists it, a tap opens its detail, and deleting it there takes it off the
 * server and the list; a saved picture opens in the photo preview, which shows its thumbnail and
 * offers its original with the original's size, fetched on a tap; a saved file's row shows its
 * icon, name and size apart, and a saved file is kept under its copy and opens on its file page, as
 * does a file inside a merged favourite; select mode, which the row's menu brings up, deletes the
 * selected ones; a chat's "+" panel sends a favourite to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /** The run's favourites (on mam_api), which keep each user's own. */
    private final FavoritesServer server = AppEnv.servers().favorites;

    /**
     * Saves each message of the chat with Bob from its menu, or, merged, all of them ticked in select mode as one,
     * once the chat shows them all, and, once the chat tells that each was added, opens the Me tab's favourites.
     */
    private static FavoritesActivity saveFromTheChatWithBob(MainActivity main, int messages, boolean merged) {
        V5ChatActivity chat = GroupSteps.openSession(main, "Bob");
        RecyclerView cells = chat.findViewById(R.id.chat_list_view);
        List<V5ChatCellHolder> cell = new ArrayList<>();
        AppEnv.await(() -> {
            GroupSteps.laidOut(cells);
            cell.clear();
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (cells.getChildViewHolder(cells.getChildAt(i)) instanceof V5ChatCellHolder) {
                    cell.add((V5ChatCellHolder) cells.getChildViewHolder(cells.getChildAt(i)));
                }
            }
            return cell.size() == messages;
        });
        for (V5ChatCellHolder each : cell) {
            if (merged && each != cell.get(0)) {
                AppEnv.tap(each.checkBox);
                continue;
            }
            AppEnv.press(ChatSendTest.content(each));
            AppEnv.idle();
            GroupSteps.tap(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(),
                    chat.getString(merged ? R.string.mc_chat_pop_menu_select : R.string.mc_chat_pop_menu_favorite));
            if (!merged) {
                added(chat);
            }
        }
        if (merged) {
            AppEnv.tap(ChatSendTest.option(chat.findViewById(R.id.view_message_more), chat.getString(R.string.mc_chat_pop_menu_favorite)));
            added(chat);
        }

        AppEnv.tap(main, R.id.tab_me);
        // A user takes a moment to tap again (the row drops taps within half a second of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppEnv.tap(main, R.id.option_fav);
        return AppEnv.next(FavoritesActivity.class);
    }

    /** Waits, as a user does, for the chat's tip that the favourite was added (shown once the server took it). */
    private static void added(V5ChatActivity chat) {
        AppEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && GroupSteps.showing(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.p_session_added_favorites)) != null);
    }

    /** The favourites' list, once it shows the given number of rows. */
    private static RecyclerView rows(FavoritesActivity favorites, int count) {
        RecyclerView list = favorites.findViewById(R.id.list);
        AppEnv.await(() -> list.getAdapter().getItemCount() == count);
        GroupSteps.laidOut(list);
        return list;
    }

    /** The action sheet that the screen shows, once it shows one. */
    private static McActionSheet sheet(FragmentActivity screen) {
        McActionSheet[] sheet = new McActionSheet[1];
        AppEnv.await(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof McActionSheet && ((McActionSheet) fragment).getDialog() != null) {
                    sheet[0] = (McActionSheet) fragment;
                }
            }
            return sheet[0] != null;
        });
        return sheet[0];
    }

    @Test
    public void savesListsOpensAndDeletesAMessage() {
        // A user whose favourites no other test changed.
        MainActivity main = AppEnv.loginAs("fiona", "3401", "Fiona", "fiona-pw");
        AppEnv.servers().im.sendText("bob", "fiona", "hello there");
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 1, false);
        AppEnv.await(() -> server.favorites("fiona").size() == 1);
        assertEquals("hello there", server.favorites("fiona").get(0).get("title"));

        RecyclerView list = rows(favorites, 1);
        AppEnv.tap(list.getChildAt(0));
        FavoritesDetailActivity detail = AppEnv.next(FavoritesDetailActivity.class);
        AppEnv.tapMenu(detail, R.id.action_more);
        // Its second option, under forward, deletes.
        RecyclerView options = sheet(detail).getDialog().findViewById(R.id.option_list);
        AppEnv.await(() -> options.findViewHolderForAdapterPosition(1) != null);
        AppEnv.tap(options.findViewHolderForAdapterPosition(1).itemView);

        AppEnv.await(detail::isFinishing);
        assertTrue(server.favorites("fiona").isEmpty());
        // The host hands the detail's result to the list that opened it.
        shadowOf(favorites).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSavedPictureOpensInThePhotoPreview() throws Exception {
        MainActivity main = AppEnv.loginAs("glen", "3402", "Glen", "glen-pw");
        byte[] picture = ChatSteps.jpeg();
        JsonObject body = ChatSteps.fileBody("a.jpg", picture);
        String key = body.get("fileKey").getAsString();
        AppEnv.servers().im.send("bob", "glen", 1, MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue(), new JsonPrimitive(body.toString()));
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 1, false);

        AppEnv.tap(rows(favorites, 1).getChildAt(0));
        FavoritePhotoPreviewActivity preview = AppEnv.next(FavoritePhotoPreviewActivity.class);
        TextView original = preview.binding.downloadBtn;
        // The thumbnail shows first, under the button that offers the original with its size; a tap
        // fetches the original and hides the button.
        AppEnv.await(() -> ImMessageFileHelper.isOk(FileKeyUtil.buildLevelKey(key, 1)) && original.getVisibility() == View.VISIBLE
                && original.getText().toString().contains(FileUtils.byte2FitMemorySize(picture.length)));
        assertFalse(ImMessageFileHelper.isOk(key));
        AppEnv.tap(original);
        AppEnv.await(() -> original.getVisibility() == View.GONE);
        assertArrayEquals(picture, Files.readAllBytes(Path.of(ImMessageFileHelper.filePath(key))));
        // More, at the foot over the picture, takes a tap and opens its sheet: Forward and Delete.
        AppEnv.tap(preview.binding.moreBtn);
        View options = GroupSteps.laidOut(sheet(preview).getDialog().findViewById(R.id.option_list));
        assertNotNull(GroupSteps.showing(options, preview.getString(R.string.photo_view_action_more_transfer)));
        assertNotNull(GroupSteps.showing(options, preview.getString(R.string.photo_view_action_more_delete)));
    }

    private static boolean overlap(View one, View other) {
        Rect first = new Rect();
        Rect second = new Rect();
        return one.getGlobalVisibleRect(first) && other.getGlobalVisibleRect(second) && Rect.intersects(first, second);
    }

    @Test
    public void selectModeDeletesTheSelectedFavourites() {
        MainActivity main = AppEnv.loginAs("ines", "3408", "Ines", "ines-pw");
        AppEnv.servers().im.send("bob", "ines", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(),
                new JsonPrimitive("{\"fileKey\":\"k2\",\"fName\":\"plan.pdf\",\"fSize\":4096}"));
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 1, false);
        RecyclerView list = rows(favorites, 1);
        // The file's row shows its icon, name and size side by side, not over each other.
        View icon = list.getChildAt(0).findViewById(R.id.icon);
        TextView name = list.getChildAt(0).findViewById(R.id.name);
        TextView size = list.getChildAt(0).findViewById(R.id.size);
        assertEquals("plan.pdf", name.getText().toString());
        assertEquals(FileUtils.byte2FitMemorySize(4096), size.getText().toString());
        assertFalse(overlap(icon, name) || overlap(icon, size) || overlap(name, size));
        // Select mode's bar, and its delete, show only once the user brings select mode up.
        View delete = favorites.findViewById(R.id.action_delete);
        assertFalse(delete.isShown());

        AppEnv.press(list.getChildAt(0));
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(favorites.getString(R.string.p_favorites_select))) {
                AppEnv.tapItem(menu, i);
            }
        }
        // The list takes its row's tap once the row has shown it pressed; then the bar comes up.
        View selectAll = favorites.findViewById(R.id.select_all_label);
        AppEnv.await(selectAll::isShown);
        AppEnv.tap(selectAll);
        AppEnv.tap(delete);
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        AppEnv.await(() -> server.favorites("ines").isEmpty() && list.getAdapter().getItemCount() == 0);
        assertFalse(delete.isShown());
    }

    /** The file page that opens names the file, downloads it and then offers to open it. */
    private static void opensOnItsFilePage(String name) {
        ChatFileActivity files = AppEnv.next(ChatFileActivity.class);
        assertEquals(name, files.fileNameTv.getText().toString());
        AppEnv.tap(files.fileDownloadBtn);
        AppEnv.await(() -> files.getString(R.string.mc_chat_file_open).contentEquals(files.fileDownloadBtn.getText()));
    }

    @Test
    // The phone's native file-encryption library isn't here: instrumented, it answers that the download is not encrypted.
    @Config(instrumentedPackages = "com.drarezo.security")
    public void aSavedFileIsKeptUnderItsCopyAndOpensOnItsFilePage() {
        MainActivity main = AppEnv.loginAs("kira", "3410", "Kira", "kira-pw");
        byte[] plan = "Plan of the quarter".getBytes(StandardCharsets.UTF_8);
        JsonObject body = ChatSteps.fileBody("plan.txt", plan);
        AppEnv.servers().im.send("bob", "kira", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 1, false);

        // The favourite names the file's copy, which the file server holds.
        AppEnv.await(() -> server.favorites("kira").size() == 1);
        JsonObject saved = JsonParser.parseString(String.valueOf(server.favorites("kira").get(0).get("content")))
                .getAsJsonObject().getAsJsonObject("body");
        assertEquals(body.get("fileKey").getAsString(), saved.get("srcFileKey").getAsString());
        assertArrayEquals(plan, AppEnv.servers().files.get(saved.get("fileKey").getAsString()).data);

        AppEnv.tap(rows(favorites, 1).getChildAt(0));
        opensOnItsFilePage("plan.txt");
    }

    @Test
    @Config(instrumentedPackages = "com.drarezo.security")
    public void aFileInAMergedFavouriteOpensOnItsFilePage() {
        MainActivity main = AppEnv.loginAs("lars", "3411", "Lars", "lars-pw");
        AppEnv.servers().im.sendText("bob", "lars", "the plan follows");
        JsonObject body = ChatSteps.fileBody("plan.txt", "Plan of the quarter".getBytes(StandardCharsets.UTF_8));
        AppEnv.servers().im.send("bob", "lars", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 2, true);

        AppEnv.tap(rows(favorites, 1).getChildAt(0));
        RecyclerView merged = AppEnv.next(MergeMsgListActivity.class).findViewById(R.id.recycler_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(merged), "plan.txt") != null);
        AppEnv.tap(GroupSteps.showing(merged, "plan.txt"));
        opensOnItsFilePage("plan.txt");
    }

    /** A picture inside a merged favourite opens in the photo preview, whose More offers Save (the user may save pictures). */
    @Test
    public void aPictureInAMergedFavouriteOffersSaveInItsPreview() throws Exception {
        MainActivity main = AppEnv.loginAs("petra", "3416", "Petra", "petra-pw");
        AppEnv.servers().im.sendText("bob", "petra", "the harbour");
        JsonObject body = ChatSteps.fileBody("harbour.jpg", ChatSteps.jpeg());
        AppEnv.servers().im.send("bob", "petra", 1, MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue(), new JsonPrimitive(body.toString()));
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 2, true);

        AppEnv.tap(rows(favorites, 1).getChildAt(0));
        RecyclerView merged = AppEnv.next(MergeMsgListActivity.class).findViewById(R.id.recycler_view);
        View[] picture = new View[1];
        AppEnv.await(() -> (picture[0] = GroupSteps.laidOut(merged).findViewById(R.id.icon)) != null
                && ((ImageView) picture[0]).getDrawable() != null);
        AppEnv.tap(picture[0]);
        FavoritePhotoPreviewActivity preview = AppEnv.next(FavoritePhotoPreviewActivity.class);
        AppEnv.tap(preview.binding.moreBtn);
        View options = GroupSteps.laidOut(sheet(preview).getDialog().findViewById(R.id.option_list));
        assertNotNull(GroupSteps.showing(options, preview.getString(R.string.photo_view_action_more_save)));
    }

    @Test
    public void aFavouriteGoesToTheChatFromItsPlusPanel() {
        MainActivity main = AppEnv.loginAs("tess", "3414", "Tess", "tess-pw");
        AppEnv.servers().im.sendText("bob", "tess", "the room is booked");
        saveFromTheChatWithBob(main, 1, false);

        V5ChatActivity chat = GroupSteps.openSession(main, "Bob");
        ChatSteps.tap(chat, ChatAddFragment.FAVORITE);
        AppEnv.tap(rows(AppEnv.next(FavoritesActivity.class), 1).getChildAt(0));
        AppEnv.idle();
        // Its preview offers to send it to the chat.
        Button send = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(chat.getString(R.string.p_favorites_send), send.getText().toString());
        AppEnv.tap(send);

        AppEnv.await(() -> AppEnv.servers().im.sentBy("tess").stream().anyMatch(m -> m.has("body")
                && m.get("body").toString().contains("the room is booked")));
    }

    @Test
    public void theSearchBarOpensASearchThatListsTheFavouritesHoldingATypedWord() {
        MainActivity main = AppEnv.loginAs("jade", "3409", "Jade", "jade-pw");
        AppEnv.servers().im.sendText("bob", "jade", "hello there");
        AppEnv.servers().im.sendText("bob", "jade", "lunch at noon");
        FavoritesActivity favorites = saveFromTheChatWithBob(main, 2, false);
        rows(favorites, 2);

        AppEnv.tap(favorites, R.id.searchView);
        FavoritesActivity search = AppEnv.next(FavoritesActivity.class);
        // Its kinds' tabs scroll, each as wide as its word, which stands on one line.
        assertEquals(TabLayout.MODE_SCROLLABLE, ((TabLayout) search.findViewById(R.id.tab_layout)).getTabMode());
        // A word finds the favourites that hold it in any case.
        AppEnv.type(search, R.id.search_view_edit, "LUNCH");
        assertTrue(search.findViewById(R.id.search_view_edit).isFocused());
        RecyclerView found = rows(search, 1);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(found), "lunch at noon") != null);
    }
}
