package relogin;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;

import io.reactivex.Observable;

/**
 * Logs the saved account in again when a request's access token has expired, so that the request
 * can be repeated with the new token. Without a saved login, or when the login fails, the request
 * fails with the expiry.
 */
public class RequestReLoginFunction extends AbsRequestReLoginFunction<Result<LoginInfo>> {

    @NonNull
    @Override
    public Observable<Result<LoginInfo>> requestReLogin(@NonNull AccessTokenExpiredException e) {
        if (!MucSdk.canLogin()) {
            return Observable.error(e);
        }
        return MucSdk.getInstance().autoLogin()
                .flatMap(result -> result.isSuccess() ? Observable.just(result) : Observable.<Result<LoginInfo>>error(e));
    }
}
