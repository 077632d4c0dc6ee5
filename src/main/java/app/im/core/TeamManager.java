/*
 * Gives static access to the GroupManager in MIMClient's manager registry. Each of the four
 * getters makes the same getManager call, so they are interchangeable, and none of them caches the
 * result.
 */
package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.GroupManager;

/**
 * Teams: the GroupManager that the manager registry holds.
 */
public final class TeamManager {

    /**
     * The private constructor keeps callers from making instances of this static-only holder.
     */
    private TeamManager() {
    }

    public static GroupManager getInstance() {
        return MIMClient.getManager(GroupManager.class);
    }

    public static GroupManager get() {
        return MIMClient.getManager(GroupManager.class);
    }

    public static GroupManager instance() {
        return MIMClient.getManager(GroupManager.class);
    }

    public static GroupManager getGroupManager() {
        return MIMClient.getManager(GroupManager.class);
    }
}
