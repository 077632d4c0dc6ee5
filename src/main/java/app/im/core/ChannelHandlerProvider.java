package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.TrafficManager;

/**
 * The traffic counting channel handler of the IM sockets: the TrafficManager that the manager registry holds.
 */
public final class ChannelHandlerProvider {

    private ChannelHandlerProvider() {
    }

    public static TrafficManager getInstance() {
        return MIMClient.getManager(TrafficManager.class);
    }
}
