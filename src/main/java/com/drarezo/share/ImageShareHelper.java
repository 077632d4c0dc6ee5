/*
 * Downloads an image from a URL into the app's external cache and then opens the contact chooser
 * with that file's path so it can be shared. shareImage hands the work to a new thread;
 * saveAndOpen names the file from the URL's hash, writes it through a temporary file and reuses it
 * when it already exists. The other two methods are standalone helpers for checking a path and
 * building bitmap decode options.
 */
package com.drarezo.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageShareHelper {

    public static ImageShareHelper instance;

    /**
     * Lazily creates the single instance; the class lock makes concurrent first calls see one
     * object.
     */
    public static ImageShareHelper getInstance() {
        synchronized (ImageShareHelper.class) {
            if (null == instance) {
                instance = new ImageShareHelper();
            }
            return instance;
        }
    }

    public void shareImage(Activity activity, final String url) {
        // The application context is used for cache paths, while the activity itself is still
        // passed on to launch the chooser.
        final Context context = activity.getApplicationContext();
        new Thread(() -> saveAndOpen(url, context, activity)).start();
    }

    /**
     * Runs on the background thread; every failure, including network and rename errors, ends in
     * the single catch and is only logged.
     */
    private void saveAndOpen(String url, Context context, Activity activity){
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            // The connection is opened before the cache check, so even a cached image costs a
            // request.
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            InputStream inputStream = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length; the value is only
            // logged.
            long fileSize = conn.getContentLength();
            Log.e("", "文件长度 = " + fileSize);
            // String.hashCode can be negative, so names like "-1234567.png" are possible; two URLs
            // with the same hash share one file.
            final String fileName = url.hashCode() + ".png";
            File saveFile = new File(context.getExternalCacheDir(), fileName);
            if (!fileExists(saveFile.getAbsolutePath())) {
                byte[] buffer = new byte[1024];
                // Writing to a ".tmp" file and renaming afterwards means an interrupted download
                // never appears under the final name, so the exists check does not pick up a
                // partial image.
                File tmpFile = new File(context.getExternalCacheDir(), fileName + ".tmp");
                try {
                    OutputStream os = new FileOutputStream(tmpFile.getAbsolutePath());
                    try {
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    inputStream.close();
                }
                // The chooser is launched only after a successful rename; a failed rename throws
                // and skips it.
                if (!tmpFile.renameTo(saveFile)) {
                    throw new IOException("rename failed: " + tmpFile.getAbsolutePath());
                }
                ChooseActivity.intent(activity).actionType(7)
                        .supportCustomerTitle(true).isSingle(true)
                        .qrCodePath(saveFile.getAbsolutePath()).start();
            } else {
                // The already-open stream is closed before reusing the cached file.
                inputStream.close();
                ChooseActivity.intent(activity).actionType(7)
                        .supportCustomerTitle(true).isSingle(true)
                        .qrCodePath(saveFile.getAbsolutePath()).start();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExists(String path) {
        // Any exception from the existence check, such as a SecurityException, is reported as
        // "does not exist".
        try {
            boolean exists = new File(path).exists();
            if (!exists)
                return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * inSampleSize divides each dimension; a scale of 2 decodes a 1000x800 image as 500x400, a
     * quarter of the pixels. System.gc is requested before the options are built.
     */
    public final BitmapFactory.Options createOptions(int scale) {
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = scale;
        return opts;
    }
}
