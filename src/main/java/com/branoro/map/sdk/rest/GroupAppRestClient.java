/*
 * Declares the group chat's app requests as Retrofit calls, each returning an RxJava Observable of
 * the server's Result wrapper, so nothing is sent until the Observable is subscribed. The three
 * group lookups name the group by the groupId query parameter.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.GroupAdminApps;
import com.branoro.map.sdk.model.GroupAppInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the apps a group chat shows.
 */
public interface GroupAppRestClient {

    /**
     * refresh goes into the query string as the text true or false.
     */
    @GET("/mam/v5/group/apps")
    Observable<Result<List<GroupAppInfo>>> get(@Query("groupId") String groupId, @Query("refresh") boolean refresh);

    @GET("/mam/v5/group/apps/admin")
    Observable<Result<GroupAdminApps>> getAdminApps(@Query("groupId") String groupId);

    @GET("/mam/v5/group/apps/user")
    Observable<Result<List<GroupAppInfo>>> getUserApps(@Query("groupId") String groupId);

    /**
     * Retrofit repeats an array query parameter once per element, so ids a and b are sent as
     * widgetIds=a&widgetIds=b.
     */
    @GET("/mam/v5/widgets/byIds")
    Observable<Result<List<ModuleInfo>>> getWidgetByIds(@Query("widgetIds") String[] widgetIds);

    /**
     * The request object is written as the body by whatever converter the Retrofit instance was
     * built with.
     */
    @POST("/mam/v5/group/apps/save")
    Observable<Result<Object>> save(@Body GroupAppInfo.SaveRequest request);
}
