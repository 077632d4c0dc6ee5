/*
 * Static logging facade in which every d/e/i/v/w overload forwards to one shared TcpClient
 * printer, and tag() returns a TaggedPrinter for a fixed tag. Loading the class first loads two
 * native libraries. init then points the xlog Log implementation at per-process log and cache
 * directories under the app's files dir, choosing console output and level from the debug flag.
 * appenderClose closes that appender, and getLogConfig exposes the LogConfig singleton captured
 * when the class loads.
 */
package com.drarezo.log;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.drarezo.ExceptionReporter;
import logger.LogConfig;
import logger.TaggedPrinter;
import logger.TcpClient;

public final class MLog {

    /**
     * Single printer shared by all callers, so stack classes registered through addLogStackClass
     * stay on it for every later logging call.
     */
    private static final TcpClient printer = new TcpClient();
    private static final LogConfig logConfig = LogConfig.getInstance();

    static {
        // Runs once when MLog is first touched, so both native libraries are loaded before init or
        // any other method body runs; c++_shared is loaded ahead of marsxlog.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    public static void addLogStackClass(Class clazz) {
        printer.addLogStackClass(clazz);
    }

    public static void appenderClose() {
        Log.appenderClose();
    }

    public static void d(String message, Object... args) {
        printer.d(message, args);
    }

    public static void e(String message, Object... args) {
        printer.e(message, args);
    }

    public static LogConfig getLogConfig() {
        return logConfig;
    }

    public static String getLogFolderPath(Context context) {
        // Parent of the per-process directories that init creates; for example, a files dir of
        // /data/x/files gives /data/x/files/log.
        return context.getFilesDir().getAbsolutePath() + "/log";
    }

    // 从 /proc/<pid>/cmdline 读取进程名，失败时返回 null
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments, and readLine returns the whole first line, or
            // null for an empty file. trim also drops trailing NUL characters, because their code
            // is below space.
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception exception) {
            android.util.Log.e("ProcessUtils", "getProcessName read is fail. exception=" + exception);
        } finally {
            // Runs on both the success and failure paths; a close failure is only logged and does
            // not change the returned name.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                android.util.Log.e("ProcessUtils", "getProcessName close is fail. exception=" + exception);
            }
        }

        return null;
    }

    public static void i(String message, Object... args) {
        printer.i(message, args);
    }

    public static void init(@NonNull Context context, boolean isDebug) {
        // Same as the three-argument init, with an empty accountInfo.
        init(context, "", isDebug);
    }

    public static TaggedPrinter tag(String tag) {
        return printer.tag(tag);
    }

    public static void v(String message, Object... args) {
        printer.v(message, args);
    }

    public static void w(String message, Object... args) {
        printer.w(message, args);
    }

    public static void d(Object object) {
        printer.logDebug(object);
    }

    public static void e(Object object) {
        printer.logError(object);
    }

    public static void i(Object object) {
        printer.logInfo(object);
    }

    public static void init(@NonNull Context context, @Nullable String accountInfo, boolean isDebug) {
        String logPath = context.getFilesDir().getAbsolutePath();
        int pid = android.os.Process.myPid();
        String processName = getProcessName(pid);
        String processTag = "/";
        // Example: process com.app:push gives the tag /com.app:push, which becomes /com.app_push
        // below. If the name can't be read, pid 1234 gives /1234.
        if (TextUtils.isEmpty(processName)) {
            processTag += pid;
        } else {
            processTag += processName;
        }
        processTag = processTag.replace(":", "_");
        // Logs go to files/log<tag> and cache to files/cacheLog<tag>, so each process writes to
        // its own directory.
        String cacheLogPath = logPath + "/cacheLog" + processTag;
        logPath = logPath + "/log" + processTag;
        Log.setLogImp(new Xlog());
        // Debug builds echo to the console and pass level 1; release builds silence the console
        // and pass level 2. All other open arguments are the same in both branches.
        if (isDebug) {
            Log.setConsoleLogOpen(true);
            Xlog.open(false, 1, 0, cacheLogPath, logPath, "DrareZo", accountInfo);
        } else {
            Log.setConsoleLogOpen(false);
            Xlog.open(false, 2, 0, cacheLogPath, logPath, "DrareZo", accountInfo);
        }
    }

    public static void v(Object object) {
        printer.logVerbose(object);
    }

    public static void w(Object object) {
        printer.logWarn(object);
    }

    public static void d(String tag, String message, Object... args) {
        printer.d(tag, message, args);
    }

    public static void e(Throwable throwable) {
        // Throwable arguments without a tag pick this overload over e(Object), because it is more
        // specific.
        printer.e(throwable);
    }

    public static void i(String tag, String message, Object... args) {
        printer.i(tag, message, args);
    }

    public static void v(String tag, String message, Object... args) {
        printer.v(tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        printer.w(tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        printer.e(tag, message, args);
    }

    /**
     * A call such as e("x", obj) with exactly two arguments lands here rather than in the varargs
     * e(String, Object...), because Java tries non-varargs overloads first. This holds even when
     * obj is a String.
     */
    public static void e(String tag, Object object) {
        printer.logErrorWithTag(tag, object);
    }

    /**
     * A tagged Throwable picks this overload over e(String, Object), because it is more specific.
     */
    public static void e(String tag, Throwable throwable) {
        printer.logErrorThrowable(tag, throwable);
    }
}
