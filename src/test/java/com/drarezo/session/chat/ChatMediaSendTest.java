package com.drarezo.session.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.media.MediaRecorder;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.drarezo.AppEnv;
import com.drarezo.camerax.MxCameraActivity;
import com.drarezo.camerax.fragments.SketchFragment;
import com.drarezo.matisse.ui.MatisseActivity;
import com.drarezo.pictureprocess.IMGEditActivity;
import org.robolectric.annotation.GraphicsMode;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.imfile.FileSDK;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.screenshot.ImageScreenshotObserverTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.adapter.ChatHorizontalPhotoAdapter;
import com.branoro.bean.UserAppAccess;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.branoro.glide.ImImageTextDrawable;

import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubs.files.FileStore;
import stubs.im.ImServer;

/**
 * Sending media from the chat screen with Bob: a picture picked in the gallery, a video from the
 * recorder, a voice recording (alone, or with words written beside it), a file from the file picker
 * (which the file center's page opens) and a location from the map. The pickers' results come back
 * as the chat (or the file center) receives them; the files go up to the stand-in file server and
 * the message that names them to the IM stand-in. A place without an address and a file over the
 * user's size limit are refused. A photo opened in the picture editor (which hands it on to the
 * sketch) is sent with what was drawn on it.
 */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager) isn't here: instrumented, its native
// checks answer their defaults.
@Config(instrumentedPackages = "com.drarezo.security", shadows = ChatMediaSendTest.Microphone.class)
public class ChatMediaSendTest {
    /** The phone's microphone: what only it can give, the recording's bytes, goes where the recorder was asked to write. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final byte[] VOICE = "#!AMR\n voice of three seconds".getBytes(StandardCharsets.UTF_8);

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), VOICE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The phone's media store, with the picture that the test took, if any. Its answers reach the
     * app from another process, each cursor with extras of its own; the picture's bytes are its
     * file's.
     */
    public static class PhoneMediaStore extends ImageScreenshotObserverTest.MediaProvider {
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.setExtras(new Bundle());
            if (picture != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns._ID: row[i] = 1L; break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = picture.getName(); break;
                        case MediaStore.MediaColumns.DATA: row[i] = picture.getPath(); break;
                        case MediaStore.MediaColumns.SIZE: row[i] = picture.length(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/jpeg"; break;
                        default: row[i] = 0L;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private ImTestEnv env;
    private V5ChatActivity activity;
    private int before;

    @Before
    public void openTheChatWithBob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        env = ImTestEnv.start();
        // A phone's display draws a frame every 16 ms as time passes (as StartApp has it): with
        // native graphics the splash puts its drawing off to the next frame, and a frame drawn at
        // once when asked for never lets the main looper idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The company's grants (media, files of up to 1 MB, the location), which the app fetches
        // once Alice is logged in, with her file bucket.
        MainActivity main = env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.await(() -> UserAppAccess.getFileLimit() == 1 && !FileSDK.DEFAULT_IM_BUCKET.getId().startsWith("YOUR_"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        env.im.sendText("bob", "alice", "send me the files");
        activity = SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
        before = env.im.sentBy("alice").size();
    }

    /**
     * The picture button brings up the gallery panel, which shows the phone's latest pictures (the
     * one given, or none) and opens its gallery; the user waits for it to come up.
     */
    private void openTheGalleryPanel(File picture) {
        PhoneMediaStore.picture = picture;
        Robolectric.buildContentProvider(PhoneMediaStore.class).create(MediaStore.AUTHORITY);
        AppEnv.tap(activity, R.id.chat_bottom_img_btn);
        View panel = activity.findViewById(R.id.chat_gallery_panel);
        AppEnv.await(() -> panel.getHeight() > 0);
    }

    /** The first cell of the gallery panel's strip of recent pictures, once its picture shows. */
    private ChatHorizontalPhotoAdapter.ViewHolder recentPicture() {
        RecyclerView strip = activity.chatPhotoFragment.photoListView;
        ChatHorizontalPhotoAdapter.ViewHolder[] cell = new ChatHorizontalPhotoAdapter.ViewHolder[1];
        AppEnv.await(() -> (cell[0] = (ChatHorizontalPhotoAdapter.ViewHolder) strip.findViewHolderForAdapterPosition(0)) != null
                && cell[0].image.getDrawable() instanceof BitmapDrawable);
        return cell[0];
    }

    @Test
    public void aPicturePickedInTheGalleryIsSentAsAnImage() throws Exception {
        File picture = picture("beach.jpg");
        ChatPhotoFragment photos = activity.chatPhotoFragment;
        // The bar's buttons tell their panels apart.
        ChatSteps.assertEachShowsItsOwnPicture(activity.findViewById(R.id.button_layout));

        openTheGalleryPanel(null);
        AppEnv.tap(photos.openGalleryBtn);
        ShadowActivity.IntentForResult gallery = startedForResult(MatisseActivity.class);
        Intent result = new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(picture.getPath())))
                .putExtra("extra_result_original_enable", true);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, result);

        JsonObject sent = awaitSent(MessageType.SubType.MESSAGE_CHAT_IMAGE);
        assertEquals("bob", sent.get("toId").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored(body(sent).get("fileKey")));
    }

