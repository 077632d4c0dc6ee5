/*
 * A single end-to-end run of the chat's sticker panel. The stub store holds package 9001 with
 * sticker Meow, already added by the user. A team with bob is created, then alice logs in and
 * opens the group chat. The panel's pager has three pages: faces first, then the user's own
 * stickers, then the package. Every step waits with AppEnv.await, because the lists fill
 * asynchronously. The sent message is checked through im.sentBy, and the deletion through
 * store.customIds.
 */
package com.drarezo.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drarezo.AppEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.ui.StickerSortActivity;
import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import stubs.im.ImServer;
import stubs.sticker.StickerServer;

/**
 * A sticker of a package that the user added, tapped in the chat's sticker panel, is sent to the
 * group; one of the user's own is deleted on the panel's sort screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

    @Test
    public void aStickerTappedInThePanelIsSentToTheGroup() {
        ImServer im = AppEnv.servers().im;
        StickerServer store = AppEnv.servers().imRest.stickers;
        store.addPackage("9001", Map.of("en_US", "Cats"), "1");
        store.addSticker("9001", "900101", "Meow");
        store.userAdds("9001");
        JsonObject team = im.createTeam("alice", "Sticker Team", List.of("bob"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Sticker Team");

        AppEnv.tap(chat, R.id.chat_bottom_sticker_btn);
        View panel = chat.stickerFragment.requireView();
        ViewPager2 pages = panel.findViewById(R.id.pager);
        // Three pages means the faces, own and package pages are all in the adapter.
        AppEnv.await(() -> pages.getAdapter().getItemCount() == 3);
        // The faces' page: a face goes into the field, and the page's delete key, drawn as a key
        // of its own, takes it out again.
        RecyclerView pageList = (RecyclerView) pages.getChildAt(0);
        // ViewPager2's first child is its inner RecyclerView. The face page's holder exists only
        // after that list is laid out.
        AppEnv.await(() -> GroupSteps.laidOut(pageList) != null && pageList.findViewHolderForAdapterPosition(0) != null);
        // The face grid is nested inside the holder of page 0.
        RecyclerView faces = pageList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        AppEnv.await(() -> GroupSteps.laidOut(faces) != null && faces.getChildCount() > 0);
        AppEnv.tap(faces.getChildAt(0));
        TextView field = chat.findViewById(R.id.chat_bottom_edit);
        // A tapped face inserts text into the field, so its length rises above 0.
        assertTrue(field.length() > 0);
        // The delete key is looked up in the grid's parent, so it belongs to the same page as the
        // faces.
        ImageView backspace = ((View) faces.getParent()).findViewById(R.id.backspace);
        // Comparing the resource that the drawable was created from checks the key's own art.
        assertEquals(R.drawable.sticker_ic_backspace, shadowOf(backspace.getDrawable()).getCreatedFromResId());
        AppEnv.tap(backspace);
        assertEquals(0, field.length());

        TabLayout tabs = panel.findViewById(R.id.tab_layout);
        // Tab index 2 is the package page, where Meow is shown.
        AppEnv.tap(tabs.getTabAt(2).view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(panel), "Meow") != null);
        GroupSteps.tap(panel, "Meow");

        // The wait ends only when alice's latest message has the sticker sub-type; a text sent
        // earlier would not satisfy it.
        AppEnv.await(() -> !im.sentBy("alice").isEmpty() && last(im.sentBy("alice")).get("subType").getAsInt()
                == MessageType.SubType.MESSAGE_CHAT_STICKER.getValue());
        // The sticker goes to the team that createTeam returned, not to bob directly.
        assertEquals(team.get("team_id").getAsString(), last(im.sentBy("alice")).get("toId").getAsString());

        // Added to the user's own stickers, it is deleted on their page's sort screen, whose bar
        // of buttons shows only in the select mode that Manage brings up.
        assertTrue(StickerCore.getInstance().addCustomEmoticon("900101").subscribeOn(Schedulers.io()).blockingFirst().isSuccess());
        AppEnv.tap(tabs.getTabAt(1).view);
        // Pager position 1 is the own-stickers page, so its holder is awaited the same way as page
        // 0's.
        AppEnv.await(() -> GroupSteps.laidOut(pageList) != null && pageList.findViewHolderForAdapterPosition(1) != null);
        RecyclerView own = pageList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        // Tapping the first cell of the own page opens the sort screen.
        AppEnv.tap(((RecyclerView) GroupSteps.laidOut(own)).findViewHolderForAdapterPosition(0).itemView);
        StickerSortActivity sort = AppEnv.next(StickerSortActivity.class);
        assertFalse(sort.findViewById(R.id.delete_btn).isShown());
        AppEnv.tapMenu(sort, R.id.manage);
        RecyclerView list = sort.findViewById(R.id.list);
        // A single row is the one custom sticker added above.
        AppEnv.await(() -> GroupSteps.laidOut(list) != null && list.getChildCount() == 1);
        AppEnv.tap(list.getChildAt(0).findViewById(R.id.check));
        AppEnv.tap(sort.findViewById(R.id.delete_btn));
        // Deletion goes through a confirmation dialog, and only its positive button removes the
        // sticker.
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The wait ends when the store has no custom ids left.
        AppEnv.await(() -> store.customIds().isEmpty());
    }

    private static JsonObject last(List<JsonObject> sent) {
        // The list must not be empty here; the caller's await checks isEmpty() first, since
        // get(-1) would throw.
        return sent.get(sent.size() - 1);
    }
}
