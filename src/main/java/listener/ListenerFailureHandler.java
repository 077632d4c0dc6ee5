package listener;

import com.drarezo.im.api.listener.TeamLoadedListener;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * The default bodies of {@link TeamLoadedListener} as static calls, for a listener that hands a
 * callback on to the default: like those bodies, each does nothing.
 */
public final class ListenerFailureHandler {

    private ListenerFailureHandler() {
    }

    public static void success(TeamLoadedListener listener, List<TeamInfo> teams) {
    }
}
