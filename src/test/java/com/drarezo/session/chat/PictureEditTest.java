package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.drarezo.AppEnv;
import com.drarezo.camerax.MxCameraActivity;
import com.drarezo.camerax.R;
import com.drarezo.camerax.fragments.SketchFragment;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.imfile.FileSDK;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.pictureprocess.IMGEditActivity;
import com.drarezo.start.activity.SplashActivity;
import com.branoro.bean.UserAppAccess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.im.core.SidTypeResolver;

/**
 * A photo chosen in the chat with Bob is opened in the picture editor, which hands it on to the
 * sketch: a red stroke drawn on it and saved is in the picture that the chat sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.drarezo.security")
// Pictures are drawn, saved and read with their pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditTest {
    private ImTestEnv env;
    private ActivityController<V5ChatActivity> chat;
    private V5ChatActivity activity;
    private int before;

    @Before
    public void openTheChatWithBob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.imRest.access("alice").putAll(Map.of("IMAGE_ACCESS", "1", "FILE_LIMIT", "1"));
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.await(() -> UserAppAccess.getFileLimit() == 1 && !FileSDK.DEFAULT_IM_BUCKET.getId().startsWith("YOUR_"));
        ReflectionHelpers.callInstanceMethod(app, "initSticker");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        Intent intent = V5ChatActivity.intent(app).sid(sid).uid("bob").rollback(2).name("Bob")
                .appkey(MIMClient.getAppKey()).get();
        chat = Robolectric.buildActivity(V5ChatActivity.class, intent).setup();
        activity = chat.get();
        before = env.im.sentBy("alice").size();
    }

    @After
    public void leaveTheChat() {
        chat.pause().stop().destroy();
        env.imRest.access("alice").clear();
        env.logout();
    }

    @Test
    public void aStrokeDrawnOnAPhotoInTheEditorIsSentWithIt() throws Exception {
        File picture = picture("beach.jpg");
        ChatPhotoFragment photos = activity.chatPhotoFragment;

        // The user ticks the photo in the gallery and goes back to the chat with it.
        photos.openGalleryBtn.performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<Item> ticked = new ArrayList<>(List.of(new Item(1, picture.getPath(), "image/jpeg",
                picture.length(), 0, picture.lastModified(), 0)));
        answer(Activity.RESULT_CANCELED, new Intent().putParcelableArrayListExtra("extra_result_selection_path", ticked));
        assertEquals(View.VISIBLE, photos.imageEdit.getVisibility());

        photos.imageEdit.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        IMGEditActivity editor = AppEnv.next(IMGEditActivity.class);
        MxCameraActivity camera = AppEnv.next(MxCameraActivity.class);
        SketchFragment[] shown = new SketchFragment[1];
        AppEnv.await(() -> (shown[0] = sketch(camera)) != null && shown[0].getView() != null);
        View sketch = shown[0].requireView();
        View drawView = sketch.findViewById(R.id.draw_view);
        // Glide decodes the photo on its own threads and hands it to the sketch on a later turn
        // of the main looper; saved before it shows, the sketch has no photo and answers
        // SOURCE_IS_NULL, which the editor returns as cancelled.
        AppEnv.await(() -> ((ImageView) sketch.findViewById(R.id.iv_origin_pic)).getDrawable() != null
                && drawView.getWidth() > 0);

        stroke(drawView);
        assertTrue(sketch.findViewById(R.id.action_finish).performClick());
        AppEnv.await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        JsonObject sent = awaitSent();
        assertEquals("bob", sent.get("toId").getAsString());
        byte[] data = env.files.get(body(sent).get("fileKey").getAsString()).data;
        Bitmap sentPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
        int red = 0;
        for (int x = 0; x < sentPicture.getWidth(); x++) {
            for (int y = 0; y < sentPicture.getHeight(); y++) {
                int pixel = sentPicture.getPixel(x, y);
                if (Color.red(pixel) > 150) {
                    red++;
                }
            }
        }
        assertNotEquals(0, red);
    }

    private static SketchFragment sketch(MxCameraActivity camera) {
        for (Fragment host : camera.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                if (fragment instanceof SketchFragment) {
                    return (SketchFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * A finger drawn across the middle of the sketch, then the frame that shows it: the sketch
     * keeps its strokes on its bitmap as it draws, which the display does for each frame and
     * Robolectric never does.
     */
    private static void stroke(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() / 4f;
        float to = view.getWidth() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper();
        View window = view.getRootView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The picker that the chat started answers it. */
    private void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private JsonObject awaitSent() {
        ImTestEnv.await(() -> sent() != null);
        return sent();
    }

    private JsonObject sent() {
        List<JsonObject> all = env.im.sentBy("alice");
        for (int i = before; i < all.size(); i++) {
            if (all.get(i).get("subType").getAsInt() == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue()) {
                return all.get(i);
            }
        }
        return null;
    }

    private static JsonObject body(JsonObject message) {
        JsonElement body = message.get("body");
        return body.isJsonObject() ? body.getAsJsonObject() : JsonParser.parseString(body.getAsString()).getAsJsonObject();
    }

    private static File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
