package payload;

/**
 * Data of syncWithdraws: the messages withdrawn after lastSyncSq are asked for.
 */
public class SyncWithdrawData {
    private final long lastSyncSq;

    public SyncWithdrawData(long lastSyncSq) {
        this.lastSyncSq = lastSyncSq;
    }
}
