package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog's appender, whose native library can't load on this machine:
 * it appends plain-text lines to logDir/namePrefix_yyyyMMdd.xlog instead of xlog's compressed
 * and encrypted format. Only the members the app calls.
 */
public class Xlog implements Log.LogImp {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};
    private static final Object LOCK = new Object();
    private static Writer writer;
    private static File file;
    private static int level = LEVEL_VERBOSE;

    /**
     * Opens the day's log file in logDir. cacheDir, mode and pubKey are accepted and unused:
     * lines go straight to the file.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String nameprefix, String pubkey) {
        synchronized (LOCK) {
            close();
            Xlog.level = level;
            File dir = new File(logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            file = new File(dir, nameprefix + "_" + day + ".xlog");
            try {
                writer = new FileWriter(file, true);
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    /** The file lines go to, or null when none is open. */
    public static File getLogFile() {
        synchronized (LOCK) {
            return writer == null ? null : file;
        }
    }

    static void close() {
        synchronized (LOCK) {
            if (writer == null) return;
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    static void flush() {
        synchronized (LOCK) {
            if (writer == null) return;
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void write(int lvl, String tag, String msg) {
        if (lvl < level) return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = "[" + LEVEL_NAMES[Math.max(0, Math.min(lvl, 4))] + "][" + time + "][" + tag + "] " + msg + "\n";
        synchronized (LOCK) {
            if (writer == null) return;
            try {
                writer.write(line);
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
