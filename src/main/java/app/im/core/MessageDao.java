/*
 * Gives static access to the MessageManager in MIMClient's manager registry. Each of the four
 * getters makes the same getManager call, so all of them return whatever the registry holds at
 * call time, and nothing is cached here.
 */
package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.MessageManager;

/**
 * Stored messages: the MessageManager that the manager registry holds.
 */
public final class MessageDao {

    /**
     * The private constructor keeps callers from making instances of this static-only holder.
     */
    private MessageDao() {
    }

    public static MessageManager getInstance() {
        return MIMClient.getManager(MessageManager.class);
    }

    public static MessageManager get() {
        return MIMClient.getManager(MessageManager.class);
    }

    public static MessageManager getManager() {
        return MIMClient.getManager(MessageManager.class);
    }

    public static MessageManager messageManager() {
        return MIMClient.getManager(MessageManager.class);
    }
}
