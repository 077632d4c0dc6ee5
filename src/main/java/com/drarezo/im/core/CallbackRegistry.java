/*
 * Static map from request sequence number to pending callback; both methods lock on the class.
 */
package com.drarezo.im.core;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public static Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * Removes the entry as it reads it, so each callback is returned at most once, and an unknown
     * sq returns null.
     */
    public static synchronized Callback take(int sq) {
        Callback e = callbacks.get(sq);
        callbacks.remove(sq);
        return e;
    }

    public static synchronized void register(int sq, Callback callBack) {
        callbacks.put(sq, callBack);
    }
}
