/*
 * Static logging facade that prefixes messages with a fixed tag, optionally extended by a socket
 * client name or a task id, and forwards text or throwables with a level to one swappable
 * LogPrinter. Every path checks the printer for null first, so setting it to null silences all
 * logging instead of throwing.
 */
package com.drarezo.imfile.api.logger;

import file.transfer.FileSocketClient2;

public class FileLog {


    private static final String TAG = "文件服务  ";
    /**
     * Shared by all callers and threads; it is a JavaLogPrinter until setPrinter replaces it.
     */
    private static LogPrinter printer = new JavaLogPrinter();

    public static void setPrinter(LogPrinter printer) {
        FileLog.printer = printer;
    }

    private static LogPrinter getPrinter() {
        return printer;
    }


    public static void i(String msg) {
        print(getLogTag() + msg, Level.INFO);
    }


    public static void w(String msg) {
        print(getLogTag() + msg, Level.WARNING);
    }

    public static void e(String msg) {

        print(getLogTag() + msg, Level.ERROR);

    }

    /**
     * Prints msg without the tag prefix, then the exception through a separate printer call.
     */
    public static void e(String msg, Exception e) {
        print(msg, Level.ERROR);
        if (getPrinter() != null) {
            getPrinter().print(e);
        }
    }

    /**
     * Sends only the throwable, with no message or tag.
     */
    public static void e(Throwable e) {
        if (getPrinter() != null) {
            getPrinter().print(e);
        }
    }


    public static void d(String msg) {
        print(getLogTag() + msg, Level.DEBUG);
    }


    private static String getLogTag() {
        return TAG;
    }

    /**
     * For a client named "up" the prefix becomes the tag followed by " (up)  "; a null client
     * gives the plain tag.
     */
    private static String getLogTag(FileSocketClient2 fileSocketClient) {
        if (fileSocketClient != null) {
            String name = fileSocketClient.getName();
            return getLogTag() + " (" + name + ")  ";
        }
        return getLogTag();
    }

    /**
     * Same shape as the client variant, with the task id in parentheses; a null id falls back to
     * the plain tag.
     */
    private static String getLogTagByTaskId(String taskId) {
        if (taskId != null) {
            return getLogTag() + " (" + taskId + ")  ";
        }
        return getLogTag();
    }

    public static void print(String msg, Level level) {
        if (getPrinter() != null) {
            getPrinter().print(msg, level);
        }
    }

    /**
     * Tag and level pass through untouched; the fixed tag is not added here.
     */
    public static void print(String tag, String msg, Level level) {
        if (getPrinter() != null) {
            getPrinter().print(tag, msg, level);
        }
    }

    public static void print(String tag, Throwable e) {
        if (getPrinter() != null) {
            getPrinter().print(tag, e);
        }
    }

    public static void d(String msg, FileSocketClient2 fileSocketClient) {
        print(getLogTag(fileSocketClient) + msg, Level.DEBUG);
    }

    public static void i(String msg, FileSocketClient2 fileSocketClient) {
        print(getLogTag(fileSocketClient) + msg, Level.INFO);
    }

    public static void w(String msg, FileSocketClient2 fileSocketClient) {
        print(getLogTag(fileSocketClient) + msg, Level.WARNING);
    }

    public static void e(String msg, FileSocketClient2 fileSocketClient) {
        print(getLogTag(fileSocketClient) + msg, Level.ERROR);
    }


    public static void d(String msg, String taskId) {
        print(getLogTagByTaskId(taskId) + msg, Level.DEBUG);

    }

    public static void i(String msg, String taskId) {

        print(getLogTagByTaskId(taskId) + msg, Level.INFO);
    }

    public static void w(String msg, String taskId) {

        print(getLogTagByTaskId(taskId) + msg, Level.WARNING);
    }

    public static void e(String msg, String taskId) {

        print(getLogTagByTaskId(taskId) + msg, Level.ERROR);
    }

    /**
     * Logs the prefixed message at ERROR, then the throwable through its own printer call; neither
     * appears when the printer is null.
     */
    public static void e(String msg, String taskId, Throwable e) {
        print(getLogTagByTaskId(taskId) + msg, Level.ERROR);
        if (getPrinter() != null) {
            getPrinter().print(e);
        }
    }
}
