/*
 * Declares the Retrofit endpoints of the messaging backend: department groups, group types and
 * categories, roaming message history, group portraits, network and app access checks, and shared
 * group files. Relative paths resolve against the base URL the service was built with. Methods
 * that return Observable go through the RxJava 2 adapter and can be chained with ImFunction, which
 * turns a non-zero result code into an error. Methods that return Call are executed or enqueued by
 * the caller.
 */
package com.drarezo.im.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.im.api.model.CategoryTeams;
import com.drarezo.im.api.model.GroupTypeDetail;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.model.DepartmentGroup;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ImRestClient {

    String PREFIX = "roaming";

    @POST("group/createDeptGroup")
    @FormUrlEncoded
    Observable<ImResult<TeamInfo>> createDeptGroup(@Field("deptId") String deptId);

    @POST("group/deptGroupList")
    Observable<ImResult<List<DepartmentGroup>>> getDeptGroupList();

    @GET("messages/queryRoamingMessagesWithUidV2?from=a")
    Observable<ImResult<ImBizMessage>> queryRoamingMessagesWithUid(@Query("sId") String sId, @Query("beginId") String beginId, @Query("endId") String endId, @Query("beginTimestamp") long beginTimestamp, @Query("type") int type, @Query("sort") String sort, @Query("pageSize") int pageSize, @Query("pageNum") int pageNum, @Query("max") int max, @Query("subType") int[] subType, @Query("sApp") String sApp);

    /**
     * If haveDeptGroup or locale is null, that query parameter is left out.
     */
    @GET("groupType/get")
    Observable<ImResult<List<GroupTypeInfo>>> getTypeInfo(@Query("haveDeptGroup") Boolean haveDeptGroup, @Query("locale") String locale);

    @GET("groupType/groupTypeIsExist")
    Observable<ImResult<Boolean>> groupTypeExist(@Query("id") String id);

    @GET("group/category/list")
    Observable<ImResult<CategoryTeams>> getCategoryGroupList();

    /**
     * The result carries no typed payload, so callers check only its code and message.
     */
    @GET("group/category/add")
    Observable<ImResult> addCategory(@Query("teamId") String teamId);

    @GET("group/category/delete")
    Observable<ImResult> deleteCategory(@Query("teamId") String teamId);

    /**
     * This overload pages forward from a timestamp and the next one pages from a message id. Java
     * picks between them by the type of the third argument, long or String.
     */
    @GET("messages/queryRoamingMessagesWithUidV2?sort=asc&from=a")
    Observable<ImResult<List<ImBizMessage>>> queryRoamingChatMessages(@Query("sId") String sId, @Query("type") int type, @Query("beginTimestamp") long beginTimestamp, @Query("max") int max, @Query("subType") String subType, @Query("sApp") String sApp);


    @GET("messages/queryRoamingMessagesWithUidV2?sort=asc&from=a")
    Observable<ImResult<List<ImBizMessage>>> queryRoamingChatMessages(@Query("sId") String sId, @Query("type") int type, @Query("beginId") String beginId, @Query("max") int max, @Query("subType") String subType, @Query("sApp") String sApp);


    /**
     * Sorted descending, so it pages backward from endId; the caller must execute or enqueue the
     * returned Call.
     */
    @GET("messages/queryRoamingMessagesWithUidV2?sort=desc&from=a")
    Call<ImResult<List<ImBizMessage>>> getRoamingChatMessagesByEndId(@Query("sId") String sId, @Query("type") int type, @Query("endId") String endId, @Query("max") int max, @Query("subType") String subType, @Query("sApp") String sApp);

    /**
     * Call counterpart of the beginId overload of queryRoamingChatMessages.
     */
    @GET("messages/queryRoamingMessagesWithUidV2?sort=asc&from=a")
    Call<ImResult<List<ImBizMessage>>> getRoamingChatMessagesByBeginId(@Query("sId") String sId, @Query("type") int type, @Query("beginId") String beginId, @Query("max") int max, @Query("subType") String subType, @Query("sApp") String sApp);

    /**
     * Call counterpart of the timestamp overload of queryRoamingChatMessages.
     */
    @GET("messages/queryRoamingMessagesWithUidV2?sort=asc&from=a")
    Call<ImResult<List<ImBizMessage>>> getRoamingChatMessages(@Query("sId") String sId, @Query("type") int type, @Query("beginTimestamp") long beginTimestamp, @Query("max") int max, @Query("subType") String subType, @Query("sApp") String sApp);

    /**
     * Each depts element is sent as its own depts form field, and a null type is left out.
     */
    @FormUrlEncoded
    @POST("group/createByDepart")
    Observable<ImResult<TeamInfo>> createByDepart(@Field("appKey") String appKey, @Field("depts") String[] depts, @Field("name") String name, @Field("business_type") Integer type);


    /**
     * teamId is sent as a part named teamId. The file part has no name in the annotation, so
     * Retrofit requires it to be a MultipartBody.Part that carries its own headers.
     */
    @Multipart
    @POST("group/portrait/updateFile")
    Observable<ImResult<String>> uploadGroupHead(@Part("teamId") RequestBody teamId, @Part MultipartBody.Part file);

    @POST("security/checkCfgNetwork")
    Observable<ImResult<UserCfgNetwork>> checkCfgNetwork();

    /**
     * locale goes in the query string while the Gson converter serializes req as the JSON body.
     */
    @POST("groupType/getTypeInfoForApp")
    Observable<ImResult<List<GroupTypeDetail>>> getTypeInfoForApp(@Query("locale") String locale, @Body GroupTypeDetail.Request req);

    /**
     * The payload is left as an unparsed JsonElement for the caller to read.
     */
    @POST("access/getUserAppAccess")
    Observable<ImResult<JsonElement>> getAppAccess();

    @FormUrlEncoded
    @POST("access/getUserAppAccessByUid")
    Observable<ImResult<JsonElement>> getUserAppAccessByUid(@Field("appKey") String appKey, @Field("uid") String uid);

    /**
     * Paged search of a team's shared files by file name; the payload is returned as a raw
     * JsonObject.
     */
    @GET("group/file/search")
    Call<ImResult<JsonObject>> getGroupShareFile(@Query("team_id") String teamId, @Query("filename") String filename, @Query("pageno") int pageno, @Query("pagesize") int pagesize);

    /**
     * Request objects for this endpoint and saveGroupShareFile are serialized to JSON by the Gson
     * converter.
     */
    @POST("group/file/delete")
    Call<ImResult> deleteGroupShareFile(@Body RemoveTeamShareFileReq req);

    @POST("group/file/saveFileInfo")
    Call<ImResult<TeamShareFile>> saveGroupShareFile(@Body AddTeamShareFileReq req);
}
