package logger;

/**
 * The app log's settings. In debug, each line also names the caller's file and line.
 */
public final class LogConfig {

    private static final LogConfig INSTANCE = new LogConfig();

    private volatile boolean debug = true;

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public LogConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
