package com.drarezo.sysconfig;

import com.drarezo.http.result.Result;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The configuration server's client: the configuration entries in scope for this platform, app
 * and version.
 */
public interface SysConfigService {

    @GET("mc/v5/sys/config/scope")
    Observable<Result<List<ServerInfoResult>>> getServersScope(@Query("platform") String platform,
                                                              @Query("appKey") String appKey,
                                                              @Query("version") String version);
}
