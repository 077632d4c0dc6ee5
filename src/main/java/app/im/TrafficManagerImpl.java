/*
 * Holds a lazily created Netty global traffic shaping handler and reports its byte counters. The
 * byte counters and monitor return 0 or "" until getHandler has been called.
 */
package app.im;

import com.drarezo.im.api.manager.TrafficManager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TrafficManagerImpl implements TrafficManager {


    public GlobalTrafficShapingHandler handler;
    public ScheduledExecutorService executor;

    @Override
    public long cumulativeReadBytes() {
        return handler != null ? handler.trafficCounter().cumulativeReadBytes() : 0;
    }

    @Override
    public long cumulativeWrittenBytes() {
        return handler != null ? handler.trafficCounter().cumulativeWrittenBytes() : 0;
    }

    @Override
    public GlobalTrafficShapingHandler getHandler() {
        if (handler == null) {
            // A single-thread scheduler drives the handler's counter, which is checked every 1000
            // ms.
            executor = Executors.newScheduledThreadPool(1);
            handler = new GlobalTrafficShapingHandler(executor, 1000);
        }
        return handler;
    }


    @Override
    public String monitor() {
        return handler != null ? handler.trafficCounter().toString() : "";
    }

    @Override
    public void shutdown() {
        // Only stops the executor; handler stays set, so a later getHandler returns the same
        // handler instead of building a new one.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
