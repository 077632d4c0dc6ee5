package com.drarezo.im.core;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public static Map<Integer, Callback2> callbacks = new HashMap<>();

    /**
     * Removes on read, so each callback fires at most once per sequence number; later lookups
     * return null.
     */
    public static synchronized Callback2 take(int sq) {
        Callback2 e = callbacks.get(sq);
        callbacks.remove(sq);
        return e;
    }

    public static synchronized void register(int sq, Callback2 callBack) {
        callbacks.put(sq, callBack);
    }
}
