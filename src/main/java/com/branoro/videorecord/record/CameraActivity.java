/*
 * Opens the back camera with a preview and two use cases, photo capture and video recording, bound
 * to this activity's lifecycle once the camera provider is ready. One button drives both: a tap
 * calls takePicture, a long press calls startRecording, and lifting the finger stops a running
 * recording. The field recording is set from startRecording until onRecorded, and while it is set
 * a photo or a second recording is refused. Both paths end by setting the result and finishing;
 * after a capture error the screen stays open with a toast.
 */
package com.branoro.videorecord.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;
import com.drarezo.log.MLog;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Takes a photo (a tap) or records a short video (holding the button, at most "record_time_limit"
 * seconds) with the camera. The result: RESULT_PICTURE with the photo's path in "data_picture", or
 * RESULT_VIDEO with the video's path ("data_video"), a picture of its first frame ("data_picture")
 * and its length in milliseconds ("data_duration"), as the chat sends a video's.
 */
public class CameraActivity extends BaseActivity {

    public static final int RESULT_VIDEO = 101;
    public static final int RESULT_PICTURE = 102;

    private PreviewView previewView;
    private TextView timeView;
    private ImageCapture imageCapture;
    private VideoCapture<Recorder> videoCapture;
    private Recording recording;
    private long timeLimitSeconds;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_activity_camera);
        previewView = findViewById(R.id.record_preview);
        timeView = findViewById(R.id.record_time);
        // In seconds, 10 when the caller gives none; it becomes the recorder's duration limit.
        timeLimitSeconds = getIntent().getLongExtra("record_time_limit", 10);
        Button button = findViewById(R.id.record_button);
        button.setOnClickListener(v -> takePicture());
        // Returning true consumes the long press, so lifting the finger afterwards does not also
        // fire the click and take a photo.
        button.setOnLongClickListener(v -> {
            startRecording();
            return true;
        });
        button.setOnTouchListener((v, event) -> {
            // Returning false lets click and long-press handling run as usual; ACTION_UP only
            // stops a recording that the long press started.
            if (event.getAction() == MotionEvent.ACTION_UP && recording != null) {
                recording.stop();
            }
            return false;
        });
        startCamera();
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main thread once the provider is ready; until then imageCapture
        // and videoCapture stay null, which both capture methods check.
        future.addListener(() -> {
            try {
                ProcessCameraProvider provider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().build();
                videoCapture = VideoCapture.withOutput(new Recorder.Builder().build());
                provider.unbindAll();
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, videoCapture);
            } catch (Exception e) {
                MLog.e(e);
                Toast.makeText(this, R.string.video_record_camera_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private File newFile(String prefix, String suffix) {
        // The app's DCIM folder on external storage, or its internal files folder when that is
        // unavailable; names carry the time in milliseconds, as "IMG_" + time + ".jpg".
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    private void takePicture() {
        // Ignored before the camera is bound and while a video is recording.
        if (imageCapture == null || recording != null) {
            return;
        }
        File file = newFile("IMG_", ".jpg");
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(),
                ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults results) {
                        setResult(RESULT_PICTURE, new Intent().putExtra("data_picture", file.getAbsolutePath()));
                        finish();
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException e) {
                        MLog.e(e);
                        Toast.makeText(CameraActivity.this, R.string.video_record_camera_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void startRecording() {
        if (videoCapture == null || recording != null) {
            return;
        }
        File file = newFile("VID_", ".mp4");
        // The recorder ends the recording at the limit by itself, 10 seconds becoming 10000 ms,
        // and reports that as ERROR_DURATION_LIMIT_REACHED in the Finalize event.
        FileOutputOptions options = new FileOutputOptions.Builder(file)
                .setDurationLimitMillis(TimeUnit.SECONDS.toMillis(timeLimitSeconds)).build();
        PendingRecording pending = videoCapture.getOutput().prepareRecording(this, options);
        // Audio is added only when RECORD_AUDIO is granted; without it the video is silent.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            pending = pending.withAudioEnabled();
        }
        recording = pending.start(ContextCompat.getMainExecutor(this), event -> {
            // Each event refreshes the label with whole seconds recorded out of the limit, such as
            // 3 of 10; seconds are truncated, so 2.9 s shows as 2.
            long seconds = TimeUnit.NANOSECONDS.toSeconds(event.getRecordingStats().getRecordedDurationNanos());
            timeView.setText(getString(R.string.video_record_time, seconds, timeLimitSeconds));
            if (event instanceof VideoRecordEvent.Finalize) {
                onRecorded((VideoRecordEvent.Finalize) event, file,
                        (int) TimeUnit.NANOSECONDS.toMillis(event.getRecordingStats().getRecordedDurationNanos()));
            }
        });
    }

    private void onRecorded(VideoRecordEvent.Finalize event, File video, int millis) {
        // Cleared first, so that a new photo or recording is possible whatever the outcome below.
        recording = null;
        // Reaching the duration limit is the normal end of a held button and counts as success;
        // any other error deletes the file and keeps the screen open.
        if (event.hasError() && event.getError() != VideoRecordEvent.Finalize.ERROR_DURATION_LIMIT_REACHED) {
            MLog.e(event.getCause());
            video.delete();
            Toast.makeText(this, R.string.video_record_camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The frame at 0 µs is saved as JPEG at quality 90; if no frame is read or this fails, the
        // path of the empty or partial file is still returned with the video.
        File picture = newFile("VID_", ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (OutputStream out = new FileOutputStream(picture)) {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        Intent data = new Intent();
        data.putExtra("data_picture", picture.getAbsolutePath());
        data.putExtra("data_video", video.getAbsolutePath());
        // An int of milliseconds from the recorder's own stats: 10 seconds give 10000.
        data.putExtra("data_duration", millis);
        setResult(RESULT_VIDEO, data);
        finish();
    }
}
