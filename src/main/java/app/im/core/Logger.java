package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.LogManager;

/**
 * The IM core's log: the LogManager that the manager registry holds.
 */
public final class Logger {

    private Logger() {
    }

    public static LogManager getInstance() {
        return MIMClient.getManager(LogManager.class);
    }

    public static LogManager get() {
        return MIMClient.getManager(LogManager.class);
    }
}
