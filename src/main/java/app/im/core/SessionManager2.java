/*
 * Gives static access to the SessionManager in MIMClient's manager registry. Each of the four
 * getters makes the same getManager call, so choosing one over another changes nothing, and no
 * result is cached.
 */
package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SessionManager;

/**
 * The session list: the SessionManager that the manager registry holds.
 */
public final class SessionManager2 {

    /**
     * The private constructor keeps callers from making instances of this static-only holder.
     */
    private SessionManager2() {
    }

    public static SessionManager getInstance() {
        return MIMClient.getManager(SessionManager.class);
    }

    public static SessionManager get() {
        return MIMClient.getManager(SessionManager.class);
    }

    public static SessionManager instance() {
        return MIMClient.getManager(SessionManager.class);
    }

    public static SessionManager sessionManager() {
        return MIMClient.getManager(SessionManager.class);
    }
}
