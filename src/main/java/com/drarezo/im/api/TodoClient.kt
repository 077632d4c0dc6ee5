/*
 * Declares Retrofit endpoints for to-do items built on messages. Adding and removing post a
 * request body the caller builds and return a Call of an ImResult string. The list is fetched by
 * GET as an RxJava Observable of ImBizMessage entries.
 */
package com.drarezo.im.api

import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.rest.ImResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface TodoClient {
    /**
     * 新增待办
     */
    @POST("pending/msg/rel/save")
    fun addTodo(@Body requestBody: RequestBody): Call<ImResult<String>>

    /**
     * 删除待办
     */
    @POST("pending/msg/rel/remove")
    fun deleteTodo(@Body requestBody: RequestBody): Call<ImResult<String>>

    /**
     * 获取我的待办列表
     */
    @GET("pending/msg/rel/myList")
    fun getTodoList(): Observable<ImResult<List<ImBizMessage>>>
}
