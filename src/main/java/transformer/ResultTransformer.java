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
public class ResultTransformer<T> implements ObservableTransformer<Result<T>, Result<T>> {

    @Override
    public ObservableSource<Result<T>> apply(Observable<Result<T>> upstream) {
        return upstream.concatMap(result -> {
            McHttpException e = ErrorHandler.toException(result);
            return e == null ? Observable.just(result) : Observable.<Result<T>>error(e);
        });
    }
}
