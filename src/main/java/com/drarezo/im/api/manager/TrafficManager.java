package com.drarezo.im.api.manager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

/**
 * Counts the bytes the IM socket reads and writes.
 */
public interface TrafficManager {

    long cumulativeReadBytes();

    long cumulativeWrittenBytes();

    GlobalTrafficShapingHandler getHandler();

    String monitor();

    void shutdown();
}
