/*
 * Retrofit endpoints of the translation service: getTransRes posts params as the request body, and
 * getSupportLan posts a form field named target; both return Result-wrapped data as Observables.
 */
package com.drarezo.tanslate

import com.drarezo.http.result.Result
import com.drarezo.start.bean.LanguageItemBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TranslateRestClient {
    @POST("getTransRes")
    fun trans(@Body msgData: TranslateParams): Observable<Result<TranslateResult>>

    @FormUrlEncoded
    @POST("getSupportLan")
    fun getSupportLan(@Field("target") target: String): Observable<Result<MutableList<LanguageItemBean>>>

}
