package com.drarezo.imfile.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers of file socket packets. A packet carries two bytes of it, so the number runs
 * from 1 to 0x7FFF and starts over.
 */
public class ProfileUtil {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static int incrementAndGet7f() {
        return SEQUENCE.updateAndGet(v -> v % 0x7FFF + 1);
    }
}
