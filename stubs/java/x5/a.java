/*
 * Stand-in for the push manager of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package x5;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import a6.c;

/**
 * The push manager; the phone's OPPO push service is played here: it is there on OPPO phones
 * only, issues a token on register and takes it back on unRegister.
 */
public class a {
    private static final a INSTANCE = new a();
    private c callback;
    private String token;
    private final List<String> tags = new ArrayList<>();
    private final List<String> aliases = new ArrayList<>();

    public static a b0() {
        return INSTANCE;
    }

    /** Registers with the app's key and secret; the callback's n gets the token or an error. */
    public synchronized void O(Context context, String appKey, String appSecret, c callback) {
        this.callback = callback;
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER) || appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.n(-1, null);
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.n(0, token);
    }

    public synchronized void unRegister() {
        token = null;
        if (callback != null) {
            callback.b(0);
        }
    }

    /** Subscribes tags. */
    public synchronized void b(List<String> list) {
        tags.addAll(list);
    }

    /** Unsubscribes tags. */
    public synchronized void d(List<String> list) {
        tags.removeAll(list);
    }

    /** Sets aliases. */
    public synchronized void F(List<String> list) {
        aliases.addAll(list);
    }

    /** Removes an alias. */
    public synchronized void y(String alias) {
        aliases.remove(alias);
    }
}
