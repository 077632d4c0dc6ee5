package cache;

import registry.CommandHistory;

/**
 * Drops a manager or client that the IM core keeps, so the next use builds a fresh one.
 */
public final class ModuleCacheCleaner {

    private ModuleCacheCleaner() {
    }

    public static void removeCache(String name) {
        CommandHistory.remove(name);
    }
}
