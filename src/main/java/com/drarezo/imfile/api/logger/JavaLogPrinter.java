package com.drarezo.imfile.api.logger;

/**
 * FileLog's printer until the app sets its own: errors and warnings to standard error, the rest
 * to standard output.
 */
public class JavaLogPrinter implements LogPrinter {
    @Override
    public void print(String msg, Level level) {
        if (level == Level.ERROR || level == Level.WARNING) {
            System.err.println(level + " " + msg);
        } else {
            System.out.println(level + " " + msg);
        }
    }

    @Override
    public void print(String tag, String msg, Level level) {
        print(tag + " " + msg, level);
    }

    @Override
    public void print(String tag, Throwable e) {
        System.err.println(tag);
        e.printStackTrace();
    }

    @Override
    public void print(Throwable e) {
        e.printStackTrace();
    }
}
