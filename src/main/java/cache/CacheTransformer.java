package cache;

import com.branoro.model.BaseOrganizationUser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns what the local store holds for a request (the time it was saved, or the saved user) into
 * whether that copy is still fresh: saved, and no older than the expiry time, in milliseconds.
 */
public class CacheTransformer<T> implements ObservableTransformer<T, CacheTransformer.CacheStatus> {

    private final long expireTime;

    public CacheTransformer(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public ObservableSource<CacheStatus> apply(Observable<T> upstream) {
        return upstream.map(cached -> new CacheStatus(timestampOf(cached), expireTime));
    }

    private static long timestampOf(Object cached) {
        if (cached instanceof Long) {
            return (Long) cached;
        }
        if (cached instanceof BaseOrganizationUser) {
            return ((BaseOrganizationUser) cached).getTimestamp();
        }
        return 0L;
    }

    public static class CacheStatus {
        private final long timestamp;
        private final long expireTime;

        public CacheStatus(long timestamp, long expireTime) {
            this.timestamp = timestamp;
            this.expireTime = expireTime;
        }

        public boolean isCacheValid() {
            return timestamp > 0 && System.currentTimeMillis() - timestamp < expireTime;
        }
    }
}
