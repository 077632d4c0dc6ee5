/*
 * Looks up a module's task-count URL by identifier, requests it through one shared OkHttp client,
 * and hands the parsed count to a callback. initHttpClient builds that client once, with a network
 * interceptor that appends the current access token as a query parameter whenever one exists;
 * getTaskCount calls it before each request. Results and errors arrive on OkHttp's callback
 * thread. Errors are logged and shown as a short toast, and the callback is not called on any
 * failure path.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.rest.result.TaskCountResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TaskCountBean {

    public static OkHttpClient httpClient;

    public static void initHttpClient(Context context) {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addNetworkInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The token is read on every request, not when the client is built, so a token
                    // obtained after login is picked up; with no token the request goes out
                    // unchanged.
                    if (!TextUtils.isEmpty(MucSdk.accessToken())) {
                        HttpUrl url = request.url()
                                .newBuilder()
                                .addQueryParameter("accessToken", MucSdk.accessToken())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
            httpClient = builder.build();
        }
    }

    public static void getTaskCount(final Context context, String identifier, final CallBack callBack) {
        // Any exception from the module lookup or from building the request is only logged, with
        // no toast and no callback.
        try {
            String countUrl = ModuleDao.getInstance(context)
                    .queryForIdentifier(identifier).getTaskCountUrl();
            // A relative URL gets BuildConfigHelper.api() prepended; the "http" test also accepts
            // https URLs.
            if (!countUrl.startsWith("http")) {
                countUrl = BuildConfigHelper.api() + countUrl;
            }
            initHttpClient(context);
            Request request = new Request.Builder().url(countUrl).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    MLog.e(e);
                    ToastUtils.showShort(context, e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        // The HTTP status is not checked, so any body is handed to Gson; a parse
                        // failure lands in the catch below.
                        String json = response.body().string();
                        TaskCountResult result = new Gson().fromJson(json, TaskCountResult.class);
                        MLog.i(new Gson().toJson(result));
                        // A response without data, or a null callBack, ends silently.
                        if (result.getData() != null) {
                            if (callBack != null) {
                                callBack.count(result.getData().getCount());
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(context, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public interface CallBack {
        void count(String taskCount);
    }
}
