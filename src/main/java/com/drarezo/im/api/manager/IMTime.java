/*
 * Keeps one process-wide offset between the server clock and the device clock and adds it to every
 * time reading. fix measures the offset from the first message whose timestamp has as many digits
 * as local milliseconds, then keeps it for good; currentTimeMillis and currentIMDate add it to the
 * local clock.
 */
package com.drarezo.im.api.manager;

import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.TimeListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.core.ListenerRegistry;

import app.im.core.Logger;

import java.util.Date;

/**
 * 时间管理
 */
public class IMTime {

    private static boolean hasFixed = false;
    private static long offset = 0L;

    public static Date currentIMDate() {
        Date date = new Date();
        date.setTime(date.getTime() + offset);
        return date;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static void fix(IMMessage message) {
        if (!hasFixed) {
            try {
                // 仅在时间戳位数与本地毫秒时间一致时才计算偏移
                if (String.valueOf(message.getTimestamp()).length() == String.valueOf(System.currentTimeMillis()).length()) {
                    // A server stamp 1000 ms ahead of the local clock gives offset 1000. A
                    // 10-digit seconds stamp fails the length test against 13 local digits, which
                    // leaves offset at 0 and hasFixed false.
                    offset = message.getTimestamp() - System.currentTimeMillis();
                    Logger.getInstance().info("offset=" + offset + " ms");
                    hasFixed = true;
                }
            } catch (Exception e) {
                Logger.getInstance().error(e);
            }
        }
        // Runs on every call, even after the offset is kept or when this message was skipped, so
        // each TimeListener receives the flag and offset on the main thread every time.
        ListenerRegistry.builder().from(TimeListener.class).onMainThread().subscribe((ImListener listener) -> ((TimeListener) listener).fix(hasFixed, offset));
    }

    public static long getOffset() {
        return offset;
    }

    public static boolean isFixed() {
        return hasFixed;
    }
}
