package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.UserManager;

/**
 * Users: the UserManager that the manager registry holds.
 */
public final class UserManagerImpl {

    private UserManagerImpl() {
    }

    public static UserManager getInstance() {
        return MIMClient.getManager(UserManager.class);
    }
}
