package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.AndroidManager;

/**
 * The Android side of the IM core: the AndroidManager that the manager registry holds.
 */
public final class AndroidManagerProvider {

    private AndroidManagerProvider() {
    }

    public static AndroidManager getInstance() {
        return MIMClient.getManager(AndroidManager.class);
    }

    public static AndroidManager get() {
        return MIMClient.getManager(AndroidManager.class);
    }
}
