/*
 * Declares the Retrofit endpoints of the Exchange REST API, each one a POST relative to the base
 * URL set in ExchangeOkhttp. Each request object is serialized as the body, and the reply is
 * returned unparsed as a ResponseBody inside an RxJava Observable.
 */
package com.melletix.k9.mail.store.exchange.request

import com.melletix.k9.mail.store.exchange.model.MailListBodyBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ExchangeRestClient {
    /**
     * Only this endpoint sets the JSON Content-Type header explicitly; the others rely on the
     * converter's default.
     */
    @Headers("Content-Type: application/json")
    @POST("API/Email/searchMessage")
    fun getMailDataList(@Body bean: MailListBodyBean): Observable<ResponseBody?>

    @POST("API/Email/Messages/unread")
    fun getFolderUnRead(@Body bean: FolderUnreadRequest): Observable<ResponseBody?>

    @POST("API/Email/setReadMarks")
    fun setReadMarks(@Body bean: MarkMessagesReadOrFlaggedRequest): Observable<ResponseBody?>

    @POST("API/Email/setFlags")
    fun setFlags(@Body bean: MarkMessagesReadOrFlaggedRequest): Observable<ResponseBody?>

    @POST("API/Email/moveMessages")
    fun moveMessagesToDel(@Body bean: MoveOrCopyMessagesRequest): Observable<ResponseBody?>

    @POST("API/Email/deleteMessages")
    fun deleteMail(@Body bean: DeleteMessageRequest): Observable<ResponseBody?>
}
