/*
 * Wraps the JDK's default thread factory. For each new thread it can set a name from a counter and
 * set the daemon flag, and instances can only be made through Builder.
 */
package com.drarezo.im.api.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory whose threads are named from a pattern ("Im-pool-%d" gives Im-pool-1, Im-pool-2,
 * ...) and may be daemons.
 */
public class BasicThreadFactory implements ThreadFactory {

    /**
     * Does the actual thread creation, so anything not overridden below keeps the default
     * factory's settings: non-daemon threads at normal priority.
     */
    private final ThreadFactory wrapped = Executors.defaultThreadFactory();
    /**
     * Atomic because newThread may be called from several threads at once.
     */
    private final AtomicLong count = new AtomicLong();
    private final String namingPattern;
    /**
     * Boxed so that null means the default daemon setting is kept.
     */
    private final Boolean daemon;

    private BasicThreadFactory(Builder builder) {
        this.namingPattern = builder.namingPattern;
        this.daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = wrapped.newThread(runnable);
        if (namingPattern != null) {
            // The counter is incremented before use, so "Im-session-%d" names the first thread
            // Im-session-1 and the second Im-session-2.
            thread.setName(String.format(namingPattern, count.incrementAndGet()));
        }
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        return thread;
    }

    public static class Builder {
        private String namingPattern;
        private Boolean daemon;

        public Builder namingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder later doesn't affect a
         * factory already built.
         */
        public BasicThreadFactory build() {
            return new BasicThreadFactory(this);
        }
    }
}
