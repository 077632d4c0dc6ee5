// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): reads a bundle from a file
// (a path or file:// url) or, failing that, from the app's assets.
package com.taobao.weex.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) {
            return "";
        }
        String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        File file = new File(filePath);
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(filePath.replaceFirst("^/?(android_asset/)?", ""))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
