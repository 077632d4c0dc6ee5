package com.drarezo.imfile.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the file SDK.
 */
public class FileUtil {
    /**
     * 0 for a missing file.
     */
    public static long getFileSize(String filePath) {
        return new File(filePath).length();
    }

    public static String getFileNameWithExt(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * The name without its last extension: "a.tar.gz" gives "a.tar".
     */
    public static String getFileName(String filePath) {
        String name = getFileNameWithExt(filePath);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getParentPath(String filePath) {
        return new File(filePath).getAbsoluteFile().getParent();
    }

    public static void copy(File source, String targetPath) throws IOException {
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void delFolder(String folderPath) {
        File folder = new File(folderPath);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delFolder(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * The path itself while it is free, else the first free one with a counter before the
     * extension: "a.txt" gives "a(1).txt", then "a(2).txt".
     */
    public static String renameConflict(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(file.getParentFile(), base + "(" + i + ")" + ext);
        }
        return file.getPath();
    }
}
