/*
 * A Retrofit interface: each method maps to a path relative to the organisation client's base URL
 * and returns an RxJava Observable of the server's Result wrapper. Retrofit leaves out a @Query or
 * @Header argument that is null, so callers pass null for any filter they don't use. The methods
 * that take the FIELDS header let the caller choose how many user fields come back. The methods
 * without it leave that choice to the server.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.model.ContactGroup;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.Page;
import com.branoro.model.SearchPage;
import com.branoro.model.VCardExtInfo;
import com.branoro.rest.result.EmpExtInfo;
import com.branoro.rest.result.UserAccess;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The organisation server: users and departments, search, the user's contact groups and
 * contacts, and what the user may see. The fields header (OrgRequestHeaderBuilder) says which user
 * fields a reply holds; timestamp 0 asks for the current data.
 */
public interface OrgRestClient {

    String FIELDS = "fields";

    /**
     * Filters users by any mix of uids, department ids and employee ids; it sends no fields
     * header, so the server decides which user fields the reply holds.
     */
    @GET("emps/filter")
    Observable<Result<List<OrganizationUser>>> getEmps(@Query("uids") String uids, @Query("deptIds") String deptIds,
                                                       @Query("empIds") String empIds);

    /**
     * Overloads the filter call above; Retrofit picks the method by its Java signature, and this
     * one also sends the fields header and the app key on the "emps" path.
     */
    @GET("emps")
    Observable<Result<List<OrganizationUser>>> getEmps(@Header(FIELDS) String fields, @Query("appkey") String appKey,
                                                       @Query("uids") String uids, @Query("uid") String uid);

    /**
     * Like the uid lookup above, but it keys users by employee id; the uid argument is a separate
     * query value.
     */
    @GET("emps/empids")
    Observable<Result<List<OrganizationUser>>> getEmpsByEmpids(@Header(FIELDS) String fields, @Query("appkey") String appKey,
                                                               @Query("empIds") String empIds, @Query("uid") String uid);

    /**
     * A single user by employee id in the given department; pass timestamp 0 for the current data.
     */
    @GET("emp")
    Observable<Result<OrganizationUser>> getEmp(@Header(FIELDS) String fields, @Query("empId") String empId,
                                                @Query("deptId") String deptId, @Query("timestamp") long timestamp);

    /**
     * A single user looked up by uid and app key rather than by employee id; deptId and timestamp
     * work as in getEmp.
     */
    @GET("emp/uid")
    Observable<Result<OrganizationUser>> getEmpByUid(@Header(FIELDS) String fields, @Query("uid") String uid,
                                                     @Query("appkey") String appKey, @Query("deptId") String deptId,
                                                     @Query("timestamp") long timestamp);

    /**
     * The whole list of a department's users in one reply; pageEmpsByDept below returns the same
     * users in pages.
     */
    @GET("dept/emps")
    Observable<Result<List<OrganizationUser>>> getEmpsByDept(@Header(FIELDS) String fields, @Query("deptId") String deptId,
                                                             @Query("timestamp") long timestamp);

    @GET("dept/emps/page")
    Observable<Result<Page<OrganizationUser>>> pageEmpsByDept(@Query("deptId") String deptId, @Query("page") int page,
                                                              @Query("customSize") int customSize);

    /**
     * The child departments of parentId.
     */
    @GET("depts")
    Observable<Result<List<OrganizationDepart>>> getDepts(@Query("parentId") String parentId, @Query("timestamp") long timestamp,
                                                          @Query("pageSize") int pageSize);

    /**
     * One page of a department's users for the first, full load; the page number is the only
     * paging argument.
     */
    @GET("init/emps")
    Observable<Result<List<OrganizationUser>>> empsForInit(@Header(FIELDS) String fields, @Query("deptId") String deptId,
                                                           @Query("page") int page);

    @GET("init/depts")
    Observable<Result<List<OrganizationDepart>>> deptsForInit(@Query("parentId") String parentId, @Query("page") int page);

    /**
     * Unlike the other paged calls, search takes page and pageSize as long values.
     */
    @GET("search/emps")
    Observable<Result<SearchPage<OrganizationUser>>> search(@Header(FIELDS) String fields, @Query("keyword") String keyword,
                                                            @Query("page") long page, @Query("pageSize") long pageSize,
                                                            @Query("customSize") int customSize);

    @GET("search/depts")
    Observable<Result<SearchPage<OrganizationDepart>>> searchDept(@Query("keyword") String keyword, @Query("page") long page,
                                                                  @Query("pageSize") long pageSize, @Query("customSize") int customSize);

    @GET("access")
    Observable<Result<List<UserAccess>>> getUserAccessList();

    @GET("emp/detail/access")
    Observable<Result<VCardExtInfo>> checkUserDetailAccess(@Query("lang") String lang, @Query("empId") String empId);

    @GET("emp/ext")
    Observable<Result<EmpExtInfo>> getPersonalExtInfoObservable(@Query("appkey") String appKey, @Query("uid") String uid);

    /**
     * Sends the request body as it is; the caller builds the RequestBody and sets its content
     * type.
     */
    @POST("emp/phone/report")
    Observable<Result<Object>> report(@Body RequestBody body);

    @GET("groups")
    Observable<Result<List<ContactGroup>>> getListContactsGroupByEmpId();

    /**
     * A POST that carries its arguments in the query string and has no body.
     */
    @POST("group/remove")
    Observable<Result<Object>> removeGroup(@Query("appkey") String appKey, @Query("id") String id);

    /**
     * Adds the contact, identified by contactUid and contactAppkey, to the group groupId of the
     * user given by appkey and uid.
     */
    @POST("contact/add")
    Observable<Result<Object>> addContact(@Query("appkey") String appKey, @Query("uid") String uid,
                                          @Query("contactUid") String contactUid, @Query("contactAppkey") String contactAppKey,
                                          @Query("groupId") String groupId);

    /**
     * Takes no group id, unlike addContact.
     */
    @POST("contact/remove")
    Observable<Result<Object>> removeContact(@Query("appkey") String appKey, @Query("uid") String uid,
                                             @Query("contactUid") String contactUid, @Query("contactAppkey") String contactAppKey);
}
