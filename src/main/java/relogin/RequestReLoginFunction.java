package relogin;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;

import io.reactivex.Observable;

/**
 * The app's way to log in again when a server says the access token has expired: with the saved
 * account, through the user centre (MucSdk.autoLogin). Emits the login's result when it succeeded;
 * when it fails, the expired-token error stands.
 */
public class RequestReLoginFunction extends AbsRequestReLoginFunction<Result<LoginInfo>> {

    @NonNull
    @Override
    public Observable<Result<LoginInfo>> requestReLogin(@NonNull AccessTokenExpiredException e) {
        return MucSdk.getInstance().autoLogin().map(result -> {
            if (result == null || !result.isSuccess()) {
                throw e;
            }
            return result;
        });
    }
}
