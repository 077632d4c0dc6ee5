// Stand-in for the Luban image compressor (top.zibin:Luban, served by no registry here): images
// over the size limit are scaled down and saved again as JPEG in the target folder; smaller ones
// are handed back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /** Longest side, in pixels, of a compressed image. */
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private String targetDir;
    private int ignoreKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreKb = sizeKb;
        return this;
    }

    public List<File> get() throws IOException {
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        dir.mkdirs();
        List<File> result = new ArrayList<>();
        for (String path : paths) {
            File source = new File(path);
            if (source.length() <= ignoreKb * 1024L) {
                result.add(source);
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles until the long side is at most 1280 pixels, unlike Luban's
            // own size rules: a 4000 by 3000 photo stops at 4, giving 1000 by 750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // No EXIF orientation is applied here, unlike Luban, which turns JPEGs upright before
            // saving.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                result.add(source);
                continue;
            }
            File target = new File(dir, System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            bitmap.recycle();
            result.add(target);
        }
        return result;
    }
}
