package com.drarezo.imfile.api.logger;

/**
 * Where FileLog writes; the app hands its own to FileSDK.setPrinter.
 */
public interface LogPrinter {
    void print(String msg, Level level);

    void print(String tag, String msg, Level level);

    void print(String tag, Throwable e);

    void print(Throwable e);
}
