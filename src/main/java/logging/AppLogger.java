/*
 * A single eagerly built instance, reached through getInstance, forwards every level to MLog;
 * debug and info only call d and i, and the Object casts make each string call bind to MLog's
 * overload taking an Object.
 */
package logging;

import com.drarezo.log.MLog;

/**
 * The IM core's log, written through the app's MLog.
 */
public final class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        MLog.d((Object) msg);
    }

    public void debug(String msg) {
        d(msg);
    }

    public void i(String msg) {
        MLog.i((Object) msg);
    }

    public void info(String msg) {
        i(msg);
    }

    public void v(String msg) {
        MLog.v((Object) msg);
    }

    public void w(String msg) {
        MLog.w((Object) msg);
    }

    public void e(String msg) {
        MLog.e((Object) msg);
    }

    public void e(Throwable throwable) {
        MLog.e(throwable);
    }
}
