/*
 * Lazily builds and caches two Retrofit SearchClient instances that differ only in base URL: one
 * uses the build-config API host and the other the IM client's immHost. Both use the same
 * interceptor chain and share the singleton's one logging interceptor. Each getter builds its
 * client on the first call and returns the cached client afterwards, so a Context passed on a
 * later call is not used.
 */
package com.drarezo.search.rest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.RetrofitRegistry;

import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.im.api.MIMClient;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SearchNetManager {
	private static SearchNetManager mSearchNetManager;
	private SearchClient mSearchClient;
	private SearchClient mIMMClient;

	private SearchNetManager() {
	}

	/**
	 * Both clients share this instance, so a level set while building one also applies to the
	 * other.
	 */
	public HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
		@SuppressLint("UsingALog")
		@Override
		public void log(String message) {
		}
	});

	public static SearchNetManager getInstance() {
		if (mSearchNetManager == null) {
			mSearchNetManager = new SearchNetManager();
		}
		return mSearchNetManager;
	}

	public SearchClient getClient(Context context) {
		if (mSearchClient == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// Logs bodies only when the application reports debug. Logging is added as an
			// application interceptor, so it runs before the network interceptors and does not see
			// headers they add.
			httpLoggingInterceptor.setLevel(BaseApplication.getInstance().isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			builder.addNetworkInterceptor(new MapRestInterceptor())
					.addNetworkInterceptor(new McLanguageInterceptor(context))
					.addInterceptor(httpLoggingInterceptor);
			String url = BuildConfigHelper.Companion.api();
			mSearchClient = new RetrofitRegistry.ServiceBuilder().setClient(builder)
					.setBaseUrl(url).create(SearchClient.class);

		}
		return mSearchClient;
	}

	public SearchClient getIMMClient(Context context) {
		if (mIMMClient == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			httpLoggingInterceptor.setLevel(BaseApplication.getInstance().isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			builder.addNetworkInterceptor(new MapRestInterceptor())
					.addNetworkInterceptor(new McLanguageInterceptor(context))
					.addInterceptor(httpLoggingInterceptor);
			String immhost = MIMClient.getBuilder().immHost;
			mIMMClient = new RetrofitRegistry.ServiceBuilder().setClient(builder)
					.setBaseUrl(immhost).create(SearchClient.class);
		}
		return mIMMClient;
	}
}
