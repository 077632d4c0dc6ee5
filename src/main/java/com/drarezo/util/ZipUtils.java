/*
 * Writes a file or a folder tree into one zip archive by recursing through add, and reads an
 * archive back entry by entry into a folder, refusing any entry whose path leaves that folder. The
 * path overloads turn strings into files through FileUtils, and both directions copy bytes with
 * FileUtils.copy.
 */
package com.drarezo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or folder, and unzips an archive into a folder.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        return zipFile(FileUtils.getFileByPath(srcPath), FileUtils.getFileByPath(zipPath));
    }

    /** Zips the file, or the folder with what it holds under its name. */
    public static boolean zipFile(File src, File zip) throws IOException {
        // A missing source returns false before the archive file is created, while write failures
        // throw instead.
        if (src == null || zip == null || !src.exists()) return false;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            add(out, src, "");
        }
        return true;
    }

    private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
        // Entry names are relative to the source's parent: zipping folder docs that holds a.txt
        // gives the entries docs/ and docs/a.txt. Each folder gets its own entry ending in '/', so
        // an empty folder, or one whose listFiles returns null, still appears.
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) add(out, child, name + "/");
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                FileUtils.copy(in, out);
            }
            out.closeEntry();
        }
    }

    public static List<File> unzipFile(String zipPath, String destDirPath) throws IOException {
        return unzipFile(FileUtils.getFileByPath(zipPath), FileUtils.getFileByPath(destDirPath));
    }

    /** Unzips into the folder; returns the files written. Entries leading outside it are refused. */
    public static List<File> unzipFile(File zip, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        if (zip == null || destDir == null) return files;
        // The trailing separator makes the prefix test match whole folder names, so a sibling such
        // as /out2 doesn't pass as /out.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve '..' and links, so an entry named ../x resolves outside
                // root and aborts the whole unzip; files already written stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) throw new IOException("Entry outside the folder: " + entry.getName());
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(file)) throw new IOException("Can't make " + file);
                    continue;
                }
                if (!FileUtils.createOrExistsDir(file.getParentFile())) throw new IOException("Can't make " + file.getParentFile());
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reads from ZipInputStream stop at the current entry's end, so the copy takes
                    // only this entry's bytes.
                    FileUtils.copy(in, out);
                }
                files.add(file);
            }
        }
        return files;
    }
}
