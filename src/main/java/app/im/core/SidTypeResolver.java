/*
 * Gives static access to the SidManager in MIMClient's manager registry. Each of the five getters
 * makes the same getManager call, so they are interchangeable, and each call asks the registry
 * again.
 */
package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;

/**
 * Session id types: the SidManager that the manager registry holds.
 */
public final class SidTypeResolver {

    /**
     * The private constructor keeps callers from making instances, so callers use only the static
     * getters, which all give the same result.
     */
    private SidTypeResolver() {
    }

    public static SidManager getInstance() {
        return MIMClient.getManager(SidManager.class);
    }

    public static SidManager get() {
        return MIMClient.getManager(SidManager.class);
    }

    public static SidManager instance() {
        return MIMClient.getManager(SidManager.class);
    }

    public static SidManager getSidManager() {
        return MIMClient.getManager(SidManager.class);
    }

    public static SidManager sidManager() {
        return MIMClient.getManager(SidManager.class);
    }
}
