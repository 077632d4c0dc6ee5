/*
 * Tests the Retrofit client built in setUp against a local RestServer that knows one account,
 * alice with password secret. The client's OkHttp builder adds the app's language interceptor and
 * stamps the shared token field on each request. The re-login function rewrites that field, so a
 * request resent after re-login carries the new token. The first test covers the language headers
 * and renewing an expired token; the second covers how a server's refusal reaches an McObserver.
 * tearDown closes the server after each test.
 */
package com.drarezo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.http.rx.ExpiredRetry;
import com.drarezo.http.rx.McObserver;
import com.drarezo.http.rx.NeverRequestReLoginFunction;
import com.drarezo.util.LocaleHelper;

import app.messages.LocalizedMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.http.GET;
import retrofit2.http.Query;
import stubs.core.RestServer;
import transformer.ResultTransformer;

/**
 * HTTP calls through the app's Retrofit registry against a stand-in server: the language headers,
 * logging in again when the token has expired, and a server's error reaching the observer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJobTest {

    /**
     * Retrofit turns each method into a GET relative to the server's base URL, with the annotated
     * parameters sent as query parameters.
     */
    interface UserClient {
        @GET("login")
        Observable<Result<String>> login(@Query("account") String account, @Query("password") String password);

        @GET("user")
        Observable<Result<Map<String, String>>> user(@Query("account") String account);
    }

    private RestServer server;
    private UserClient client;
    /**
     * Written by the re-login's map and read by the interceptor, which may run on another thread;
     * volatile makes the latest token visible there. Until a login stores one, String.valueOf
     * sends the text "null", so the first test's first user request is answered as expired and
     * leads to exactly one login.
     */
    private volatile String token;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The locale is set before any request, and the first test reads it back as the language
        // values the server echoes.
        LocaleHelper.setLocale(app, "en_US");
        server = new RestServer("alice", "secret");
        // The token interceptor runs on every request the client sends, so a request resent after
        // re-login reads the token field again; header() replaces any accessToken header already
        // on the request.
        OkHttpClient.Builder builder = OkHttpClientFactory.createBuilder()
                .addNetworkInterceptor(new McLanguageInterceptor(app))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("accessToken", String.valueOf(token)).build()));
        client = new RetrofitRegistry.ServiceBuilder().setClient(builder).setBaseUrl(server.baseUrl())
                .create(UserClient.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Logs in with the stored account and keeps the new token, as the app's re-login does. */
    private final AbsRequestReLoginFunction<Object> reLogin = new AbsRequestReLoginFunction<Object>() {
        @NonNull
        @Override
        public Observable<Object> requestReLogin(@NonNull AccessTokenExpiredException e) {
            // The assignment inside map both stores the new token and is the value emitted, so the
            // Observable signals that the login has finished.
            return client.login("alice", "secret").compose(new ResultTransformer<>())
                    .map(result -> token = result.getData());
        }
    };

    @Test
    public void anExpiredTokenLogsInAgainAndTheRequestCarriesTheAppLanguage() {
        // ExpiredRetry sits before ResultTransformer so that it receives the expired error from
        // the raw call and can answer it with reLogin.
        Result<Map<String, String>> result = client.user("alice")
                .compose(new ExpiredRetry<>(reLogin))
                .compose(new ResultTransformer<>())
                .blockingFirst();

        assertEquals("alice@example.com", result.getData().get("mail"));
        assertEquals("en_US", result.getData().get("language"));
        // The same locale echoed in two forms: underscore for the app's language, hyphen for the
        // Accept-Language value.
        assertEquals("en-US", result.getData().get("acceptLanguage"));
        assertEquals(1, server.logins());

        // A token that expires later is renewed again; one that can't be renewed fails the request.
        server.expireToken();
        // Only the login count matters here; the reply itself is not checked.
        client.user("alice").compose(new ExpiredRetry<>(reLogin)).blockingFirst();
        assertEquals(2, server.logins());
        server.expireToken();
        List<Throwable> errors = new ArrayList<>();
        // No blocking call is made, so the assertion that follows relies on the error being
        // delivered before subscribe returns.
        client.user("alice").compose(new ExpiredRetry<>(new NeverRequestReLoginFunction<>()))
                .subscribe(r -> { }, errors::add);
        assertTrue(errors.get(0) instanceof AccessTokenExpiredException);
        // Its message for the user comes from the bundle of the app's language.
        Application app = RuntimeEnvironment.getApplication();
        // The cast works because AccessTokenExpiredException is an McHttpException. Its error
        // code, as text, is the key into the message bundle; "?" would come back if the key were
        // missing.
        String code = String.valueOf(((McHttpException) errors.get(0)).getErrorCode());
        assertEquals("Your login has expired. Please log in again.",
                LocalizedMessages.getInstance(app).getMessages().getString(code, "?"));
        // Changing the locale makes the same getInstance call return the zh_CN bundle for the same
        // key.
        LocaleHelper.setLocale(app, "zh_CN");
        assertEquals("登录已过期，请重新登录", LocalizedMessages.getInstance(app).getMessages().getString(code, "?"));
    }

    @Test
    public void aServerErrorReachesTheObserverWithItsCodeAndIsShown() {
        // A direct login with no retry, so the user request is authorised and is refused only
        // because bob is not an account.
        token = client.login("alice", "secret").blockingFirst().getData();
        List<Throwable> failures = new ArrayList<>();
        List<Throwable> reported = new ArrayList<>();
        // The refused reply itself reaches the observer, as the signature screen hands it on.
        client.user("bob")
                .subscribe(new McObserver<Result<Map<String, String>>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(Result<Map<String, String>> result) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        failures.add(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                        reported.add(e);
                    }
                });

        // onFailed received the server's refusal as an McHttpException carrying the server's code.
        McHttpException e = (McHttpException) failures.get(0);
        assertEquals(RestServer.CODE_NO_SUCH_USER, e.getErrorCode());
        // The toast text is the server's own message for that code.
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
        // A server's own error is not a crash to report.
        assertFalse(reported.contains(e));
    }
}
