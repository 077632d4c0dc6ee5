package com.drarezo.mail;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Use this to throttle an action that is triggered frequently.
 * <p>
 * Throttle algorithm:
 *
 * <p>
 * We start with the minimum delay (DEFAULT_MIN_DELAY, 150ms by default). Every time the action is scheduled within
 * 500ms (PING_WINDOW_MS) of the previous call we double the delay, but never beyond the maximum delay
 * (DEFAULT_MAX_DELAY, 2500ms by default). If a timer is already pending nothing else happens, otherwise the timer
 * is scheduled to call the provided runnable after the current delay.
 *
 * Say 2 secs have passed and no update events arrived since. When we get the next update, we are outside PING_WINDOW_MS,
 * so in this case we reset the timer delay to the minimum delay.
 * </p>
 */
public class Throttle {
    public final DateUtils clock;

    public final Handler handler;
    public int delay;
    public final int minDelay;
    public final int maxDelay;
    public long lastTime;
    public Timer timer;
    public final String tag;  // used for debug
    public final Runnable action;
    public ThrottleTask timerTask;
    public static final boolean DEBUG = false;

    public static final int PING_WINDOW_MS = 500;  // a ping within this many ms will double the throttle time
    public static final int DEFAULT_MIN_DELAY = 150;
    public static final int DEFAULT_MAX_DELAY = 2500;

    public Throttle(final String tag, final Runnable action, Handler handler) {
        this(tag, action, handler, DEFAULT_MIN_DELAY, DEFAULT_MAX_DELAY);
    }

    public Throttle(final String tag, final Runnable action, Handler handler, int minDelay, int maxDelay) {
        this(tag, action, handler, minDelay, maxDelay, DateUtils.INSTANCE);
    }

    /**
     * Equal delays are allowed and keep the delay fixed. A max below the min is rejected.
     */
    public Throttle(String tag, Runnable action, Handler handler, int minDelay, int maxDelay, DateUtils clock) {
        if (maxDelay < minDelay) {
            throw new IllegalArgumentException();
        }
        this.tag = tag;
        this.action = action;
        this.clock = clock;
        this.handler = handler;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.delay = minDelay;
    }

    public class ThrottleTask extends TimerTask {
        /**
         * Checked again when the posted runnable runs, so a cancel between the timer firing and
         * the handler running still suppresses the action.
         */
        public boolean cancelled = false;

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        /**
         * Runs on the Timer's background thread, so the action is posted to run on the handler's
         * thread instead.
         */
        @Override
        public void run() {
            handler.post(new PostTask());
        }

        // Runs the action on the handler's thread unless the task was cancelled meanwhile
        public class PostTask implements Runnable {
            @Override
            public void run() {
                // Cleared before the action runs, so the action can schedule the next run.
                if (timerTask == ThrottleTask.this) {
                    timerTask = null;
                }
                if (!cancelled) {
                    action.run();
                }
            }
        }
    }

    /**
     * cancel() also sets the flag, so a run already posted to the handler skips the action.
     */
    public void cancelPending() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public final void logThrottle(String event) {
        Log.d("MailSDK", "Throttle: [" + tag + "] " + event);
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getDelay() {
        return delay;
    }

    public final boolean isScheduled() {
        return (timerTask != null);
    }

    /**
     * The delay grows on every call, even while a task is pending. Only a call with nothing
     * pending starts a timer with the current delay.
     */
    public void schedule() {
        updateDelay();
        if (!isScheduled()) {
            timerTask = new ThrottleTask();
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(timerTask, delay);
        }
    }

    /**
     * Example with the defaults: calls 100ms apart give 300, 600, 1200, 2400, then 2500, since
     * 4800 is capped. A gap over 500ms resets to 150.
     */
    public void updateDelay() {
        long now = clock.getCurrentTime();
        if (now - lastTime <= PING_WINDOW_MS) {
            delay *= 2;
            if (delay >= maxDelay) {
                delay = maxDelay;
            }
        } else {
            delay = minDelay;
        }
        lastTime = now;
    }

}
