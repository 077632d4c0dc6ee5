package registry;

import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.core.ListenerRegistry;

/**
 * Takes a listener out of the IM listener registry.
 */
public final class ListenerRemover {

    private ListenerRemover() {
    }

    public static void remove(ImListener listener) {
        ListenerRegistry.getInstance().unregister(listener);
    }
}
