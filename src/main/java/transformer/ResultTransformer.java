package transformer;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Lets successful Results through and turns the others into their error (McHttpException, or
 * AccessTokenExpiredException for an expired token).
 */
public class ResultTransformer<R extends Result<?>> implements ObservableTransformer<R, R> {

    @Override
    public ObservableSource<R> apply(Observable<R> upstream) {
        return upstream.concatMap(result -> {
            McHttpException e = ErrorHandler.toException(result);
            return e == null ? Observable.just(result) : Observable.<R>error(e);
        });
    }
}
