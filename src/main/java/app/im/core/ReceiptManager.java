package app.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.TidManager;

/**
 * Message receipts (tids) sent back to the server: the TidManager that the manager registry holds.
 */
public final class ReceiptManager {

    private ReceiptManager() {
    }

    public static TidManager getInstance() {
        return MIMClient.getManager(TidManager.class);
    }
}
