/*
 * Works on java.io.File paths: string paths go through getFileByPath, which turns null or blank
 * text into null, and each String overload then defers to its File twin. Deletions recurse:
 * deleteDir empties a folder through deleteFilesInDirWithFilter, which calls deleteDir again for
 * each accepted subfolder and stops at the first failure. Copies and moves share copyOrMove, and
 * it and getAssetsFile stream bytes with the package-level copy, which FileIOUtils and
 * ConvertUtils also use. Most methods report failure as false, -1, "" or null rather than
 * throwing.
 */
package com.drarezo.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: names and extensions, sizes, copy, move and delete.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Asked before an existing destination is replaced; false keeps it and fails the copy. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    public static File getFileByPath(String filePath) {
        // Blank means empty after trim, so "  " gives null, and each caller of this in the class
        // treats null as a failed or missing path.
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(File file) {
        // Null gives false, and an existing non-folder at the path gives false rather than being
        // replaced.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createOrExistsFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) return false;
        // An existing folder at the path gives false; parents are made first because createNewFile
        // does not create them.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    /** The text after the name's last dot, without the dot; "" when the name has none. */
    public static String getFileExtension(String filePath) {
        if (filePath == null || filePath.isEmpty()) return "";
        int dot = filePath.lastIndexOf('.');
        int sep = filePath.lastIndexOf(File.separatorChar);
        // A dot before the last separator belongs to a folder: "/a.b/c" has dot 2 and sep 4, so it
        // gives "", while "/x/photo.jpg" gives "jpg".
        if (dot == -1 || sep >= dot) return "";
        return filePath.substring(dot + 1);
    }

    public static String getFileNameNoExtension(File file) {
        return file == null ? "" : getFileNameNoExtension(file.getPath());
    }

    public static String getFileNameNoExtension(String filePath) {
        if (filePath == null || filePath.isEmpty()) return "";
        int sep = filePath.lastIndexOf(File.separatorChar);
        String name = filePath.substring(sep + 1);
        int dot = name.lastIndexOf('.');
        // Only the last dot is cut: "/x/archive.tar.gz" gives "archive.tar", and a name with no
        // dot comes back whole.
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static boolean isGif(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) return false;
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than six bytes, or a read that returns fewer, gives false.
            if (in.read(head) != head.length) return false;
        } catch (IOException e) {
            return false;
        }
        String magic = new String(head, java.nio.charset.StandardCharsets.US_ASCII);
        // The six bytes are read as ASCII and must match one of the two GIF signature versions
        // exactly.
        return magic.equals("GIF87a") || magic.equals("GIF89a");
    }

    public static long getFileLength(String filePath) {
        File file = getFileByPath(filePath);
        // -1 marks a missing path or a folder, which lets getFileSize return "" for both.
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static String getFileSize(String filePath) {
        long len = getFileLength(filePath);
        return len == -1 ? "" : byte2FitMemorySize(len);
    }

    public static long getDirLength(String dirPath) {
        return getDirLength(getFileByPath(dirPath));
    }

    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) return 0;
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Sums file lengths through all subfolders; folders add nothing themselves, and
                // one whose listFiles returns null adds 0.
                len += file.isDirectory() ? getDirLength(file) : file.length();
            }
        }
        return len;
    }

    /** E.g. 1536 gives "1.50KB"; a negative size gives "". */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) return "";
        // Thresholds are powers of 1024 and the default locale formats the number, so some locales
        // print a comma: 1023 stays "1023B", and 1048576 gives "1.00MB".
        if (byteNum < 1024) return String.format(Locale.getDefault(), "%dB", byteNum);
        if (byteNum < 1024L * 1024) return String.format(Locale.getDefault(), "%.2fKB", byteNum / 1024d);
        if (byteNum < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.2fMB", byteNum / 1048576d);
        return String.format(Locale.getDefault(), "%.2fGB", byteNum / 1073741824d);
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted; an existing folder gives false and is left untouched.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    /** Deletes the folder with all it holds; a missing folder counts as deleted. */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        // Contents go first because File.delete removes only an empty folder.
        return deleteAllInDir(dir) && dir.delete();
    }

    public static boolean deleteAllInDir(String dirPath) {
        return deleteAllInDir(getFileByPath(dirPath));
    }

    public static boolean deleteAllInDir(File dir) {
        return deleteFilesInDirWithFilter(dir, file -> true);
    }

    public static boolean deleteFilesInDirWithFilter(String dirPath, FileFilter filter) {
        return deleteFilesInDirWithFilter(getFileByPath(dirPath), filter);
    }

    /** Deletes what the filter accepts directly in the folder; accepted folders go whole. */
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!filter.accept(file)) continue;
                // Stops at the first failed deletion, so entries already handled stay deleted and
                // later ones remain; listFiles gives no fixed order.
                if (file.isFile() ? !file.delete() : !deleteDir(file)) return false;
            }
        }
        return true;
    }

    public static boolean copyFile(String srcPath, String destPath, OnReplaceListener listener) {
        return copyFile(getFileByPath(srcPath), getFileByPath(destPath), listener);
    }

    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        return copyOrMove(srcFile, destFile, listener, false);
    }

    public static boolean moveFile(String srcPath, String destPath, OnReplaceListener listener) {
        return moveFile(getFileByPath(srcPath), getFileByPath(destPath), listener);
    }

    public static boolean moveFile(File srcFile, File destFile, OnReplaceListener listener) {
        return copyOrMove(srcFile, destFile, listener, true);
    }

    private static boolean copyOrMove(File src, File dest, OnReplaceListener listener, boolean move) {
        if (src == null || dest == null || !src.isFile()) return false;
        // Opening the output on the source itself would truncate it, so equal paths are refused.
        if (src.equals(dest)) return false;
        if (dest.exists()) {
            // With no listener an existing destination is replaced silently; the listener is asked
            // only when dest exists.
            if (listener != null && !listener.onReplace()) return false;
            if (!dest.delete()) return false;
        }
        if (!createOrExistsDir(dest.getParentFile())) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            return false;
        }
        // A move is copy then delete; when the source can't be deleted the result is false even
        // though the copy is in place.
        return !move || src.delete();
    }

    /** Copies an asset to toFilePath; returns the file, or null when it can't be read or written. */
    public static File getAssetsFile(Context context, String assetName, String toFilePath) {
        File dest = getFileByPath(toFilePath);
        if (dest == null || !createOrExistsDir(dest.getParentFile())) return null;
        // Unlike copyFile, an existing destination is overwritten without asking, because
        // FileOutputStream truncates it.
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return dest;
        } catch (IOException e) {
            return null;
        }
    }

    /** Sets the file's permissions as chmod's octal mode, e.g. "604". */
    public static void chmod(String mode, String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || mode == null || mode.length() != 3) return;
        // Only the first (owner) and last (everyone) digits are read: the last digit's bits are
        // set first for all users, then each bit in the first is granted to the owner alone. For
        // "604", everyone gets read and loses write and execute, then the owner gets read and
        // write.
        int owner = mode.charAt(0) - '0';
        int others = mode.charAt(2) - '0';
        file.setReadable((others & 4) != 0, false);
        file.setWritable((others & 2) != 0, false);
        file.setExecutable((others & 1) != 0, false);
        if ((owner & 4) != 0) file.setReadable(true, true);
        if ((owner & 2) != 0) file.setWritable(true, true);
        if ((owner & 1) != 0) file.setExecutable(true, true);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks until end of stream; neither stream is closed or flushed here, so
        // callers own both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
