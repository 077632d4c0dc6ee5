/*
 * Declares the sticker HTTP endpoints as a Retrofit interface. Most calls return an RxJava
 * Observable wrapping a Result of the decoded payload. The two image downloads instead return a
 * Call of a raw ResponseBody marked @Streaming, so the body is read from the network as the caller
 * consumes it and is not held fully in memory. Request bodies are passed as typed objects, a raw
 * RequestBody or a string map.
 */
package com.drarezo.sticker.core;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.sticker.model.PackageRequest;
import com.drarezo.sticker.model.PackageSortRequest;
import com.drarezo.sticker.model.ReplySticker;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.sticker.model.TopCustomRequest;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation from these annotations; each path is resolved against the
 * base URL the Retrofit instance was configured with.
 */
public interface StickerClient {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;

    /**
     * 获取所有分组
     */
    @GET("emoticon/packageList")
    Observable<Result<List<StickerPackage>>> getPackageList(@Query("appKey") String appKey);

    /**
     * 获取表情包贴图
     */
    @GET("emoticon/showBigpicByEmotId")
    @Streaming
    Call<ResponseBody> showBigPicByEmotionId(@Query("id") String id, @Query("thumbnail") int type);

    @GET
    @Streaming
    Call<ResponseBody> getFromUrl(@Url String url);

    /**
     * 获取表情详情
     */
    @GET("emoticon/showEmoticonList")
    Observable<Result<List<Sticker>>> showEmoticonList(@Query("id") String packageId);

    /**
     * 添加表情包到关注列表
     */
    @POST("emoticon/addEmoticonPackageToUser")
    Observable<Result<Object>> addEmoticonPackageToUser(@Body PackageRequest request);

    /**
     * 从个人表情包取消关注
     */
    @POST("emoticon/removeEmoticonPackageToUser")
    Observable<Result<Object>> removeEmoticonPackageToUser(@Body PackageRequest request);

    /**
     * 获取个人自定义表情包
     */
    @GET("emoticon/listCustomEmoticon")
    Observable<Result<List<Sticker>>> listCustomEmoticon();

    /**
     * 收藏表情
     */
    @POST("emoticon/addCustomEmoticon")
    Observable<Result<Sticker>> addCustomEmoticon(@Body RequestBody body);

    /**
     * 移除表情
     */
    @POST("emoticon/removeCustomEmoticon")
    Observable<Result<Object>> removeCustomEmoticon(@Body @NonNull TopCustomRequest request);

    /**
     * 置顶表情
     */
    @POST("emoticon/topCustomEmoticon")
    Observable<Result<List<Integer>>> topCustomEmoticon(@Body @NonNull TopCustomRequest request);

    /**
     * 所有表情包排序
     */
    @POST("emoticon/sortPackage")
    Observable<Result<Object>> sortPackage(@Body PackageSortRequest request);

    /**
     * 获取回复表情列表
     */
    @GET("emoticon/reply/list")
    Observable<Result<List<ReplySticker>>> getReplyStickerList(@Query("mid") String mid);

    /**
     * 设置回复表情列表
     */
    @POST("emoticon/reply/save")
    Observable<Result<Object>> saveReplySticker(@Body Map<String, String> param);

}
