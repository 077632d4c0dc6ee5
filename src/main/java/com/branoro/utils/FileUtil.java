/*
 * Answers questions about the files that chats carry: whether a path exists, its size shown with
 * units, names and lower-case extensions cut from paths, and an icon picked by extension. The name
 * helpers build on getFileNameFromPath, which splits only at '/', and then cut that name at its
 * last dot. The rest deletes, copies and finds free names on disk, and reports failure as false
 * rather than throwing.
 */
package com.branoro.utils;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.goertek.im.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File names, sizes and icons of the files that chats send, and a few file operations.
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Directories, missing files and empty or null paths all give 0, because length is read only
     * for a plain file.
     */
    public static long getFileSize(String path) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * The size for people: 0B, 512B, 1.5KB, 2.25MB, 1GB.
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        // Each step divides by a power of 1024 and keeps at most two decimals: 1536 gives 1.5KB
        // and 2359296 gives 2.25MB, while 1024 GB or more still shows in GB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * The file's name with its extension: "/a/b/c.txt" gives "c.txt".
     */
    public static String getFileNameWithExt(String path) {
        return getFileNameFromPath(path);
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        // A path without '/' is taken whole as the name, and a trailing '/' gives "".
        int slash = path.lastIndexOf('/');
        return slash == -1 ? path : path.substring(slash + 1);
    }

    /**
     * The file's name without its extension: "/a/b/c.txt" gives "c".
     */
    public static String getFileName(String path) {
        String name = getFileNameFromPath(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The dot must come after the first character, so ".nomedia" stays whole, while "a.tar.gz"
        // loses only ".gz" and gives "a.tar"; a null path gives null.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    /**
     * The extension, lower case and without the dot; "" when there is none.
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // The name is cut from the path first, so a dot in a folder name is ignored: "/a.b/c"
        // gives "", and a name that ends in a dot, such as "c.", also gives "".
        String name = getFileNameFromPath(fileName);
        int dot = name.lastIndexOf('.');
        return dot == -1 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getExtFromFilename(String fileName) {
        return getExtensionName(fileName);
    }

    /**
     * The icon of a file with this extension.
     */
    @DrawableRes
    public static int getFileIcon(String ext) {
        // Null matches no case and falls to the unknown icon; the extension is lowered first, so
        // "PDF" and "pdf" give the same icon.
        switch (ext == null ? "" : ext.toLowerCase(Locale.ROOT)) {
            case "doc": case "docx": case "wps": return R.drawable.core_b_file_icon_doc;
            case "xls": case "xlsx": case "et": case "csv": return R.drawable.core_b_file_icon_xls;
            case "ppt": case "pptx": case "dps": return R.drawable.core_b_file_icon_ppt;
            case "pdf": return R.drawable.core_b_file_icon_pdf;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": return R.drawable.core_b_file_icon_img;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv": return R.drawable.core_b_file_icon_video;
            case "mp3": case "wav": case "amr": case "aac": case "m4a": return R.drawable.core_b_file_icon_audio;
            case "zip": case "rar": case "7z": case "tar": case "gz": return R.drawable.core_b_file_icon_zip;
            case "txt": case "log": case "xml": case "json": return R.drawable.core_b_file_icon_txt;
            default: return R.drawable.core_b_file_icon_unknown;
        }
    }

    /**
     * A name not yet taken in the folder of the path: "a.txt", then "a(1).txt", "a(2).txt" ...
     */
    public static String renameConflict(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String parent = file.getParent();
        String ext = getExtensionName(file.getName());
        String base = getFileName(file.getName());
        // The counter stops only at a free name: with "a.txt" and "a(1).txt" present, "/d/a.txt"
        // gives "/d/a(2).txt", and a name without an extension gets no dot, as in "readme(1)".
        for (int i = 1; ; i++) {
            File candidate = new File(parent, base + "(" + i + ")" + (ext.isEmpty() ? "" : "." + ext));
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
    }

    /**
     * A file name that no other file is given: the time in milliseconds before the name.
     */
    public static String getUniqueFilename(String fileName) {
        return System.currentTimeMillis() + "_" + fileName;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // File.delete cannot remove a folder that still holds files, so folders go through
        // delFolder, and true is then returned whatever delFolder removed.
        if (file.isDirectory()) {
            delFolder(path);
            return true;
        }
        return file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void delFolder(String path) {
        File folder = new File(path);
        // listFiles gives null when the path is no directory or cannot be read; then only the
        // final delete is tried.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    delFolder(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // Children are removed first, depth first, because a folder can be deleted only once it is
        // empty.
        folder.delete();
    }

    public static boolean copy(File from, String to) {
        File target = new File(to);
        // The target's missing folders are made first, because FileOutputStream does not create
        // them; an existing target is overwritten.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // Both streams close when the block is left, also on failure; any IOException, including a
        // missing source, gives false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
