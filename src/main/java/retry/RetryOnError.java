package retry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For retryWhen: tries a failed request again up to three times, a second apart, then lets the
 * last error through.
 */
public class RetryOnError implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 3;
    private static final long DELAY_MILLIS = 1000;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(error -> retries.incrementAndGet() > MAX_RETRIES
                ? Observable.error(error)
                : Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS));
    }
}
