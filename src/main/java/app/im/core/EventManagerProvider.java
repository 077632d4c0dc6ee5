package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.EventManager;

/**
 * Posts IM file events: the EventManager that the manager registry holds.
 */
public final class EventManagerProvider {

    private EventManagerProvider() {
    }

    public static EventManager getInstance() {
        return MIMClient.getManager(EventManager.class);
    }

    public static EventManager get() {
        return MIMClient.getManager(EventManager.class);
    }
}
