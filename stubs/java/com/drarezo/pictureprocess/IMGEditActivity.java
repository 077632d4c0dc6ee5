/*
 * Stand-in for the picture editor library's editor screen, which no registry serves. It hands the
 * photo on to the app's own sketch editor (MxCamera's water-mark mode: SketchFragment over its
 * DrawView), and returns the picture that the sketch saves, with what was drawn on it, as a new file
 * (request code 1001): by its path, IMAGE_SAVE_PATH, and as a gallery item (_id, _data, mime_type,
 * size, date modified, orientation). Leaving the sketch returns no picture.
 */
package com.drarezo.pictureprocess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drarezo.camerax.MxCameraError;
import com.drarezo.camerax.MxCameraManager;
import com.drarezo.camerax.ResultListener;

import java.io.File;

public class IMGEditActivity extends AppCompatActivity implements ResultListener {

    public static final int REQUEST_CODE = 1001;
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    /** The sketch has its own done button, so the caller's done text isn't shown. */
    public static void startForResult(Activity activity, String path, String doneText) {
        activity.startActivityForResult(intent(activity, path), REQUEST_CODE);
    }

    public static void startForResult(Fragment fragment, String path, String doneText) {
        fragment.startActivityForResult(intent(fragment.requireContext(), path), REQUEST_CODE);
    }

    private static Intent intent(android.content.Context context, String path) {
        return new Intent(context, IMGEditActivity.class).putExtra(EXTRA_IMAGE_PATH, path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path == null) {
            onFailed(MxCameraError.WATER_MARK_URI_ERROR);
        } else if (savedInstanceState == null) {
            MxCameraManager.createBuilder(this)
                    .withMode(MxCameraManager.Mode.WATER_MARK)
                    .withWaterMarkUri(Uri.fromFile(new File(path)))
                    .withImageType(path.toLowerCase().endsWith(".png") ? MxCameraManager.ImageType.PNG : MxCameraManager.ImageType.JPG)
                    .withListener(this)
                    .launch();
        }
    }

    @Override
    public void onSuccess(@NonNull Bitmap bitmap, @NonNull String path) {
        File target = new File(path);
        Intent data = new Intent()
                .putExtra(EXTRA_IMAGE_SAVE_PATH, path)
                .putExtra("_id", target.lastModified())
                .putExtra("_data", path)
                .putExtra("mime_type", path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg")
                .putExtra(MediaStore.MediaColumns.SIZE, target.length())
                .putExtra(MediaStore.MediaColumns.DATE_MODIFIED, target.lastModified() / 1000)
                .putExtra(MediaStore.MediaColumns.ORIENTATION, 0);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFailed(@NonNull MxCameraError errorMsg) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
