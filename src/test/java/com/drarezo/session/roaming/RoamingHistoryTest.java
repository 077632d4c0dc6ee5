/*
 * Robolectric tests of a session's history screens. Picking today in the date page starts the chat
 * in roaming mode. The media page, opened from a group's settings, lists the session's two
 * pictures, shows its bar in select mode, saves the pictures to the gallery and forwards them to a
 * chosen chat. A text search and a member filter in the index page each narrow the stored messages
 * to one. Each test uses the environment that start() sets up, logs alice in, makes a group with
 * bob and carol, and polls with await until the asynchronous work shows its result.
 */
package com.drarezo.session.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.adapter.MemberAdapter;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.goertek.im.R;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.adapter.RecordLoaderAdapter;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatAdapter;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.im.core.MessageDao;
import app.im.core.TeamManager;
import stubs.im.ImServer;

/** A session's history: on the server by day; on the device its media and a search. */
@RunWith(RobolectricTestRunner.class)
public class RoamingHistoryTest {
    /**
     * Set before each test by start(); gives the tests their login and the IM server stub.
     */
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Runs before every @Test method, so each test works against the environment
        // ImTestEnv.start() returns.
        env = ImTestEnv.start();
    }

    private String newTeam() throws Exception {
        // The three arrays are parallel by index: bob goes with the first app key and the name
        // Bob, carol with the second. The returned team id is what the tests use as the session
        // id.
        TeamInfo team = TeamManager.getInstance().create(new String[]{"bob", "carol"}, new String[]{ImTestEnv.APP_KEY, ImTestEnv.APP_KEY},
                new String[]{"Bob", "Carol"}, "", "alice", "Project", 0, "");
        return team.getTeam_id();
    }

    /**
     * Depth-first search in tree order: the view itself is checked before its children, and the
     * children go in index order. The first match is returned, and null if the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        // The predicate runs only after the type check passes, so it can rely on the view being a
        // T.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The word that shows on the button, within what shows of it. */
    public static TextView wordOn(View bar, View button) {
        // The button's visible part in screen coordinates; a word belongs to the button only if
        // its own visible part lies wholly inside this.
        Rect shown = new Rect();
        button.getGlobalVisibleRect(shown);
        TextView word = find(bar, TextView.class, t -> {
            Rect at = new Rect();
            // getGlobalVisibleRect returns false when nothing of the text shows. For example, a
            // button shown at (0,1000)-(200,1100) takes a label at (40,1060)-(160,1090), but not
            // one that starts at x 200. If two labels fit, the first in tree order is returned.
            return t.isShown() && t.length() > 0 && t.getGlobalVisibleRect(at) && shown.contains(at);
        });
        assertTrue(word != null);
        return word;
    }

    private static int stored(String sid) {
        try {
            // The tests wait until this count reaches 2, the two texts they sent.
            return MessageDao.getInstance().query(sid, 10, 0).size();
        } catch (Exception e) {
            // A checked failure is rethrown unchecked, so callers such as await lambdas need no
            // throws clause and a failed query fails the test.
            throw new AssertionError(e);
        }
    }

    private static CalendarCellView today(View view) {
        // A month grid can also show days of the months around it, so the cell must be today and
        // in the current month. It stays null until the picker has built its cells.
        return find(view, CalendarCellView.class, cell -> cell.isToday() && cell.isCurrentMonth());
    }

    @Test
    public void pickingADayWithMessagesOpensTheChatThereInRoamingMode() throws Exception {
        env.loginAndConnect("alice", "alice-pw");
        String sid = newTeam();
        // Sent today, so the day that gets tapped has a message.
        env.im.sendText("bob", sid, "said today");

        Intent intent = new Intent(app, RoamingDateActivity.class).putExtra("sid", sid).putExtra("uid", sid).putExtra("name", "Project");
        RoamingDateActivity activity = Robolectric.buildActivity(RoamingDateActivity.class, intent).setup().get();
        ImTestEnv.await(() -> today(activity.datePickerView) != null);
        AppEnv.tap(today(activity.datePickerView));

        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent it returns, so calling it again afterwards would not give the same
        // one.
        Intent[] chat = new Intent[1];
        ImTestEnv.await(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(V5ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(sid, chat[0].getStringExtra("sid"));
        assertTrue(chat[0].getBooleanExtra("roaming", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMediaPageListsOnlyTheImagesOfTheSession() throws Exception {
        // Drawn for real, by a display that draws a frame every 16 ms (as StartApp's).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ImServer im = AppEnv.servers().im;
        String sid = im.createTeam("alice", "Photo album", List.of("bob", "carol")).get("team_id").getAsString();
        MainActivity main = env.loginAndConnect("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Photo album");
        // Two pictures, on the file server.
        String[] keys = new String[2];
        for (int i = 0; i < 2; i++) {
            // a.png is red and b.png blue. Different bytes give different md5 values and so
            // different file keys, which lets the checks below tell the two pictures apart.
            JsonObject body = ChatSteps.fileBody("ab".charAt(i) + ".png", ChatSteps.jpeg(64, 48, i == 0 ? Color.RED : Color.BLUE));
            keys[i] = body.get("fileKey").getAsString();
            // The file's message body goes as a JSON string holding the serialized body.
            im.send("bob", sid, 1, 8, new JsonPrimitive(body.toString()));
        }
        im.sendText("bob", sid, "a text");
        // The text is sent last; the test waits for it to show in the chat before it opens the
        // media page.
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chat.findViewById(R.id.chat_list_view)), "a text") != null);

        // The group's settings, and their pictures' entry.
        AppEnv.tap(GroupSteps.settings(chat), R.id.ll_image);
        RoamingMediaActivity media = AppEnv.next(RoamingMediaActivity.class);
        ImTestEnv.await(() -> {
            RecyclerView grid = find(media.getWindow().getDecorView(), RecyclerView.class, l -> l.getAdapter() instanceof RoamingMediaListAdapter);
            // Two items in the grid: the two pictures, and not the text.
            return grid != null && grid.getAdapter().getItemCount() == 2;
        });

        // The month's header stands above the whole first row.
        int header = ((StickyRecyclerHeadersDecoration) media.list.getItemDecorationAt(0)).getHeaderView(media.list, 0).getHeight();
        for (int i = 0; i < 2; i++) {
            // Each cell of the first row must start at or below the header's height, so the header
            // covers no part of it.
            assertTrue(header > 0 && AppEnv.laidOut(media.list).findViewHolderForAdapterPosition(i).itemView.getTop() >= header);
        }

        // Its bar shows in select mode only, its buttons each drawn apart and each with its word on
        // it.
        assertFalse(AppEnv.laidOut(media.bottomBar).isShown());
        // Select all puts the page into select mode; the two taps then tick both pictures.
        AppEnv.tapMenu(media, android.R.id.selectAll);
        for (int i = 0; i < 2; i++) {
            AppEnv.tap(((RoamingMediaListAdapter.ItemViewHolder) media.list.findViewHolderForAdapterPosition(i)).checkbox);
        }
        List<Bitmap> looks = new ArrayList<>();
        for (View button : new View[]{media.forwardBtn, media.favBtn, media.downloadBtn}) {
            // Bitmap.createBitmap rejects a zero size, so the button must already be laid out.
            Bitmap look = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(look));
            // sameAs compares pixels, so each button must draw unlike every button drawn before
            // it.
            assertTrue(looks.stream().noneMatch(look::sameAs));
            looks.add(look);
            assertEquals(button.getContentDescription().toString(), wordOn(media.bottomBar, button).getText().toString());
        }
        // Download, enabled with the pictures ticked as Forward is, saves them to the gallery and
        // says so, and the page leaves select mode.
        assertTrue(media.downloadBtn.isEnabled());
        // Granted beforehand, so Download does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppEnv.tap(media.downloadBtn);
        String saved = app.getString(R.string.p_session_save_to_gallery_success);
        ImTestEnv.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_tip) instanceof TextView
                && saved.equals(((TextView) d.findViewById(R.id.dialog_tip)).getText().toString())));
        // One insert into the external images table for each picture, two in all.
        assertEquals(2, shadowOf(media.getContentResolver()).getInsertStatements().stream()
                .filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())).count());
        // Ticked again, with Download off until then, they are forwarded, by a tap on Forward's
        // word, to a chat chosen in the chooser.
        AppEnv.tapMenu(media, android.R.id.selectAll);
        // Download is checked disabled here, once select mode is back and before the pictures are
        // ticked again.
        assertFalse(media.downloadBtn.isEnabled());
        for (int i = 0; i < 2; i++) {
            AppEnv.tap(((RoamingMediaListAdapter.ItemViewHolder) media.list.findViewHolderForAdapterPosition(i)).checkbox);
        }
        AppEnv.tap(wordOn(media.bottomBar, media.forwardBtn));
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        View chats = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        ImTestEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chats), "Photo album") != null);
        GroupSteps.tap(chats, "Photo album");
        // Confirms the forward in the dialog that the chooser brings up.
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Both reach the group, and its open chat shows each once, with no network error.
        for (String key : keys) {
            // Wait until each picture's key has gone out from alice to the group.
            ImTestEnv.await(() -> im.sentBy("alice").stream().anyMatch(m -> m.toString().contains(sid) && m.toString().contains(key)));
            // Exactly one send per key, so no picture is forwarded twice.
            assertEquals(1, im.sentBy("alice").stream().filter(m -> m.toString().contains(sid) && m.toString().contains(key)).count());
        }
        V5ChatAdapter cells = (V5ChatAdapter) ((RecyclerView) chat.findViewById(R.id.chat_list_view)).getAdapter();
        // Each key shows twice in the open chat: once in bob's message and once in alice's
        // forward.
        ImTestEnv.await(() -> cells.getMsgList().stream().filter(m -> m.getBody().contains(keys[0])).count() == 2
                && cells.getMsgList().stream().filter(m -> m.getBody().contains(keys[1])).count() == 2);
        AppEnv.idle();
        // After the queue is idle there are still exactly four picture messages, so no copy
        // arrives late.
        assertEquals(4, cells.getMsgList().stream().filter(m -> m.getBody().contains(".png")).count());
        assertFalse(ShadowToast.showedToast(app.getString(R.string.mc_network_error)));
    }

    @Test
    public void searchingTheHistoryListsTheMatchingMessages() throws Exception {
        env.loginAndConnect("alice", "alice-pw");
        String sid = newTeam();
        env.im.sendText("bob", sid, "lunch at noon");
        env.im.sendText("carol", sid, "see you later");
        // The search runs on the device's store, so both texts must be stored before the page
        // opens.
        ImTestEnv.await(() -> stored(sid) == 2);

        RoamingIndexActivity index = Robolectric.buildActivity(RoamingIndexActivity.class,
                new Intent(app, RoamingIndexActivity.class).putExtra("sid", sid).putExtra("uid", sid)).setup().get();
        // Only "lunch at noon" holds the word; the other text must not match.
        index.searchView.getEditText().setText("lunch");
        // The kinds to search by make way for the results.
        assertFalse(AppEnv.laidOut(index.searchDateBtn).isShown());

        ImTestEnv.await(() -> {
            RecyclerView list = find(index.getWindow().getDecorView(), RecyclerView.class, l -> l.getAdapter() instanceof RecordLoaderAdapter);
            return list != null && list.getAdapter().getItemCount() == 1;
        });
    }

    /** The row of the member list that shows the name, scrolling down to it (its rows are tall). */
    private static MemberAdapter.MemberHolder memberRow(View root, String name) {
        RecyclerView list = find(root, RecyclerView.class, l -> l.getAdapter() instanceof com.drarezo.contacts.adapter.GroupMemberAdapter);
        // Only the rows that are on screen are checked, since the list holds views for those rows
        // alone.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof MemberAdapter.MemberHolder && ((MemberAdapter.MemberHolder) holder).getBinding().name.getText().toString().equals(name)) {
                return (MemberAdapter.MemberHolder) holder;
            }
        }
        if (list != null) {
            // When the row is missing, the list scrolls down half its height and null is returned,
            // so each poll of an await moves further down. A step shorter than the list cannot
            // carry a row from below the bottom to above the top, so no row is skipped.
            list.scrollBy(0, list.getHeight() / 2);
        }
        return null;
    }

    @Test
    public void choosingAMemberListsOnlyThatMembersMessages() throws Exception {
        env.loginAndConnect("alice", "alice-pw");
        String sid = newTeam();
        env.im.sendText("bob", sid, "from bob");
        env.im.sendText("carol", sid, "from carol");
        ImTestEnv.await(() -> stored(sid) == 2);

        RoamingIndexActivity index = Robolectric.buildActivity(RoamingIndexActivity.class,
                new Intent(app, RoamingIndexActivity.class).putExtra("sid", sid).putExtra("uid", sid)).setup().get();
        AppEnv.tap(index.searchGroupMemberBtn);
        // Robolectric records a started activity rather than launching it, so the member page is
        // built from the intent that the tap started.
        RoamingGroupMemberActivity members = Robolectric.buildActivity(RoamingGroupMemberActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = members.getWindow().getDecorView();
        ImTestEnv.await(() -> memberRow(root, "Bob") != null);
        // The tap goes to the row's surface view, the part of the swipe row that shows.
        AppEnv.tap(memberRow(root, "Bob").getBinding().surfaceView);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The chosen member's uid reaches the record page in this extra.
        assertEquals("bob", intent.getStringExtra(RoamingRecordActivity.EXTRA_MEMBER_UID));
        RoamingRecordActivity record = Robolectric.buildActivity(RoamingRecordActivity.class, intent).setup().get();
        ImTestEnv.await(() -> {
            RecyclerView list = find(record.getWindow().getDecorView(), RecyclerView.class, l -> l.getAdapter() instanceof RecordLoaderAdapter);
            // One item: bob's only message, "from bob".
            return list != null && list.getAdapter().getItemCount() == 1;
        });
    }
}
