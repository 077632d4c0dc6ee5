/*
 * Declares the app centre's requests as Retrofit calls that return RxJava Observables of the
 * server's Result wrapper, so each request is sent only when subscribed and the caller reads
 * success and data from the Result. The calls cover login, module lists and details, favourites
 * and their order, cards, comments and scores, adverts, workplace tags and cards, the app's
 * update, feedback and data erasure. Every path begins with a slash, so Retrofit resolves it
 * against the host of its base URL and drops any path the base URL carries.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.drarezo.mam.model.CommentAndScore;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.model.EditCardsInfo;
import com.branoro.map.sdk.model.EditTagsInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.model.PageInfo;
import com.branoro.map.sdk.model.TagCardInfo;
import com.branoro.map.sdk.model.UserTagInfo;
import com.branoro.map.sdk.model.WidgetCard;
import com.branoro.map.sdk.model.WorkplaceTagInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.rest.result.Snapshot;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit service of the app centre (MAM): modules, their comments and marks, the workplace's
 * cards and tags, adverts and the app's own update.
 */
public interface MapRestClient {

    /**
     * Form encoding puts uid and password in the POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("/mam/v5/user/login")
    Observable<Result<PwdLogin>> pwdLogin(@Field("uid") String uid, @Field("password") String password);

    @GET("/mam/v5/widgets")
    Observable<Result<GetWidgets>> getWidgets(@Query("withCard") boolean withCardInfo);

    @GET("/mam/v5/widgets/public")
    Observable<Result<GetWidgets>> getWidgetsWithoutToken(@Query("deviceId") String deviceId);

    /**
     * Retrofit URL-encodes the identifier before putting it in the path, so an identifier
     * containing a slash is sent as %2F and stays one path segment.
     */
    @GET("/mam/v5/widgets/{identifier}")
    Observable<Result<ModuleInfo>> getWidget(@Path("identifier") String identifier);

    @GET("/mam/v5/widgets/{identifier}/detail")
    Observable<Result<ModuleInfo>> getWidgetDetail(@Path("identifier") String identifier);

    /**
     * The caller builds the RequestBody, including its media type, and Retrofit sends it
     * unchanged.
     */
    @POST("/mam/v5/widgets/ids")
    Observable<Result<List<ModuleInfo>>> getWidgetsWithLangByIds(@Body RequestBody widgetIds);

    @FormUrlEncoded
    @POST("/mam/v5/favorites/add")
    Observable<Result> addFavorite(@Field("identifiers") String... identifiers);

    @FormUrlEncoded
    @POST("/mam/v5/favorites/remove")
    Observable<Result> removeFavorite(@Field("identifiers") String... identifiers);

    /**
     * The order of the arguments is the order sent, which is what the server sorts by.
     */
    @FormUrlEncoded
    @POST("/mam/v5/favorites/sort")
    Observable<Result> updateSort(@Field("identifiers") String... identifiers);

    /**
     * cards goes as one form field; its format is whatever the caller put in the string.
     */
    @FormUrlEncoded
    @POST("/mam/v5/cards/update")
    Observable<Result> updateCards(@Field("cards") String cards);

    @FormUrlEncoded
    @POST("/mam/v5/cards/favorite/add")
    Observable<Result> addFavCard(@Field("widgetIds") String... widgetIds);

    @FormUrlEncoded
    @POST("/mam/v5/cards/favorite/remove")
    Observable<Result> delFavCard(@Field("widgetIds") String... widgetIds);

    @GET("/mam/v5/widgets/{identifier}/score")
    Observable<Result<CommentAndScore>> getCommentAndScore(@Path("identifier") String identifier);

    /**
     * page is sent as is; which number the server treats as the first page is up to the server.
     */
    @GET("/mam/v5/widgets/{identifier}/comments")
    Observable<Result<CommentList>> getCommentList(@Path("identifier") String identifier, @Query("page") int page);

