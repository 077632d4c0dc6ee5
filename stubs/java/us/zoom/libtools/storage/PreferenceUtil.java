/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.libtools.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's own settings, kept for the process. */
public class PreferenceUtil {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void saveBooleanValue(String key, boolean value) {
        VALUES.put(key, value);
    }
}
