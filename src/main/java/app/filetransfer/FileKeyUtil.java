package app.filetransfer;

import java.io.File;

/**
 * File keys of the V5 file server: "{store}/{time}/{business type}/{name}", and the key of a
 * thumbnail level, the file's key with "@tn{level}" after it (level 0 is the file itself).
 */
public class FileKeyUtil {
    private static final String LEVEL_MARK = "@tn";

    public static String buildFileKey(String storeType, long time, String businessType, String fileName) {
        return storeType + "/" + time + "/" + businessType + "/" + fileName;
    }

    /**
     * A new upload is stored under the IM store, its business type the file's extension ("file"
     * without one) and its name the file's md5.
     */
    public static String uploadKey(String filePath, String md5) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String type = dot > 0 ? name.substring(dot + 1).toLowerCase() : "file";
        return buildFileKey("/im", System.currentTimeMillis(), type, md5);
    }

    /**
     * The key of the given thumbnail level; a key that already names that level is returned as
     * it is.
     */
    public static String buildLevelKey(String fileKey, int level) {
        if (fileKey == null || level <= 0 || fileKey.endsWith(LEVEL_MARK + level)) {
            return fileKey;
        }
        return fileKey + LEVEL_MARK + level;
    }

    public static String getThumbFileKey(String fileKey, int level) {
        return buildLevelKey(fileKey, level);
    }

    public static String deriveKey(String fileKey, int level) {
        return buildLevelKey(fileKey, level);
    }

    public static String downloadKey(String fileKey, int thum) {
        return buildLevelKey(fileKey, thum);
    }
}