    /**
     * Same path as getCommentList, but POST: the HTTP method, not the path, decides between
     * reading and adding comments.
     */
    @FormUrlEncoded
    @POST("/mam/v5/widgets/{identifier}/comments")
    Observable<Result> addComment(@Path("identifier") String identifier, @Field("anonymous") boolean anonymous,
                                  @Field("content") String content);

    /**
     * Shares its path with getCommentAndScore; POST adds a score, GET reads it.
     */
    @FormUrlEncoded
    @POST("/mam/v5/widgets/{identifier}/score")
    Observable<Result> addScore(@Path("identifier") String identifier, @Field("anonymous") boolean anonymous,
                                @Field("score") int score);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null version sends no
     * version at all.
     */
    @GET("/mam/v5/widgets/{identifier}/snapshots")
    Observable<Result<List<Snapshot>>> getSnapshots(@Path("identifier") String identifier, @Query("version") String version);

    @GET
    Observable<Result<Object>> getFromUrl(@Url String url);

    @GET("/mam/v5/ad/home")
    Observable<Result<AdPage>> getHomePage();

    @GET("/mam/v5/ad/start")
    Observable<Result<List<AdPage.Advertisement>>> getStartPage();

    @GET("/mam/v5/ad/tag")
    Observable<Result<AdPage>> tagPage(@Query("tagIdentifier") String tagIdentifier);

    @GET("/mam/v5/workplace/page")
    Observable<Result<PageInfo>> getPageInfo(@Query("appKey") String appKey, @Query("pageCode") String pageCode);

    @GET("/mam/v5/workplace/tags")
    Observable<Result<WorkplaceTagInfo<UserTagInfo>>> getUserTags(@Query("configId") String configId);

    @GET("/mam/v5/workplace/tags/cards")
    Observable<Result<TagCardInfo<WidgetCard>>> getUserTagCard(@Query("configId") String configId,
                                                               @Query("tagIdentifier") String tagIdentifier);

    @POST("/mam/v5/workplace/tags/edit")
    Observable<Result<WorkplaceTagInfo<EditTagsInfo>>> userGetEditTagsInfo(@Body RequestBody body);

    /**
     * Each entry of headers becomes a header of this request only, sent along with the body the
     * caller built.
     */
    @POST("/mam/v5/workplace/tags/save")
    Observable<Result<Boolean>> saveUserTags(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/mam/v5/workplace/cards/edit")
    Observable<Result<TagCardInfo<EditCardsInfo>>> userGetEditCardsInfo(@Body RequestBody body);

    /**
     * Same form as saveUserTags: caller-supplied headers plus a caller-built body.
     */
    @POST("/mam/v5/workplace/cards/save")
    Observable<Result<Boolean>> saveCardInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @FormUrlEncoded
    @POST("/mam/v5/workplace/cards/delete")
    Observable<Result> deleteUserCard(@Field("id") String id);

    @GET("/mam/v5/app/update")
    Observable<Result<CheckUpdate>> checkUpdate();

    @GET("/mam/v5/app/loginHref")
    Observable<Result<List<LoginHref>>> getLoginHref(@Query("appKey") String appKey);

    /**
     * Two overloads share this path: this one sends only the advise part.
     */
    @Multipart
    @POST("/mam/v5/feedback")
    Observable<Result<Object>> addFeedback(@Part("advise") RequestBody advise);

    @Multipart
    @POST("/mam/v5/feedback")
    Observable<Result<Object>> addFeedback(@Part("advise") RequestBody advise, @Part MultipartBody.Part... files);

    /**
     * The two calls below report back on one erase request, named by its requestId.
     */
    @GET("/mam/v5/dataErase/waitingExecute")
    Observable<Result<List<DataEraseInfo>>> waitingExecute(@Query("deviceId") String deviceId, @Query("appKey") String appKey);

    @FormUrlEncoded
    @POST("/mam/v5/dataErase/complete")
    Observable<Result> dataEraseComplete(@Field("requestId") String requestId);

    @FormUrlEncoded
    @POST("/mam/v5/dataErase/error")
    Observable<Result> dataEraseError(@Field("requestId") String requestId, @Field("errorInfo") String errorInfo);
}
