package com.drarezo.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.FileUtils;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.contacts.FavoritesServer;

/**
 * Favourites: a chat message is saved on the favourites server, the favourites screen lists it,
 * a tap opens its detail, and deleting it there takes it off the server and the list; a saved
 * picture opens in the photo preview, which offers its original with the original's size.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /** The run's favourites (on mam_api), which keep each user's own. */
    private final FavoritesServer server = AppEnv.servers().favorites;

    @Test
    public void savesListsOpensAndDeletesAMessage() {
        // A user whose favourites no other test changed.
        AppEnv.loginAs("fiona", "3401", "Fiona", "fiona-pw");
        FavoritesActivity host = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        IMMessage message = new IMMessage();
        message.setType(1);
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setFId("bob");
        message.setFName("Bob");
        message.setBody("hello there");
        ChatMessageHelper.favMessages(host, Collections.singletonList(message));
        ImTestEnv.await(() -> server.favorites("fiona").size() == 1);
        assertEquals("hello there", server.favorites("fiona").get(0).get("title"));

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.list);
        ImTestEnv.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(FavoritesDetailActivity.class.getName(), open.getComponent().getClassName());

        FavoritesDetailActivity detail = Robolectric.buildActivity(FavoritesDetailActivity.class, open).setup().get();
        detail.delete();
        ImTestEnv.await(detail::isFinishing);
        assertTrue(server.favorites("fiona").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(favorites).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSavedPictureOpensInThePhotoPreview() {
        AppEnv.loginAs("glen", "3402", "Glen", "glen-pw");
        IMMessage picture = new IMMessage();
        picture.setType(1);
        picture.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
        picture.setFId("bob");
        picture.setFName("Bob");
        picture.setBody("{\"fileKey\":\"k1\",\"fName\":\"a.png\",\"fSize\":2048}");
        Favorites.getInstance(RuntimeEnvironment.getApplication())
                .addFavorite("bob", "Bob", 1, picture.getSubType(), "", picture.toString(), "Bob").blockingFirst();

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.list);
        ImTestEnv.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(FavoritePhotoPreviewActivity.class.getName(), open.getComponent().getClassName());

        FavoritePhotoPreviewActivity preview = Robolectric.buildActivity(FavoritePhotoPreviewActivity.class, open).setup().get();
        TextView original = preview.binding.downloadBtn;
        ImTestEnv.await(() -> original.getVisibility() == View.VISIBLE
                && original.getText().toString().contains(FileUtils.byte2FitMemorySize(2048)));
    }
}
