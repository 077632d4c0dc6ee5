package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenuInfo;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The service-account back end (SnConfig's sn host): search, the list of all accounts, one
 * account and its menus, subscribing, sending a text to an account, a push history, and the
 * assistant's receiving report.
 */
public interface SnRestClient {

    @GET("service/search")
    Observable<Result<ServiceSearchResult>> searchService(@Query("keywords") String keywords, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("service/all")
    Observable<Result<ServicePage>> getServiceAll(@Query("pageNo") int pageNo);

    @GET("service/detail")
    Observable<Result<ServiceInfo>> getServiceById(@Query("sid") String sid);

    @GET("service/menu")
    Observable<Result<List<ServiceMenuInfo>>> getMenu(@Query("sid") String sid);

    @GET("subscribe/list")
    Observable<Result<List<ServiceInfo>>> getSubscribed();

    @FormUrlEncoded
    @POST("subscribe/add")
    Observable<Result<Object>> subscribe(@Field("sid") String sid);

    @FormUrlEncoded
    @POST("subscribe/del")
    Observable<Result<Object>> unsubscribe(@Field("sid") String sid);

    @FormUrlEncoded
    @POST("message/send")
    Observable<Result<Object>> sendText(@Field("sid") String sid, @Field("content") String content);

    @GET("push/history")
    Observable<Result<ServiceHistoryPage>> getHistory(@Query("sid") String sid, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("beforePushId") String beforePushId);

    @FormUrlEncoded
    @POST("assistant/report")
    Observable<Result> assistantReport(@Field("sid") String sid, @Field("clientType") int clientType);

    /** A GET of a full address (push messages name theirs), with the given query parameters. */
    @GET
    Observable<Result<JsonElement>> queryFromUrl(@Url String url, @QueryMap Map<String, Object> params);
}
