package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.google.gson.JsonObject;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.goertek.im.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.files.FileStore;
import stubs.im.ImServer;

/**
 * The steps into a one-to-one chat as a user takes them: the other user's text comes in, and a tap
 * on its row in the session tab opens the chat; the "+" panel's entries are tapped in the chat, on
 * their page of the panel.
 */
public final class ChatSteps {
    private ChatSteps() {
    }

    /** Bob sends Alice the text; his row in her session tab opens the chat with him. */
    public static V5ChatActivity openChatWithBob(MainActivity main, String text) {
        AppEnv.servers().im.sendText("bob", "alice", text);
        return SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    /** Puts the file on the run's file server and gives the body of a message that names it, as a client sends it. */
    public static JsonObject fileBody(String name, byte[] data) {
        String bucket = AppEnv.servers().imRest.bucket();
        String key = "/im/" + bucket + "/" + name.substring(name.lastIndexOf('.') + 1) + "/" + FileStore.md5(data);
        AppEnv.servers().files.put(key, data, name);
        JsonObject body = new JsonObject();
        body.addProperty("fileKey", key);
        body.addProperty("fName", name);
        body.addProperty("fSize", data.length);
        body.addProperty("protocol", "file5");
        body.addProperty("bucketId", bucket);
        return body;
    }

    /** A small green picture, as a camera's JPEG. */
    public static byte[] jpeg() {
        return jpeg(64, 48, Color.GREEN);
    }

    /** A picture of the given size and colour, as a camera's JPEG. */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The chat's "+" button, then, once its panel has come up, the panel's entry. */
    public static void tap(V5ChatActivity chat, ChatExt entry) {
        AppEnv.tap(chat, R.id.chat_bottom_more_btn);
        ChatAddFragment panel = (ChatAddFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ChatAddFragment.class.getName());
        int position = Arrays.asList(((ChatExtAdapter) panel.chatAddList.getAdapter()).array).indexOf(entry);
        assertTrue(position >= 0);
        RecyclerView list = panel.chatAddList;
        AppEnv.await(() -> list.getHeight() > 0);
        // The entry's page of the panel, as a swipe brings it.
        list.scrollToPosition(position);
        GroupSteps.laidOut(list);
        AppEnv.tap(list.findViewHolderForAdapterPosition(position).itemView);
        // The tap takes effect at the screen's next frame.
        GroupSteps.laidOut(list);
    }

    /** The bar's shown buttons each show a picture of their own, which tells their actions apart. */
    public static void assertEachShowsItsOwnPicture(ViewGroup bar) {
        List<Object> pictures = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).isShown()) {
                pictures.add(look(((ImageView) bar.getChildAt(i)).getDrawable().getCurrent()));
            }
        }
        assertEquals(pictures.size(), new HashSet<>(pictures).size());
    }

    /** What the picture looks like: its image, or the colour of its shape. */
    private static Object look(Drawable picture) {
        if (picture instanceof BitmapDrawable) {
            return ((BitmapDrawable) picture).getBitmap();
        }
        return picture instanceof GradientDrawable ? ((GradientDrawable) picture).getColor().getDefaultColor() : picture.getConstantState();
    }

    /** Each of the views has a size on screen and stands apart from the others. */
    public static void assertApart(View... views) {
        for (int i = 0; i < views.length; i++) {
            Rect at = onScreen(AppEnv.laidOut(views[i]));
            assertFalse(at.isEmpty());
            for (int j = i + 1; j < views.length; j++) {
                assertFalse(Rect.intersects(at, onScreen(views[j])));
            }
        }
    }

    /** Where the view stands on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
