/*
 * Gives static access to the ChatManager in MIMClient's manager registry. Each of the four getters
 * makes the same getManager call, so they are interchangeable, and none of them keeps the result.
 */
package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.ChatManager;

/**
 * Sending over the IM connection: the ChatManager that the manager registry holds.
 */
public final class MessageSender {

    /**
     * The private constructor keeps callers from making instances, so access goes only through the
     * static getters.
     */
    private MessageSender() {
    }

    public static ChatManager getInstance() {
        return MIMClient.getManager(ChatManager.class);
    }

    public static ChatManager get() {
        return MIMClient.getManager(ChatManager.class);
    }

    public static ChatManager chatManager() {
        return MIMClient.getManager(ChatManager.class);
    }

    public static ChatManager getChatManager() {
        return MIMClient.getManager(ChatManager.class);
    }
}
