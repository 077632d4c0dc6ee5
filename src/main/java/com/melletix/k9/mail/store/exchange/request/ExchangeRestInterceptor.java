/*
 * OkHttp interceptor that adds an Authorization bearer header to each request when a token is
 * available, and otherwise passes the request through unchanged.
 */
package com.melletix.k9.mail.store.exchange.request;

import android.text.TextUtils;

import com.drarezo.mail.utils.DrareZoMailHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ExchangeRestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		// The token is read on every call, so a new token applies to the next request without
		// rebuilding the client.
		String token = DrareZoMailHelper.Companion.getAccessToken();
		// A null or empty token sends the original request with no Authorization header at all.
		if (!TextUtils.isEmpty(token)) {
			Request newRequest = originalRequest.newBuilder()
					.addHeader("Authorization", "Bearer " + token).build();
			return chain.proceed(newRequest);
		} else {
			return chain.proceed(originalRequest);
		}
	}
}
