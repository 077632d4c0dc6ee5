package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SettingManager;

/**
 * Local settings and the user's server cache: the SettingManager that the manager registry holds.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static SettingManager getInstance() {
        return MIMClient.getManager(SettingManager.class);
    }

    public static SettingManager get() {
        return MIMClient.getManager(SettingManager.class);
    }
}
