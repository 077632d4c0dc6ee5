package com.branoro.mika.rest;

import com.branoro.mika.rest.result.MikaScene;
import com.drarezo.http.result.Result;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The assistant's requests to the service account's server: the scenes that a push or a chat can
 * invoke by their code.
 */
public interface MikaClient {

    @GET("mika/scene/list")
    Observable<Result<List<MikaScene>>> sceneList();
}
