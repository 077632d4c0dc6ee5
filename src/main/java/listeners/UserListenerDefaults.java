package listeners;

import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.google.gson.JsonElement;

/**
 * The default bodies of {@link UserListener} as static calls, for a listener that hands a callback
 * on to the default: like those bodies, each does nothing.
 */
public final class UserListenerDefaults {

    private UserListenerDefaults() {
    }

    public static void avatarChange(UserListener listener, String account) {
    }

    public static void checkCfgNetwork(UserListener listener, UserCfgNetwork network) {
    }

    public static void refreshAccess(UserListener listener, JsonElement accessInfo) {
    }
}
