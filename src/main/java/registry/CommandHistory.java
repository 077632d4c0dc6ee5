package registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM core's live managers and clients, kept under their type's name.
 */
public final class CommandHistory {

    private static final ConcurrentHashMap<String, Object> INSTANCES = new ConcurrentHashMap<>();

    private CommandHistory() {
    }

    public static void put(String name, Object instance) {
        INSTANCES.put(name, instance);
    }

    public static Object get(String name) {
        return INSTANCES.get(name);
    }

    public static Object remove(String name) {
        return INSTANCES.remove(name);
    }
}
