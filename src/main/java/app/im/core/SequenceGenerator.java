package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SqManager;

/**
 * Request sequence numbers: the SqManager that the manager registry holds.
 */
public final class SequenceGenerator {

    private SequenceGenerator() {
    }

    public static SqManager getInstance() {
        return MIMClient.getManager(SqManager.class);
    }

    public static SqManager get() {
        return MIMClient.getManager(SqManager.class);
    }
}
