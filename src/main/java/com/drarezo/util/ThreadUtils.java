package com.drarezo.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared cached thread pool and hands their result back on the main thread.
 */
public final class ThreadUtils {

    private static final ExecutorService CACHED = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static <T> void executeByCached(final SimpleTask<T> task) {
        CACHED.execute(() -> {
            try {
                final T result = task.doInBackground();
                MAIN.post(() -> {
                    task.done = true;
                    if (!task.cancelled) task.onSuccess(result);
                });
            } catch (final Throwable throwable) {
                MAIN.post(() -> {
                    task.done = true;
                    if (!task.cancelled) task.onFail(throwable);
                });
            }
        });
    }

    public abstract static class SimpleTask<T> {

        private volatile boolean cancelled;
        private volatile boolean done;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void onFail(Throwable t) {
        }

        /** Called once by cancel(). */
        public void onCancel() {
        }

        /** Whether the task has run to its end. */
        public boolean isDone() {
            return done;
        }

        /** After this, neither onSuccess nor onFail is called. */
        public void cancel() {
            cancelled = true;
            onCancel();
        }
    }
}
