/*
 * A Retrofit service for paging roaming chat history and for searching roam messages, each
 * returning an RxJava Observable of an ImResult wrapper.
 */
package com.drarezo.search.rest;

import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.rest.ImResult;
import com.drarezo.search.bean.RoamSearchResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchClient {
	/**
	 * Pages forward in ascending order starting from beginId, 20 messages per call; Retrofit
	 * merges the fixed query string with the sApp, sId and beginId parameters.
	 */
	@GET("messages/queryRoamingMessagesWithUidV2?sort=asc&max=20&from=a&type=1")
	Observable<ImResult<List<ImBizMessage>>> queryRoamingDownChatMessages(@Query("sApp") String clid, @Query("sId") String cid, @Query("beginId") String beginId);

	/**
	 * The same endpoint paging backward, in descending order up to endId.
	 */
	@GET("messages/queryRoamingMessagesWithUidV2?sort=desc&max=20&from=a&type=1")
	Observable<ImResult<List<ImBizMessage>>> queryRoamingUpChatMessages(@Query("sApp") String clid, @Query("sId") String cid, @Query("endId") String endId);

	/**
	 * The SearchRequest is sent as the POST body.
	 */
	@POST("imm/v5/app/messages/search")
	Observable<ImResult<RoamSearchResponse>> searchRoam(@Body SearchRequest request);
}
