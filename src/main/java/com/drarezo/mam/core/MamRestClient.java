/*
 * Retrofit's description of the app centre's HTTP calls. Each annotation gives the verb and a path
 * starting with "/", which Retrofit resolves from the host root rather than from the base URL's
 * own path. Form-encoded POSTs send @Field values in the body, and GETs send @Query values in the
 * URL.
 */
package com.drarezo.mam.core;

import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.rest.result.FoundSetting;
import com.drarezo.http.result.Result;
import com.drarezo.mam.model.AppWidgets;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.mam.model.CommentPage;
import com.drarezo.mam.model.Template;
import com.drarezo.mam.model.UpdateInfo;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app centre's REST API under MamCoreImpl, on the paths of the map SDK's MapRestClient.
 */
public interface MamRestClient {

    /**
     * identifier is placed into the path, and anonymous goes into the form as true or false.
     */
    @FormUrlEncoded
    @POST("/mam/v5/widgets/{identifier}/comments")
    Observable<Result> addComment(@Path("identifier") String identifier, @Field("anonymous") boolean anonymous,
                                  @Field("content") String content);

    /**
     * Retrofit sends one "identifiers" form pair per array element; for example, two indexes give
     * identifiers=a&identifiers=b.
     */
    @FormUrlEncoded
    @POST("/mam/v5/favorites/add")
    Observable<Result<Boolean>> addFavor(@Field("identifiers") String[] identifiers);

    /**
     * The feedback text is sent under the form name "advise", not "content".
     */
    @FormUrlEncoded
    @POST("/mam/v5/feedback")
    Observable<Result> addFeedback(@Field("advise") String content);

    @FormUrlEncoded
    @POST("/mam/v5/widgets/{identifier}/score")
    Observable<Result> addScore(@Path("identifier") String identifier, @Field("score") int score);

    @GET("/mam/v5/app/update")
    Observable<Result<UpdateInfo>> checkUpdate();

    /**
     * The same path as addScore, but a GET, which reads the score and the comment count.
     */
    @GET("/mam/v5/widgets/{identifier}/score")
    Observable<Result<CommentAndScore>> getCommentAndScore(@Path("identifier") String identifier);

    @GET("/mam/v5/widgets/{identifier}/comments")
    Observable<Result<CommentPage>> getCommentList(@Path("identifier") String identifier, @Query("page") int page);

    @GET("/mam/v5/feedback/templates")
    Observable<Result<List<Template>>> getFeedbackTemplate();

    @GET("/mam/v5/found/setting")
    Observable<Result<FoundSetting>> getFoundSetting();

    @GET("/mam/v5/ad/home")
    Observable<Result<AdPage>> getHomePage();

    @GET("/mam/v5/ad/start")
    Observable<Result<AdPage>> getStartPage();

    @GET("/mam/v5/widgets")
    Observable<Result<AppWidgets>> getWidgets(@Query("category") String category);

    /**
     * The "public" path takes the device details as query values instead of a login.
     */
    @GET("/mam/v5/widgets/public")
    Observable<Result<AppWidgets>> getWidgetsWithoutToken(@Query("os") int os, @Query("deviceId") String deviceId,
                                                          @Query("appInfo") String appInfo);

    @FormUrlEncoded
    @POST("/mam/v5/favorites/remove")
    Observable<Result<Boolean>> removeFavor(@Field("identifiers") String[] identifiers);

    @FormUrlEncoded
    @POST("/mam/v5/favorites/sort")
    Observable<Result<Boolean>> sort(@Field("identifiers") String[] identifiers, @Field("folders") String[] folders);
}
