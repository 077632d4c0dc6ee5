package listeners;

import com.drarezo.im.api.listener.TeamBulletinListener;
import com.drarezo.im.api.model.BulletinInfo;

/**
 * The default bodies of {@link TeamBulletinListener} as static calls, for a listener that hands a
 * callback on to the default: like those bodies, each does nothing.
 */
public final class ListenerNotifier {

    private ListenerNotifier() {
    }

    public static void notifyGetSuccess(TeamBulletinListener listener, String teamId, BulletinInfo info) {
    }
}
