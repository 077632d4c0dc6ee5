/*
 * Every print overload ends in MLog: the level form maps ERROR, WARNING and INFO to e, w and i,
 * and the other forms either funnel into it or call MLog.e directly.
 */
package logprinter;

import com.drarezo.imfile.api.logger.Level;
import com.drarezo.imfile.api.logger.LogPrinter;
import com.drarezo.log.MLog;

/**
 * Writes the IM file transfer's log into the app's log file, at the level it was given.
 */
public class LogFilePrinter implements LogPrinter {

    @Override
    public void print(String msg, Level level) {
        // A null level makes this switch throw a NullPointerException.
        switch (level) {
            case ERROR:
                MLog.e((Object) msg);
                break;
            case WARNING:
                MLog.w((Object) msg);
                break;
            case INFO:
                MLog.i((Object) msg);
                break;
            default:
                MLog.d((Object) msg);
                break;
        }
    }

    @Override
    public void print(String tag, String msg, Level level) {
        // Tag and message are joined by one space, so "Upload" and "done" log as "Upload done".
        print(tag + " " + msg, level);
    }

    @Override
    public void print(String tag, Throwable e) {
        MLog.e((Object) tag);
        MLog.e(e);
    }

    @Override
    public void print(Throwable e) {
        MLog.e(e);
    }
}
