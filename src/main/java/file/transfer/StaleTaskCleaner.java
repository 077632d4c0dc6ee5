/*
 * Fails file transfers that stay marked pending for more than ten seconds. markPending records the
 * current time for a path and unmarkPending removes it. After start, a one-second timer runs
 * removeExpired, which reports each expired path that still has a TransferTaskManager task as an
 * error and then forgets the path. release stops the timer and clears all marks; start can be
 * called again afterwards.
 */
package file.transfer;

import com.drarezo.imfile.error.IMFileLocalError;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 清理长时间未收到响应的文件传输任务。
 * 任务超过 10 秒无响应则标记为失败并移除。
 */
public class StaleTaskCleaner {

    public static final long EXPIRE_MILLIS = 10 * 1000L;
    public static Map<String, Long> pendingTimes = new HashMap<>();

    private static Disposable timer;

    /**
     * Looks for expired keys once a second until release.
     */
    public static synchronized void start() {
        if (timer == null) {
            timer = Observable.interval(1, 1, TimeUnit.SECONDS).subscribe(tick -> removeExpired());
        }
    }

    public static synchronized void release() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        clearAll();
    }

    public static synchronized void removeExpired() {
        Set<String> set = pendingTimes.keySet();
        List<String> willRemove = new ArrayList<>();
        for (String key : set) {
            // Strictly greater: a mark made at 0 ms survives the check at 10000 ms and goes on the
            // next tick, so expiry takes between 10 and about 11 seconds.
            if (System.currentTimeMillis() - pendingTimes.get(key) > EXPIRE_MILLIS) {
                failStaleTask(key);
                willRemove.add(key);
            }
        }
        pendingTimes.keySet().removeAll(willRemove);
    }

    public static void clearAll() {
        pendingTimes.clear();
    }

    public static synchronized void unmarkPending(String filePath) {
        pendingTimes.remove(filePath);
    }

    public static synchronized void markPending(String filePath) {
        pendingTimes.put(filePath, System.currentTimeMillis());
    }

    public static void failStaleTask(String filePath) {
        if (TransferTaskManager.getDownloadTask(filePath) != null) {
            FileTransferManager.getInstance().onDownloadError(filePath, new IMFileLocalError("因为无响应,任务已被清除"));
        }
        if (TransferTaskManager.getUploadTask(filePath) != null) {
            FileTransferManager.getInstance().onUploadError(filePath, new IMFileLocalError("因为无响应,任务已被清除"));
        }
    }
}
