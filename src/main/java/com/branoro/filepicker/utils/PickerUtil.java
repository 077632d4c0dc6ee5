package com.branoro.filepicker.utils;

import com.branoro.filepicker.type.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Listing and sizes of the picker's files.
 */
public class PickerUtil {
    /**
     * A size for people to read: 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024);
        return String.format(Locale.ROOT, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    /**
     * The folder's entries, folders before files, each group in the given order (largest and
     * newest first); hidden ones only when asked for.
     */
    public static List<File> listFiles(File dir, SortType sortType, boolean showHidden) {
        File[] children = dir.listFiles();
        List<File> list = new ArrayList<>();
        if (children == null) return list;
        for (File child : children) {
            if (showHidden || !child.isHidden()) list.add(child);
        }
        Comparator<File> order;
        switch (sortType) {
            case SIZE:
                order = (a, b) -> Long.compare(b.length(), a.length());
                break;
            case TIME:
                order = (a, b) -> Long.compare(b.lastModified(), a.lastModified());
                break;
            default:
                order = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
                break;
        }
        Collections.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : order.compare(a, b));
        return list;
    }

    /**
     * The files under the folder, at any depth, whose extension is one of the given ones.
     */
    public static void findFiles(File dir, String[] extensions, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isHidden()) continue;
            if (child.isDirectory()) {
                findFiles(child, extensions, into);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && Arrays.asList(extensions).contains(name.substring(dot + 1))) into.add(child);
            }
        }
    }
}