    @Test
    public void aRecentPictureOpenedFromTheGalleryPanelIsSentFromItsPreview() throws Exception {
        openTheGalleryPanel(picture("harbour.jpg"));
        AppEnv.tap(recentPicture().image);
        ShadowActivity.IntentForResult opened = startedForResult(GalleryPreviewActivity.class);
        GalleryPreviewActivity preview = AppEnv.next(GalleryPreviewActivity.class);
        AppEnv.tap(preview.findViewById(R.id.send_btn));
        AppEnv.await(preview::isFinishing);

        shadowOf(activity).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("bob", awaitSent(MessageType.SubType.MESSAGE_CHAT_IMAGE).get("toId").getAsString());
    }

    @Test
    public void aVideoFromTheRecorderIsSentWithItsCover() throws Exception {
        File cover = picture("cover.jpg");
        File video = file("clip.mp4", 40_000);

        ChatSteps.tap(activity, ChatAddFragment.SMALL_VIDEO);
        Intent result = new Intent().putExtra("data_picture", cover.getPath())
                .putExtra("data_video", video.getPath()).putExtra("data_duration", 4000);
        answer(101, result);

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_VIDEO));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), stored(body.get("fileKey")));
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(body.get("videoFileKey")));
        assertEquals(4000, body.get("duration").getAsInt());
    }

    @Test
    public void aVoiceRecordingIsSentWithItsLength() throws Exception {
        // The voice panel's "Voice" page: its button, held for three seconds and let go.
        ChatVoiceOnlyFragment page = openVoicePanel(ChatVoiceOnlyFragment.class);
        holdForThreeSeconds(page.btnVoice);

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_AUDIO));
        assertArrayEquals(Microphone.VOICE, stored(body.get("fileKey")));
        assertEquals(3000, body.get("duration").getAsInt());
    }

    @Test
    public void aVoiceRecordingIsSentWithTheTextWrittenBesideIt() throws Exception {
        // The voice panel's "Voice and text" tab (the company's voice-to-text grant): its button
        // held, let go, the words written in the chat's box and sent with the recording.
        ChatVoiceAddTextFragment page = openVoicePanel(ChatVoiceAddTextFragment.class);
        GroupSteps.tap(activity.chatVoiceFragment.indicator, "Voice and text");
        holdForThreeSeconds(page.btnVoice);
        ((EditText) activity.findViewById(R.id.chat_bottom_edit)).setText("see you at noon");
        AppEnv.tap(activity, R.id.chat_send_btn);

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_AUDIO));
        assertArrayEquals(Microphone.VOICE, stored(body.get("fileKey")));
        assertEquals("see you at noon", body.get("text").getAsString());
    }

    /** The chat's voice panel, opened (on its "Voice" page), and its page of the kind. */
    private <T extends Fragment> T openVoicePanel(Class<T> kind) {
        AppEnv.tap(activity, R.id.chat_bottom_voice_btn);
        ChatVoiceFragment voice = activity.chatVoiceFragment;
        AppEnv.await(() -> voice.viewPager.getCurrentItem() == ChatVoiceFragment.Type.VOICE);
        return kind.cast(voice.getChildFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get());
    }

    /** The voice button, held for three seconds (its long press starts the recording) and let go. */
    private static void holdForThreeSeconds(View button) throws InterruptedException {
        AppEnv.await(() -> button.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        AppEnv.await(button::isSelected);
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0));
    }

    @Test
    public void aFilePickedInTheFilePickerIsSent() throws Exception {
        File report = file("report.pdf", 30_000);

        pickInTheFileCenter(report);

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_FILE));
        assertEquals("report.pdf", body.get("fName").getAsString());
        assertArrayEquals(Files.readAllBytes(report.toPath()), stored(body.get("fileKey")));
    }

    @Test
    public void aPlaceChosenOnTheMapIsSentAsALocation() {
        ChatSteps.tap(activity, ChatAddFragment.LOCATION);
        assertEquals(MapActivity.class.getName(), lastStarted().getComponent().getClassName());
        answer(Activity.RESULT_OK, new Intent().putExtra("latitude", 31.23).putExtra("longitude", 121.47)
                .putExtra("address", "People's Square"));

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_LOCATION));
        assertEquals(31.23, body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.47, body.get("longitude").getAsDouble(), 1e-9);
        assertEquals("People's Square", body.get("desc").getAsString());
    }

    @Test
    public void aPlaceSouthAndWestOfZeroIsSentAsALocation() {
        // Santiago de Chile lies south of the equator and west of Greenwich: both coordinates are
        // below zero.
        ChatSteps.tap(activity, ChatAddFragment.LOCATION);
        answer(Activity.RESULT_OK, new Intent().putExtra("latitude", -33.45).putExtra("longitude", -70.66)
                .putExtra("address", "Plaza de Armas"));

        JsonObject body = body(awaitSent(MessageType.SubType.MESSAGE_CHAT_LOCATION));
        assertEquals(-33.45, body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-70.66, body.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aPlaceWithoutAnAddressIsNotSent() throws Exception {
        ChatSteps.tap(activity, ChatAddFragment.LOCATION);
        answer(Activity.RESULT_OK, new Intent().putExtra("latitude", 31.23).putExtra("longitude", 121.47));

        assertEquals(activity.getString(R.string.tips_send_location_error), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(sent(MessageType.SubType.MESSAGE_CHAT_LOCATION));
    }

    @Test
    public void aFileOverTheUsersSizeLimitIsRefusedAndNotUploaded() throws Exception {
        File big = file("big.zip", 1024 * 1024 + 1);

        pickInTheFileCenter(big);

        String refusal = activity.getString(R.string.send_file_limit_msg, "big.zip", 1L);
        ImTestEnv.await(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sent(MessageType.SubType.MESSAGE_CHAT_FILE));
    }

    /**
     * A picture of Bob's whose file the file server no longer has: its cell, drawn, says why in
     * full, each line of the reason inside the picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureWhoseFileHasExpiredSaysSoInFullInsideItsCell() {
        env.im.send("bob", "alice", 1, MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue(),
                new JsonPrimitive("{\"fName\":\"old.png\",\"fSize\":3,\"fileKey\":\"/im/1/png/expired\"}"));
        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        ImageView[] picture = new ImageView[1];
        AppEnv.await(() -> AppEnv.scrolledTo(list, row -> (picture[0] = row.findViewById(R.id.image)) != null
                && picture[0].getDrawable() instanceof ImImageTextDrawable) != null);

        ImImageTextDrawable expired = (ImImageTextDrawable) picture[0].getDrawable();
        Rect bounds = expired.getBounds();
        List<String> lines = new ArrayList<>();
        expired.draw(new Canvas(Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float half = paint.measureText(text) / 2;
                assertTrue(text, x - half >= bounds.left && x + half <= bounds.right
                        && y + paint.ascent() >= bounds.top && y + paint.descent() <= bounds.bottom);
                lines.add(text);
            }
        });
        assertEquals(activity.getString(R.string.p_session_file_expire_tips), String.join(" ", lines));
    }

    /** Taps the "+" panel's entry, which the panel must offer. */
    @Test
    // The picture is drawn, saved and read with its pixels.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStrokeDrawnOnAPhotoInTheEditorIsSentWithIt() throws Exception {
        File picture = picture("beach.jpg");
        ChatPhotoFragment photos = activity.chatPhotoFragment;

        // The user ticks the photo among the panel's recent pictures and edits it.
        openTheGalleryPanel(picture);
        AppEnv.tap(recentPicture().checkBtn);
        AppEnv.tap(photos.imageEdit);
        ShadowActivity.IntentForResult edit = startedForResult(IMGEditActivity.class);
        IMGEditActivity editor = AppEnv.next(IMGEditActivity.class);
        MxCameraActivity camera = AppEnv.next(MxCameraActivity.class);
        SketchFragment[] shown = new SketchFragment[1];
        AppEnv.await(() -> (shown[0] = sketch(camera)) != null && shown[0].getView() != null);
        View sketch = shown[0].requireView();
        View drawView = sketch.findViewById(com.drarezo.camerax.R.id.draw_view);
        // Glide decodes the photo on its own threads and hands it to the sketch on a later turn
        // of the main looper; saved before it shows, the sketch has no photo and answers
        // SOURCE_IS_NULL, which the editor returns as cancelled.
        AppEnv.await(() -> ((ImageView) sketch.findViewById(com.drarezo.camerax.R.id.iv_origin_pic)).getDrawable() != null
                && drawView.getWidth() > 0);

        stroke(drawView);
        AppEnv.tap(sketch.findViewById(com.drarezo.camerax.R.id.action_finish));
        AppEnv.await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        JsonObject sent = awaitSent(MessageType.SubType.MESSAGE_CHAT_IMAGE);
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

    /**
     * The file entry opens the file center, whose page has the file picker pick the file; the IM
     * plugin's entry sends it.
     */
    private void pickInTheFileCenter(File file) {
        ChatSteps.tap(activity, ChatAddFragment.FILE);
        McCordovaActivity center = PageScript.pickFilesInTheFileCenter();
        ShadowActivity.IntentForResult picker = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(center).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        AppEnv.next(ImPluginEntryActivity.class);
    }

    /** The screen of the kind that the chat started for its result, once the tap that starts it has taken effect. */
    private ShadowActivity.IntentForResult startedForResult(Class<? extends Activity> kind) {
        AppEnv.await(() -> kind.getName().equals(lastStarted().getComponent().getClassName()));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private Intent lastStarted() {
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    /** The picker that the chat started answers it. */
    private void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    /** The message of that type that Alice sent in this test, once the IM server has it. */
    private JsonObject awaitSent(MessageType.SubType subType) {
        ImTestEnv.await(() -> sent(subType) != null);
        return sent(subType);
    }

    private JsonObject sent(MessageType.SubType subType) {
        List<JsonObject> all = env.im.sentBy("alice");
        for (int i = before; i < all.size(); i++) {
            if (all.get(i).get("subType").getAsInt() == subType.getValue()) {
                return all.get(i);
            }
        }
        return null;
    }

    private static JsonObject body(JsonObject message) {
        JsonElement body = message.get("body");
        return body.isJsonObject() ? body.getAsJsonObject() : JsonParser.parseString(body.getAsString()).getAsJsonObject();
    }

    private byte[] stored(JsonElement fileKey) {
        FileStore.StoredFile file = env.files.get(fileKey.getAsString());
        return file == null ? null : file.data;
    }

    private static File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), data);
        return file;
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
