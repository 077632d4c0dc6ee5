package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars xlog's Log facade (see Xlog): hands each line to the implementation
 * set with setLogImp, and to android.util.Log while the console is open. Only the members the app
 * calls.
 */
public class Log {

    /** Where lines go; Xlog writes them to its file. */
    public interface LogImp {
        void write(int level, String tag, String msg);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderFlush() {
        Xlog.flush();
    }

    public static void appenderClose() {
        Xlog.close();
    }

    public static void v(String tag, String msg) {
        log(Xlog.LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Xlog.LEVEL_ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.write(level, tag, msg);
        if (consoleLogOpen) android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg);
    }
}
