/*
 * Shows a picture whose file path arrives in EXTRA_PATH. When the done view is tapped, it cuts the
 * largest centred region with the asked aspect ratio, optionally scales it, and writes it as a
 * JPEG to the cache directory. onCreate decodes the whole file into source, which done then crops.
 * On success the new file's path is returned under the same extra with RESULT_OK. If decoding
 * fails the activity closes with a toast. If writing fails it closes without a result, so the
 * caller sees RESULT_CANCELED.
 */
package com.branoro.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops a picture to the asked aspect ratio (aspectX:aspectY, from its centre) and, when asked,
 * scales it to outputX x outputY. The picture's path comes in and the cropped copy's path goes
 * back in the extra "image-organizationUser".
 */
public class CropImageActivity extends McBaseActivity {

    /**
     * The same key carries the input path in and the cropped file's path out.
     */
    public static final String EXTRA_PATH = "image-organizationUser";

    /**
     * The full decoded picture, set in onCreate and read by done. It is non-null whenever done can
     * run, because onCreate returns before setting the listener if decoding fails.
     */
    private Bitmap source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_crop_activity_image);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A missing extra and an undecodable file both leave source null and end in the same
        // toast.
        source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            ToastUtils.showShort(this, R.string.can_not_find_file);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
        // The listener captures the input path, which also names the output file.
        findViewById(R.id.crop_done).setOnClickListener(v -> done(path));
    }

    private void done(String path) {
        Intent intent = getIntent();
        // Aspect extras default to 0. When either is not positive, the whole picture is kept
        // uncropped.
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 4000x3000 picture with aspect 1:1 gives 4000*1 > 3000*1, so width becomes
        // 3000*1/1 = 3000. The crop then starts 500 pixels in from the left and 0 from the top.
        // The long cast keeps the comparison from overflowing for large sizes or ratios.
        if (aspectX > 0 && aspectY > 0) {
            // The largest centred part of the picture with the asked ratio.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Offsets are half the trimmed width and height, which centres the crop. Integer division
        // drops an odd leftover pixel on the right or bottom.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling happens only when both output sizes are positive. It stretches to exactly
        // outputX x outputY, so the ratio is kept only if those match the aspect.
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        // Named after the source file's name, so cropping the same file again overwrites the
        // earlier output.
        File out = new File(getCacheDir(), "crop_" + new File(path).getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            MLog.e(e);
            // Closing without setResult leaves the default cancelled result.
            finish();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PATH, out.getPath()));
        finish();
    }
}
