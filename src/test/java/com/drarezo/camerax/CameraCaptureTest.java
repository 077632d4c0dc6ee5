package com.drarezo.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoRecordEvent;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.videorecord.record.CameraActivity;
import com.drarezo.camerax.fragments.CameraFragment;
import com.drarezo.camerax.fragments.SketchFragment;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.imfile.FileSDK;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.sketchpad.DrawDataUtils;
import com.branoro.bean.UserAppAccess;

/**
 * The chat's camera: its capture button opens MxCamera, which takes a photo, on whose sketch a
 * stroke is drawn and undone, and hands the picture back to the chat; its "+" panel's video entry opens the
 * recorder, where holding the button records a video that the chat sends. CameraX runs on
 * Robolectric's camera; what only a real sensor and encoder can give, the photo's and the video's
 * bytes, the shadows below write where CameraX is asked to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraCaptureTest.PhotoSensor.class, CameraCaptureTest.VideoSensor.class,
        CameraCaptureTest.VideoStop.class, CameraCaptureTest.VideoEncoder.class})
public class CameraCaptureTest {
    /** The stream formats as the camera's HAL names them: JPEG's and the preview's. */
    private static final int HAL_BLOB = 0x21;
    private static final int HAL_IMPLEMENTATION_DEFINED = 0x22;
    private ImTestEnv env;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        env = ImTestEnv.start();
        // The company's grants (pictures, video), which the app fetches once Alice is logged in,
        // with her file bucket (the chat uploads to it).
        main = env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.await(() -> FileSDK.DEFAULT_IM_BUCKET.getId().equals(env.imRest.bucket())
                && UserAppAccess.hasImageAccess() && UserAppAccess.hasSmallVideoAccess());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The phone's back camera.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(HAL_BLOB, new Size(640, 480))
                .addOutputSize(HAL_BLOB, new Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240))
                .addOutputSize(HAL_IMPLEMENTATION_DEFINED, new Size(320, 240))
                .build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @Test
    public void takesAPhotoAndRecordsAVideoThatTheChatSends() {
        V5ChatActivity activity = ChatSteps.openChatWithBob(main, "show me the site");
        int before = env.im.sentBy("alice").size();

        // A photo: the capture button opens MxCamera; its sketch screen hands the picture back.
        AppEnv.tap(activity, com.goertek.im.R.id.chat_bottom_capture_btn);
        MxCameraActivity camera = AppEnv.next(MxCameraActivity.class);
        NavHostFragment host = (NavHostFragment) camera.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        ImTestEnv.await(() -> shown(host) instanceof CameraFragment
                && ReflectionHelpers.getField(shown(host), "imageCapture") != null);
        AppEnv.tap(shown(host).requireView().findViewById(R.id.camera_capture_button));
        ImTestEnv.await(() -> shown(host) instanceof SketchFragment
                && ((ImageView) shown(host).requireView().findViewById(R.id.iv_origin_pic)).getDrawable() != null);
        // A stroke drawn on the photo, then taken back with undo.
        View sketch = shown(host).requireView();
        View drawView = sketch.findViewById(R.id.draw_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5 + action * 5, 5 + action * 5, 0));
        }
        assertEquals(1, DrawDataUtils.INSTANCE.getCurrentDrawData().size());
        // The undo shows a picture of its own, not the layouts' placeholder.
        ImageView undo = sketch.findViewById(R.id.action_undo);
        assertNotSame(ContextCompat.getDrawable(camera, com.goertek.im.R.drawable.layouts_placeholder).getConstantState(),
                undo.getDrawable().getConstantState());
        AppEnv.tap(undo);
        drawView.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertTrue(DrawDataUtils.INSTANCE.getCurrentDrawData().isEmpty());
        AppEnv.tap(sketch.findViewById(R.id.action_finish));
        ImTestEnv.await(() -> camera.isFinishing() && sent(before, MessageType.SubType.MESSAGE_CHAT_IMAGE));

        // A video: the "+" panel's entry opens the recorder (the bar's own video button is a
        // secret chat's), where holding the button records until it is let go.
        assertEquals(View.GONE, activity.findViewById(com.goertek.im.R.id.chat_bottom_video_btn).getVisibility());
        ChatSteps.tap(activity, ChatAddFragment.SMALL_VIDEO);
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        CameraActivity recorder = AppEnv.next(CameraActivity.class);
        ImTestEnv.await(() -> ReflectionHelpers.getField(recorder, "videoCapture") != null);
        View button = recorder.findViewById(com.branoro.videorecord.R.id.record_button);
        // Held past the long press that starts the recording, for two and a half seconds more.
        hold(button, ViewConfiguration.getLongPressTimeout() + 2500);
        ImTestEnv.await(recorder::isFinishing);
        assertEquals(CameraActivity.RESULT_VIDEO, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        shadowOf(activity).receiveResult(record, CameraActivity.RESULT_VIDEO, result);
        ImTestEnv.await(() -> sent(before, MessageType.SubType.MESSAGE_CHAT_VIDEO));
        assertTrue(new File(result.getStringExtra("data_video")).length() > 0);
        // Its cell, once sent, shows its length where it showed its size, a second begun counted
        // whole, as a video's from the gallery.
        RecyclerView list = activity.findViewById(com.goertek.im.R.id.chat_list_view);
        TextView[] length = new TextView[1];
        ImTestEnv.await(() -> AppEnv.scrolledTo(list, row -> (length[0] = row.findViewById(com.goertek.im.R.id.size)) != null
                && length[0].getText().toString().contains(":")) != null);
        assertEquals("00:03", length[0].getText().toString());
    }

    /**
     * A finger held on the middle of the view for the time given, then lifted: the touches go to
     * its window, which hands them to what lies on top there.
     */
    private static void hold(View view, long millis) {
        Rect shown = new Rect();
        AppEnv.laidOut(view).getGlobalVisibleRect(shown);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    private static Fragment shown(NavHostFragment host) {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Whether the IM server has a message of the type that Alice sent Bob since the first ones. */
    private boolean sent(int before, MessageType.SubType subType) {
        List<JsonObject> all = env.im.sentBy("alice");
        return all.subList(before, all.size()).stream().anyMatch(message -> "bob".equals(message.get("toId").getAsString())
                && message.get("subType").getAsInt() == subType.getValue());
    }

    /** The camera's sensor, which this machine lacks: the photo CameraX is asked for, written where it is asked. */
    @Implements(ImageCapture.class)
    public static class PhotoSensor {
        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                                   ImageCapture.OnImageSavedCallback callback) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            write(options.getFile(), frame);
            executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile()))));
        }
    }

    private static void write(File file, Bitmap frame) {
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The encoder's pipeline, which this machine lacks (no codecs, no OpenGL): the recording's shadows stand in for it. */
    @Implements(VideoCapture.class)
    public static class VideoEncoder {
        @Implementation
        protected void onSessionStart() {
        }
    }

    /** A recording under way: where its events go, and since when it runs. */
    private static final class Running {
        final Executor executor;
        final Consumer<VideoRecordEvent> listener;
        final FileOutputOptions options;
        final long startNanos = SystemClock.elapsedRealtimeNanos();

        Running(Executor executor, Consumer<VideoRecordEvent> listener, FileOutputOptions options) {
            this.executor = executor;
            this.listener = listener;
            this.options = options;
        }
    }

    private static final Map<Recording, Running> RUNNING = new ConcurrentHashMap<>();

    /** The camera and encoder's side of a recording: it starts at once. */
    @Implements(PendingRecording.class)
    public static class VideoSensor {
        @RealObject
        private PendingRecording pending;

        @Implementation
        protected Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
            Recording recording = ReflectionHelpers.callStaticMethod(Recording.class, "from",
                    ClassParameter.from(PendingRecording.class, pending), ClassParameter.from(long.class, 1L));
            Running running = new Running(executor, listener, (FileOutputOptions) pending.getOutputOptions());
            RUNNING.put(recording, running);
            VideoRecordEvent event = ReflectionHelpers.callStaticMethod(VideoRecordEvent.class, "start",
                    ClassParameter.from(androidx.camera.video.OutputOptions.class, running.options),
                    ClassParameter.from(androidx.camera.video.RecordingStats.class, stats(0, 0)));
            executor.execute(() -> listener.accept(event));
            return recording;
        }
    }

    /** Stopping writes the video's bytes to the file the app gave and finalizes the recording. */
    @Implements(Recording.class)
    public static class VideoStop {
        @RealObject
        private Recording recording;

        @Implementation
        protected void stop() {
            Running running = RUNNING.remove(recording);
            if (running == null) {
                return;
            }
            ((AtomicBoolean) ReflectionHelpers.getField(recording, "mIsClosed")).set(true);
            File file = running.options.getFile();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Object stats = stats(SystemClock.elapsedRealtimeNanos() - running.startNanos, file.length());
            Object results = ReflectionHelpers.callStaticMethod(androidx.camera.video.OutputResults.class, "of",
                    ClassParameter.from(Uri.class, Uri.fromFile(file)));
            VideoRecordEvent event = ReflectionHelpers.callStaticMethod(VideoRecordEvent.class, "finalize",
                    ClassParameter.from(androidx.camera.video.OutputOptions.class, running.options),
                    ClassParameter.from(androidx.camera.video.RecordingStats.class, stats),
                    ClassParameter.from(androidx.camera.video.OutputResults.class, results));
            running.executor.execute(() -> running.listener.accept(event));
        }
    }

    private static Object stats(long nanos, long bytes) {
        Object audio = ReflectionHelpers.callStaticMethod(androidx.camera.video.AudioStats.class, "of",
                ClassParameter.from(int.class, androidx.camera.video.AudioStats.AUDIO_STATE_DISABLED),
                ClassParameter.from(Throwable.class, null),
                ClassParameter.from(double.class, 0.0),
                ClassParameter.from(long.class, 0L));
        return ReflectionHelpers.callStaticMethod(androidx.camera.video.RecordingStats.class, "of",
                ClassParameter.from(long.class, nanos), ClassParameter.from(long.class, bytes),
                ClassParameter.from(androidx.camera.video.AudioStats.class, audio));
    }
}
