/*
 * Retrofit interface with two screenshot-action calls: one posts a prebuilt request body, the
 * other fetches screen configurations by app key and platform. Each reply arrives as an RxJava
 * Observable wrapping a Result.
 */
package com.drarezo.screenshot.http;

import com.drarezo.http.result.Result;
import com.drarezo.screenshot.model.ScreenConfig;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportClient {

    @POST("/mop/v5/app/actions/screenshot")
    Observable<Result<Object>> report(@Body RequestBody body);

    @GET("/mop/v5/app/actions/screenshot/config")
    Observable<Result<List<ScreenConfig>>> getConfig(@Query("appKey") String appKey, @Query("platform") int platform);
}
