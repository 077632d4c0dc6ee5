package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.MailConfig;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * Retrofit service of the app centre's system settings: the mail providers' settings.
 */
public interface SysRestClient {

    @GET("/mam/v5/sys/mail/config")
    Observable<Result<MailConfig>> getEmailConfig();

    @GET("/mam/v5/sys/mail/configs")
    Observable<Result<List<MailConfig>>> getMultiEmailConfig();
}
