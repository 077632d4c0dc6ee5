/*
 * Holds one lazily created TeamBean whose TeamRestClient is built through RetrofitRegistry against
 * rootUrl with a 30-second read timeout, on the first call to getRestClient and reused afterwards.
 */
package com.branoro.bean;

import androidx.annotation.NonNull;

import com.drarezo.http.core.RetrofitRegistry;
import com.branoro.rest.TeamRestClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TeamBean {
    public static TeamBean instance;
    public String rootUrl;
    public TeamRestClient restClient;

    public TeamBean() {
    }

    public static TeamBean getInstance(@NonNull String rootUrl) {
        // rootUrl is used only on the first call; later calls with a different URL get the first
        // instance and its URL.
        if (instance == null)
            instance = new TeamBean(rootUrl);
        return instance;
    }

    public TeamBean(String rootUrl) {
        this();
        this.rootUrl = rootUrl;
    }

    public TeamRestClient getRestClient() {
        // The client is built on first use and cached, so setting rootUrl after that has no effect
        // on it.
        if (restClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS);
            restClient = new RetrofitRegistry.ServiceBuilder()
                    .setClient(builder).setBaseUrl(rootUrl)
                    .create(TeamRestClient.class);
        }
        return restClient;
    }


}
