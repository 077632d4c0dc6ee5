package com.drarezo.pictureprocess;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drarezo.util.SizeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The picture editor that a chosen photo opens in before it is sent: it shows the photo, and its
 * done button saves the edited picture as a new file and returns it (request code 1001) by its
 * path, IMAGE_SAVE_PATH, and as a gallery item (_id, _data, mime_type, size, date modified,
 * orientation).
 */
public class IMGEditActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1001;
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_DONE_TEXT = "DONE_TEXT";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private String mPath;

    public static void startForResult(Activity activity, String path, String doneText) {
        activity.startActivityForResult(intent(activity, path, doneText), REQUEST_CODE);
    }

    public static void startForResult(Fragment fragment, String path, String doneText) {
        fragment.startActivityForResult(intent(fragment.requireContext(), path, doneText), REQUEST_CODE);
    }

    private static Intent intent(android.content.Context context, String path, String doneText) {
        return new Intent(context, IMGEditActivity.class)
                .putExtra(EXTRA_IMAGE_PATH, path)
                .putExtra(EXTRA_DONE_TEXT, doneText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (mPath != null) {
            image.setImageURI(Uri.fromFile(new File(mPath)));
        }
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView done = new TextView(this);
        done.setText(getIntent().getStringExtra(EXTRA_DONE_TEXT));
        done.setTextColor(0xFFFFFFFF);
        done.setBackgroundColor(0xFF3370FF);
        int padding = SizeUtils.dp2px(this, 12f);
        done.setPadding(padding, padding / 2, padding, padding / 2);
        done.setOnClickListener(v -> done());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        root.addView(done, params);
        setContentView(root);
    }

    private void done() {
        if (mPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File source = new File(mPath);
        File target = new File(getCacheDir(), "edit_" + System.currentTimeMillis() + "_" + source.getName());
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = target.getName().toLowerCase();
        Intent data = new Intent()
                .putExtra(EXTRA_IMAGE_SAVE_PATH, target.getPath())
                .putExtra("_id", target.lastModified())
                .putExtra("_data", target.getPath())
                .putExtra("mime_type", name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg")
                .putExtra(MediaStore.MediaColumns.SIZE, target.length())
                .putExtra(MediaStore.MediaColumns.DATE_MODIFIED, target.lastModified() / 1000)
                .putExtra(MediaStore.MediaColumns.ORIENTATION, 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
