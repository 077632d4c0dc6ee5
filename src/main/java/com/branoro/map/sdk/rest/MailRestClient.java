/*
 * Declares three mail-account configuration calls for Retrofit, each a POST that returns an RxJava
 * Observable of a Result wrapper; add and delete send their bean as the request body, and the list
 * call sends no body and yields MailAccountData entries.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.AddMailAccountBean;
import com.branoro.map.sdk.rest.result.DeleteMailBean;
import com.branoro.map.sdk.rest.result.MailAccountData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MailRestClient {
    /**
     * 邮件信息保存
     *
     * @param bean
     * @return 服务器响应结果
     */
    @POST("/mail/config/add")
    Observable<Result<String>> addMailData(@Body AddMailAccountBean bean);

    /**
     * 邮件配置删除
     *
     * @param bean
     * @return 服务器响应结果
     */
    @POST("/mail/config/delete")
    Observable<Result<String>> delMailData(@Body DeleteMailBean bean);

    /**
     * 获取邮箱配置列表
     *
     * @return 服务器响应结果
     */
    @POST("/mail/config/getList")
    Observable<Result<List<MailAccountData>>> getMailList();
}
