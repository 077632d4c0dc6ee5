package com.drarezo.favorites

import com.drarezo.http.result.Result
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The favourites back end, relative to BuildConfigHelper.mamApi().
 */
interface FavoritesClient {

    /**
     * Saves one favourite; the result's data is its id.
     */
    @FormUrlEncoded
    @POST("mam/v5/app/favorite/add")
    fun addFavorite(
        @Field("mip") mip: String?,
        @Field("username") userName: String?,
        @Field("favoriteType") type: Int,
        @Field("favoriteSubtype") subtype: Int,
        @Field("title") title: String?,
        @Field("content") content: String,
        @Field("sourceName") sourceName: String?
    ): Observable<Result<String>>

    /**
     * Each id goes as one "id" field.
     */
    @FormUrlEncoded
    @POST("mam/v5/app/favorite/delete")
    fun delFavorite(@Field("id") vararg id: String): Observable<Result<Any>>

    /**
     * One page of the user's favourites, newest first, filtered by FavoritesParam.
     */
    @GET("mam/v5/app/favorite/list")
    fun getFavoriteList(@QueryMap params: FavoritesParam): Observable<Result<Page>>
}
