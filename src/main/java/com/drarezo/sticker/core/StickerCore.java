/*
 * Acts as the single process-wide entry point of the sticker library: init creates one instance
 * holding the application context, server URL and app key, and registers the built-in text
 * emoticons. Most operations call the lazily built StickerClient and wrap the call with
 * ReLoginRetry. On a successful Result they mirror the change into the local sticker database and
 * notify the optional StickerCallback. fetchPackageList manages its own subscription: it replaces
 * the stored packages from the server, then hands subscribers the locally stored list.
 * Interceptors must be added before the first getStickerClient call, and getInstance throws until
 * init has run.
 */
package com.drarezo.sticker.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.http.rx.NeverRequestReLoginFunction;
import com.drarezo.http.rx.OnHttpErrorNoReport;
import com.drarezo.log.MLog;
import com.drarezo.sticker.R;
import com.drarezo.sticker.database.StickerDaoAccess;
import com.drarezo.sticker.database.StickerDatabase;
import com.drarezo.sticker.database.StickerPackageRepository;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.emojicon.EmojiconHandler;
import com.drarezo.sticker.model.PackageRequest;
import com.drarezo.sticker.model.PackageSort;
import com.drarezo.sticker.model.PackageSortRequest;
import com.drarezo.sticker.model.ReplySticker;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerChange;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.sticker.model.TopCustomRequest;
import com.drarezo.sticker.ui.StickerCacheKey;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Pair;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * 类描述：表情核心库
 */

public final class StickerCore {
    /**
     * Written once under the class lock in init. It is volatile so the unlocked null checks in
     * init, getInstance and isInitialized see a fully constructed object.
     */
    public static volatile StickerCore instance;
    /**
     * Always the application context, taken in the constructor, so the instance does not hold on
     * to an Activity or other short-lived context passed to init.
     */
    public final Context context;
    public final String url;
    public final String appKey;
    /**
     * Read only when getStickerClient first builds the HTTP client. Interceptors added after that
     * are stored here but do not reach the client already cached in stickerClient.
     */
    public final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Built lazily by getStickerClient and then reused. destroy does not reset it.
     */
    public StickerClient stickerClient;
    /**
     * Set through setUserId and cleared to null by destroy.
     */
    public String userId;
    /**
     * May be null; each notification site below checks it before calling.
     */
    public StickerCallback callback;
    /**
     * Set only after a package-list response that succeeds with non-null data. It lets
     * fetchPackageList skip the network unless forced, and destroy resets it.
     */
    public boolean packageListFetched = false;
    /**
     * A style resource id, defaulting to the light sticker style.
     */
    @StyleRes
    public int theme = R.style.Sticker_Light;

    /**
     * Defaults to a NeverRequestReLoginFunction and can be replaced through
     * setRequestReLoginFunction.
     */
    public AbsRequestReLoginFunction<?> requestReLoginFunction = new NeverRequestReLoginFunction<>();

    /**
     * Private, so init is the only way to create the instance.
     */
    private StickerCore(@NonNull Context context, @NonNull String url, @NonNull String appKey) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.appKey = appKey;
    }

    /**
     * Throws IllegalStateException instead of returning null before init has run. Callers that
     * cannot be sure init ran should check isInitialized first.
     */
    public static StickerCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("must invoke init first");
        }
        return instance;
    }

    /**
     * Double-checked locking. The first check avoids taking the lock once the instance exists; the
     * second stops two threads that both saw null from creating two instances. Later calls with a
     * different URL or app key are ignored, because the existing instance is kept.
     */
    public static void init(@NonNull Application application, @NonNull String url, @NonNull String appKey) {
        if (instance == null) {
            synchronized (StickerCore.class) {
                if (instance == null) {
                    instance = new StickerCore(application, url, appKey);
                    // Runs only on the call that created the instance, so the emoticon table is
                    // registered once per process.
                    initEmojiconData();
                }
            }
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void render(ImageView imageView, Sticker sticker) {
        // Passes the Sticker object itself to Glide as the model. The StickerCacheKey signature,
        // built from the sticker id and update time, is mixed into Glide's cache key so cached
        // images are tied to both values. The loading drawable shows while the load runs and the
        // failed drawable replaces it on error.
        Glide.with(imageView.getContext())
                .load(sticker)
                .signature(new StickerCacheKey(imageView.getContext(), sticker.getId(), sticker.getUpdateTime()))
                .apply(new RequestOptions().placeholder(R.drawable.sticker_ic_loading).error(R.drawable.sticker_ic_loading_failed))
                .into(imageView);
    }

    public void setTheme(@StyleRes int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Only takes effect if called before the first getStickerClient call, which copies this list
     * into the HTTP client once.
     */
    public void addInterceptor(@NonNull Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Closes the database, asks both repositories to clear their instances, and resets the user
     * and the fetched flag so the next fetchPackageList goes to the network. The StickerCore
     * instance and its cached stickerClient stay, so init is not needed again.
     */
    public void destroy() {
        StickerDatabase.getDatabase(context).close();
        StickerRepository.obtain(context).clearInstance();
        StickerPackageRepository.obtain(context).clearInstance();
        userId = null;
        packageListFetched = false;
    }

    /**
     * Example: if getFilesDir() is /data/user/0/app/files, this returns
     * /data/user/0/app/files/sticker/ with a trailing separator, so callers can append a file name
     * directly.
     */
    public String getSavePath() {
        return context.getFilesDir().getPath() + File.separator + "sticker" + File.separator;
    }

    /**
     * Type 1 request: refers to an existing sticker by id. No file key, size, storage type or file
     * part is sent.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(String stickerId) {
        return addCustomEmoticon(1, null, null, stickerId, 0, 0, null);
    }

    /**
     * Type 2 request: refers to a file already stored on the server by its key. The size parts are
     * sent only when both width and height are positive.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(@NonNull String fileType, @NonNull String fileId, int width, int height) {
        return addCustomEmoticon(2, fileType, fileId, null, width, height, null);
    }

    /**
     * Type 3 request: uploads a local file. Width and height are passed as 0, so no size parts are
     * sent.
     */
    @NonNull
    public Observable<Result<Sticker>> addCustomEmoticon(@NonNull String fileType, @NonNull File file) {
        return addCustomEmoticon(3, fileType, null, null, 0, 0, file);
    }

    /**
     * Builds one multipart request from whichever arguments are present; TextUtils.isEmpty treats
     * empty strings like null. Example: type 2 with fileType "x", fileId "k1", 200 by 100 gives
     * the parts type=2, fileKey=k1, bigpicWidth=200, bigpicHeight=100 and storageType=x, in that
     * order.
     */
    @NonNull
    private Observable<Result<Sticker>> addCustomEmoticon(int type,
                                                          @Nullable String fileType,
                                                          @Nullable String fileId,
                                                          @Nullable String stickerId,
                                                          int bigPicWidth,
                                                          int bigPicHeight,
                                                          @Nullable final File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("type", String.valueOf(type));
        if (!TextUtils.isEmpty(stickerId)) {
            builder.addFormDataPart("emoticonId", String.valueOf(stickerId));
        }
        if (!TextUtils.isEmpty(fileId)) {
            builder.addFormDataPart("fileKey", fileId);
        }
        // Both sizes must be positive. If either is zero or negative, neither part is sent.
        if (bigPicWidth > 0 && bigPicHeight > 0) {
            builder.addFormDataPart("bigpicWidth", String.valueOf(bigPicWidth));
            builder.addFormDataPart("bigpicHeight", String.valueOf(bigPicHeight));
        }
        if (!TextUtils.isEmpty(fileType)) {
            builder.addFormDataPart("storageType", fileType);
        }
        // The file is sent under the form name file with its own file name. OkHttp reads its
        // content when the request body is written, not here.
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
            builder.addPart(MultipartBody.Part.createFormData("file", file.getName(), requestFile));
        }
        // No subscribeOn or observeOn is applied, so the caller picks the threads. The database
        // insert in doOnNext runs on whichever thread delivers the Result, before downstream
        // observers see it.
        return getStickerClient().addCustomEmoticon(builder.build())
                .compose(new ReLoginRetry<Result<Sticker>>())
                .doOnNext(new Consumer<Result<Sticker>>() {
                    @Override
                    public void accept(Result<Sticker> result) throws Exception {
                        // Only a successful Result touches the database and the callback. Failed
                        // Results still reach the subscriber unchanged.
                        if (result.isSuccess()) {
                            StickerDaoAccess.getStickerDao(context).insert(result.getData());
                            if (callback != null) {
                                callback.onCustomStickersLoaded(Collections.singletonList(result.getData()));
                            }
                        }
                    }
                });
    }

    /**
     * Sends the sticker ids in list order. On success it deletes the same Sticker objects from the
     * local table and passes them to the callback. An empty list still sends a request with no
     * ids.
     */
    public Observable<Result<Object>> removeCustomEmoticon(@NonNull final List<Sticker> stickers) {
        List<String> ids = new ArrayList<>();
        for (Sticker sticker : stickers) {
            ids.add(sticker.getId());
        }
        return getStickerClient().removeCustomEmoticon(new TopCustomRequest(ids))
                .compose(new ReLoginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.isSuccess()) {
                            StickerDaoAccess.getStickerDao(context).deleteStickers(stickers);
                            if (callback != null) {
                                callback.onEmoticonStickersLoaded(stickers);
                            }
                        }
                    }
                });
    }

    public Observable<Result<List<Integer>>> topCustomEmoticon(@NonNull final List<Sticker> stickers) {
        List<String> ids = new ArrayList<>();
        for (Sticker sticker : stickers) {
            ids.add(sticker.getId());
        }
        return getStickerClient().topCustomEmoticon(new TopCustomRequest(ids))
                .compose(new ReLoginRetry<Result<List<Integer>>>())
                .doOnNext(new Consumer<Result<List<Integer>>>() {
                    @Override
                    public void accept(Result<List<Integer>> result) throws Exception {
                        if (result.isSuccess()) {
                            // The server's data is read as new seq values, matched to the stickers
                            // by position. Example: stickers [a, b] with data [7, 8] set a.seq=7
                            // and b.seq=8. The data must hold at least as many entries as there
                            // are stickers, or get(i) throws and the stream ends in onError. The
                            // caller's Sticker objects are changed in place.
                            for (int i = 0; i < stickers.size(); i++) {
                                stickers.get(i).setSeq(result.getData().get(i));
                            }
                            // Saves through the repository rather than the DAO directly, storing
                            // the seq values just assigned.
                            StickerRepository.obtain(context).saveStickers(stickers);
                            if (callback != null) {
                                callback.onReplyStickersLoaded(stickers);
                            }
                        }
                    }
                });
    }

    /**
     * Deferred: the save runs only when subscribed, on the subscribing thread, and then emits
     * true. An exception from the save becomes onError instead.
     */
    public Observable<Boolean> insertLocalSticker(@NonNull final List<Sticker> stickers) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                StickerRepository.obtain(context).saveStickers(stickers);
                return true;
            }
        });
    }

    /**
     * Same deferred pattern for deletion. It works on the local table only; no server request is
     * made.
     */
    public Observable<Boolean> removeLocalSticker(@NonNull final List<Sticker> stickers) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StickerDaoAccess.getStickerDao(context).deleteStickers(stickers);
                return true;
            }
        });
    }

    @NonNull
    public Observable<Result<Object>> sortPackage(@NonNull final List<StickerPackage> packages) {
        List<PackageSort> packageSorts = new ArrayList<>(packages.size());
        // Assigns seq values in descending order, so the first package in the list gets the
        // highest number. Example: [A, B, C] gives A=2, B=1, C=0. An empty list sends an empty
        // sort request. The values are written onto the caller's packages before the request, so
        // they stay changed even if it fails; only the database write waits for success.
        int index = packages.size() - 1;
        for (StickerPackage stickerPackage : packages) {
            stickerPackage.setSeq(index);
            packageSorts.add(new PackageSort(stickerPackage.getId(), index));
            index--;
        }
        // The request carries the app key alongside the id-and-seq pairs built above.
        return getStickerClient().sortPackage(new PackageSortRequest(packageSorts, appKey))
                .compose(new ReLoginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.isSuccess()) {
                            StickerDaoAccess.getStickerPackageDao(context).updatePackages(packages);
                            if (callback != null) {
                                callback.onPackagesUpdated(packages);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the package id with the app key. On success it updates only the local row for that id
     * and reports the single package to the callback.
     */
    public Observable<Result<Object>> addEmoticonPackageToUser(final StickerPackage stickerPackage) {
        return getStickerClient().addEmoticonPackageToUser(new PackageRequest(stickerPackage.getId(), appKey))
                .compose(new ReLoginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.isSuccess()) {
                            //当添加到用户中时,要设置为可用
                            StickerDaoAccess.getStickerPackageDao(context).setUserAdded(stickerPackage.getId(), true);
                            if (callback != null) {
                                callback.onPackagesUpdated(Collections.singletonList(stickerPackage));
                            }
                        }
                    }
                });
    }

    /**
     * Mirror of addEmoticonPackageToUser, with the user-added flag cleared instead of set.
     */
    public Observable<Result<Object>> removeEmoticonPackageToUser(final StickerPackage stickerPackage) {
        return getStickerClient().removeEmoticonPackageToUser(new PackageRequest(stickerPackage.getId(), appKey))
                .compose(new ReLoginRetry<Result<Object>>())
                .doOnNext(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.isSuccess()) {
                            //从用户中移除时,要设置为不可用
                            StickerDaoAccess.getStickerPackageDao(context).setUserAdded(stickerPackage.getId(), false);
                            if (callback != null) {
                                callback.onPackagesUpdated(Collections.singletonList(stickerPackage));
                            }
                        }
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread, unlike the Observable-based methods.
     */
    public void insertReplySticker(List<ReplySticker> replyStickers) {
        StickerRepository.obtain(context).saveReplyStickers(replyStickers);
    }

    /**
     * Posts a StickerChange with FavPacketChange set to true to the repository's change LiveData,
     * so its observers can react.
     */
    public void notifyPackageChange() {
        StickerChange stickerChange = new StickerChange();
        stickerChange.setFavPacketChange(true);
        StickerRepository.obtain(context).getStickerChangeLiveData().postChange(stickerChange);
    }

    /**
     * Uses the same channel as notifyPackageChange but sets ForceUpdate instead, so observers can
     * tell the two kinds of change apart.
     */
    public void notifyForceUpdate() {
        StickerChange stickerChange = new StickerChange();
        stickerChange.setForceUpdate(true);
        StickerRepository.obtain(context).getStickerChangeLiveData().postChange(stickerChange);
    }

    /**
     * Delivery is bound to lifecycleOwner and stops when it is destroyed. LiveData.observe must be
     * called on the main thread.
     */
    public void observeCustomStickerIds(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super List<String>> observer) {
        StickerDaoAccess.getStickerDao(context).getCustomStickerIds().observe(lifecycleOwner, observer);
    }

    /**
     * Subscribes itself and returns nothing. Callers learn of completion only through action,
     * which runs on the main thread after the stream completes or fails, but not after disposal.
     */
    public void fetchPackageList(boolean force, @Nullable Runnable action) {
        final ClearableAction clearableAction = new ClearableAction(action);
        Observable<Result<List<StickerPackage>>> observable;
        // When a fetch has already succeeded and force is false, the network is skipped and an
        // empty Result goes through the same pipeline, so the local list is still read below.
        if (packageListFetched && !force) {
            observable = Observable.just(Result.empty());
        } else {
            // Network errors are handed to OnHttpErrorNoReport for a replacement stream instead of
            // passing straight to onError.
            observable = getStickerClient()
                    .getPackageList(appKey)
                    .compose(new ReLoginRetry<Result<List<StickerPackage>>>())
                    .onErrorResumeNext(new OnHttpErrorNoReport<Result<List<StickerPackage>>>(context));
        }
        // subscribeOn puts the request and the database work in doOnNext on an IO thread.
        // observeOn then moves doFinally and the observer callbacks to the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Result<List<StickerPackage>>>() {
                    @Override
                    public void accept(final Result<List<StickerPackage>> result) throws Exception {
                        // A Result that is not successful or has null data leaves the package
                        // table and the fetched flag unchanged.
                        if (result.isSuccess() && result.getData() != null) {
                            packageListFetched = true;
                            // deprecateAll and insertAll run in one database transaction, so the
                            // old packages are marked and the new list inserted as a single step.
                            StickerDatabase.Companion.getDatabase(context).runInTransaction(new Runnable() {
                                @Override
                                public void run() {
                                    StickerDaoAccess.getStickerPackageDao(context).deprecateAll();
                                    StickerDaoAccess.getStickerPackageDao(context).insertAll(result.getData());
                                }
                            });
                        }
                        // Runs on every emission, success or not. The Result is rewritten with
                        // code 0 and the full locally stored list, overriding whatever the server
                        // returned.
                        List<StickerPackage> stickerPackageList = StickerDaoAccess.getStickerPackageDao(context).queryForAll();
                        result.setCode(0);
                        result.setData(stickerPackageList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(clearableAction)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        clearableAction.clear();
                    }
                })
                .subscribe(new McObserver<Result<List<StickerPackage>>>(context) {
                    @Override
                    public void onSuccess(Result<List<StickerPackage>> result) throws Exception {
                        MLog.i("fetchPackageList success");
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e("get sticker package list error:" + e.getMessage());
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }
                });
    }

    /**
     * False until a fetch succeeds with data, and false again after destroy.
     */
    public boolean remotePackageListFetched() {
        return packageListFetched;
    }

    public void setRequestReLoginFunction(AbsRequestReLoginFunction<?> requestReLoginFunction) {
        this.requestReLoginFunction = requestReLoginFunction;
    }

    public AbsRequestReLoginFunction<?> getRequestReLoginFunction() {
        return requestReLoginFunction;
    }

    /**
     * Always ends with the reply stickers for ownerId as LiveData from the local store. The
     * Boolean is the isSuccess value of the emitted Result. When requestFromHttp is false, no
     * request is made and Result.empty() supplies that Boolean.
     */
    @NonNull
    public Observable<Pair<Boolean, LiveData<List<ReplySticker>>>> getReplyStickerList(@NonNull final String ownerId, boolean requestFromHttp) {
        Observable<Result<List<ReplySticker>>> resultObservable;
        if (requestFromHttp) {
            resultObservable = StickerRepository.obtain(context).fetchReplyStickers(ownerId);
        } else {
            resultObservable = Observable.just(Result.empty());
        }
        return resultObservable
                .onErrorResumeNext(new OnHttpErrorNoReport<Result<List<ReplySticker>>>(context))
                .map(new Function<Result<List<ReplySticker>>, Pair<Boolean, LiveData<List<ReplySticker>>>>() {
                    @Override
                    public Pair<Boolean, LiveData<List<ReplySticker>>> apply(@NotNull Result<List<ReplySticker>> result) throws Exception {
                        // The LiveData is obtained after the fetch step, so the caller gets it
                        // whether the request succeeded or OnHttpErrorNoReport replaced it.
                        return new Pair<>(result.isSuccess(), StickerRepository.obtain(context).getReplyStickers(ownerId));
                    }
                });
    }

    /**
     * Lazily builds the Retrofit service the first time it is needed. It copies the interceptors
     * registered so far into a new OkHttp client and uses the base URL given to init.
     */
    public StickerClient getStickerClient() {
        if (stickerClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            stickerClient = new RetrofitRegistry
                    .ServiceBuilder()
                    .setClient(builder)
                    .setBaseUrl(url)
                    .create(StickerClient.class);
        }
        return stickerClient;
    }

    /**
     * Shorthand with thumbnail 0.
     */
    public Call<ResponseBody> showBigPicByEmotionId(String emotionId) {
        return showBigPicByEmotionId(emotionId, 0);
    }

    /**
     * Returns an unexecuted Retrofit Call; nothing is sent until the caller runs execute or
     * enqueue on it.
     */
    public Call<ResponseBody> showBigPicByEmotionId(String emotionId, int thumbnail) {
        return getStickerClient().showBigPicByEmotionId(emotionId, thumbnail);
    }

    /**
     * Goes through the same client and interceptors as every other request.
     */
    public Call<ResponseBody> getFromUrl(@NonNull String url) {
        return getStickerClient().getFromUrl(url);
    }

    /**
     * Returns the client's Observable as is, without ReLoginRetry and without any local write or
     * callback.
     */
    public Observable<Result<Object>> saveReplySticker(Map<String, String> body) {
        return getStickerClient().saveReplySticker(body);
    }

    /**
     * Fills the shared EmojiconHandler table with fixed entries, each pairing a bracketed text
     * code with a drawable and that drawable's resource name. It is called only from init, while
     * the class lock is held.
     */
    private static void initEmojiconData() {
        EmojiconHandler.addEmojicon("[微笑]", R.drawable.smiley_weixiao, "smiley_weixiao");
        EmojiconHandler.addEmojicon("[眨眼]", R.drawable.smiley_zhayan, "smiley_zhayan");
        EmojiconHandler.addEmojicon("[偷笑]", R.drawable.smiley_touxiao, "smiley_touxiao");
        EmojiconHandler.addEmojicon("[调皮]", R.drawable.smiley_tiaopi, "smiley_tiaopi");
        EmojiconHandler.addEmojicon("[嘻嘻]", R.drawable.smiley_xixi, "smiley_xixi");
        EmojiconHandler.addEmojicon("[害羞]", R.drawable.smiley_haixiu, "smiley_haixiu");
        EmojiconHandler.addEmojicon("[汗]", R.drawable.smiley_han, "smiley_han");
        EmojiconHandler.addEmojicon("[流汗]", R.drawable.smiley_liuhan, "smiley_liuhan");
        EmojiconHandler.addEmojicon("[笑哭]", R.drawable.smiley_xiaoku, "smiley_xiaoku");
        EmojiconHandler.addEmojicon("[无语]", R.drawable.smiley_wuyu, "smiley_wuyu");
        EmojiconHandler.addEmojicon("[白眼]", R.drawable.smiley_baiyan, "smiley_baiyan");
        EmojiconHandler.addEmojicon("[捂脸]", R.drawable.smiley_wulian, "smiley_wulian");
        EmojiconHandler.addEmojicon("[擦泪]", R.drawable.smiley_calei, "smiley_calei");
        EmojiconHandler.addEmojicon("[大哭]", R.drawable.smiley_cry, "smiley_cry");
        EmojiconHandler.addEmojicon("[酷]", R.drawable.smiley_ku, "smiley_ku");
        EmojiconHandler.addEmojicon("[好的]", R.drawable.smiley_haode, "smiley_haode");
        EmojiconHandler.addEmojicon("[让我看看]", R.drawable.smiley_rangwokankan, "smiley_rangwokankan");
        EmojiconHandler.addEmojicon("[收到]", R.drawable.smiley_shoudao, "smiley_shoudao");
        EmojiconHandler.addEmojicon("[机智]", R.drawable.smiley_jizhi, "smiley_jizhi");
        EmojiconHandler.addEmojicon("[嘿哈]", R.drawable.smiley_heiha, "smiley_heiha");
        EmojiconHandler.addEmojicon("[委屈]", R.drawable.smiley_weiqu, "smiley_weiqu");
        EmojiconHandler.addEmojicon("[emm]", R.drawable.smiley_emm, "smiley_emm");
        EmojiconHandler.addEmojicon("[慌张]", R.drawable.smiley_huangzhang, "smiley_huangzhang");
        EmojiconHandler.addEmojicon("[懵逼]", R.drawable.smiley_mengbi, "smiley_mengbi");
        EmojiconHandler.addEmojicon("[嘘]", R.drawable.smiley_xu, "smiley_xu");
        EmojiconHandler.addEmojicon("[惊讶]", R.drawable.smiley_jingya, "smiley_jingya");
        EmojiconHandler.addEmojicon("[哦吼]", R.drawable.smiley_ohou, "smiley_ohou");
        EmojiconHandler.addEmojicon("[疑问]", R.drawable.smiley_yiwen, "smiley_yiwen");
        EmojiconHandler.addEmojicon("[叹气]", R.drawable.smiley_tanqi, "smiley_tanqi");
        EmojiconHandler.addEmojicon("[囧]", R.drawable.smiley_jiong, "smiley_jiong");
        EmojiconHandler.addEmojicon("[戴口罩]", R.drawable.smiley_daikouzhao, "smiley_daikouzhao");
        EmojiconHandler.addEmojicon("[裂开]", R.drawable.smiley_liekai, "smiley_liekai");
        EmojiconHandler.addEmojicon("[爱你]", R.drawable.smiley_aini, "smiley_aini");

        EmojiconHandler.addEmojicon("[GET]", R.drawable.smiley_get, "smiley_get");
        EmojiconHandler.addEmojicon("[NICE]", R.drawable.smiley_nice, "smiley_nice");
        EmojiconHandler.addEmojicon("[哇哦]", R.drawable.smiley_wao, "smiley_wao");
        EmojiconHandler.addEmojicon("[得意]", R.drawable.smiley_deyi, "smiley_deyi");
        EmojiconHandler.addEmojicon("[递茶]", R.drawable.smiley_dicha, "smiley_dicha");
        EmojiconHandler.addEmojicon("[干饭人]", R.drawable.smiley_ganfanren, "smiley_ganfanren");
        EmojiconHandler.addEmojicon("[摸鱼]", R.drawable.smiley_moyu, "smiley_moyu");
        EmojiconHandler.addEmojicon("[吃瓜]", R.drawable.smiley_chigua, "smiley_chigua");
        EmojiconHandler.addEmojicon("[气到拍桌]", R.drawable.smiley_qidaopaizhuo, "smiley_qidaopaizhuo");
        EmojiconHandler.addEmojicon("[滑稽]", R.drawable.smiley_huaji, "smiley_huaji");
        EmojiconHandler.addEmojicon("[令人头秃]", R.drawable.smiley_lingrentoutu, "smiley_lingrentoutu");
        EmojiconHandler.addEmojicon("[搓手手]", R.drawable.smiley_cuoshoushou, "smiley_cuoshoushou");
        EmojiconHandler.addEmojicon("[社会社会]", R.drawable.smiley_shehuishehui, "smiley_shehuishehui");
        EmojiconHandler.addEmojicon("[奥利给]", R.drawable.smiley_come_on, "smiley_come_on");
        EmojiconHandler.addEmojicon("[打call]", R.drawable.smiley_dacall, "smiley_dacall");
        EmojiconHandler.addEmojicon("[拍砖]", R.drawable.smiley_paizhuan, "smiley_paizhuan");
        EmojiconHandler.addEmojicon("[天使]", R.drawable.smiley_tianshi, "smiley_tianshi");
        EmojiconHandler.addEmojicon("[晕]", R.drawable.smiley_yun, "smiley_yun");
        EmojiconHandler.addEmojicon("[鄙视]", R.drawable.smiley_bishi, "smiley_bishi");
        EmojiconHandler.addEmojicon("[困]", R.drawable.smiley_kun, "smiley_kun");
        EmojiconHandler.addEmojicon("[再见]", R.drawable.smiley_bye, "smiley_bye");
        EmojiconHandler.addEmojicon("[拥抱]", R.drawable.smiley_yongbao, "smiley_yongbao");
        EmojiconHandler.addEmojicon("[摊手]", R.drawable.smiley_tanshou, "smiley_tanshou");
        EmojiconHandler.addEmojicon("[屎]", R.drawable.smiley_shi, "smiley_shi");
        EmojiconHandler.addEmojicon("[玫瑰]", R.drawable.smiley_meigui, "smiley_meigui");
        EmojiconHandler.addEmojicon("[拉通]", R.drawable.smiley_communicate, "smiley_communicate");
        EmojiconHandler.addEmojicon("[+1]", R.drawable.smiley_and_one, "smiley_and_one");
        EmojiconHandler.addEmojicon("[饮茶先啦]", R.drawable.smiley_yinchaxianla, "smiley_yinchaxianla");
        EmojiconHandler.addEmojicon("[狗头]", R.drawable.smiley_goutou, "smiley_goutou");
        EmojiconHandler.addEmojicon("[菜狗]", R.drawable.smiley_caigou, "smiley_caigou");
        EmojiconHandler.addEmojicon("[邪魅一笑]", R.drawable.smiley_xiemeiyixiao, "smiley_xiemeiyixiao");
        EmojiconHandler.addEmojicon("[牛啊]", R.drawable.smiley_sogood, "smiley_sogood");
        EmojiconHandler.addEmojicon("[猪猪]", R.drawable.smiley_zhuzhu, "smiley_zhuzhu");
        EmojiconHandler.addEmojicon("[放假]", R.drawable.smiley_holiday, "smiley_holiday");
        EmojiconHandler.addEmojicon("[红包]", R.drawable.smiley_red_packet, "smiley_red_packet");
        EmojiconHandler.addEmojicon("[爱心]", R.drawable.smiley_aixin, "smiley_aixin");
        EmojiconHandler.addEmojicon("[心碎]", R.drawable.smiley_xinsui, "smiley_xinsui");
        EmojiconHandler.addEmojicon("[酸了]", R.drawable.smiley_suanle, "smiley_suanle");
        EmojiconHandler.addEmojicon("[庆祝]", R.drawable.smiley_qingzhu, "smiley_qingzhu");
        EmojiconHandler.addEmojicon("[鼓掌]", R.drawable.smiley_applaud, "smiley_applaud");

        EmojiconHandler.addEmojicon("[握手]", R.drawable.smiley_woshou, "smiley_woshou");
        EmojiconHandler.addEmojicon("[抱拳]", R.drawable.smiley_baoquan, "smiley_baoquan");
        EmojiconHandler.addEmojicon("[拜托]", R.drawable.smiley_baituo, "smiley_baituo");
        EmojiconHandler.addEmojicon("[点赞]", R.drawable.smiley_like, "smiley_like");
        EmojiconHandler.addEmojicon("[踩]", R.drawable.smiley_cai, "smiley_cai");
        EmojiconHandler.addEmojicon("[上指]", R.drawable.smiley_shangzhi, "smiley_shangzhi");
        EmojiconHandler.addEmojicon("[下指]", R.drawable.smiley_xiazhi, "smiley_xiazhi");
        EmojiconHandler.addEmojicon("[OK]", R.drawable.smiley_ok, "smiley_ok");
        EmojiconHandler.addEmojicon("[加油]", R.drawable.smiley_jiayou, "smiley_jiayou");
        EmojiconHandler.addEmojicon("[比心]", R.drawable.smiley_bixin, "smiley_bixin");
        EmojiconHandler.addEmojicon("[闪亮]", R.drawable.smiley_shanliang, "smiley_shanliang");
    }

    /**
     * Wraps an optional Runnable so it can serve as the RxJava doFinally action yet be disarmed
     * with clear when the stream is disposed. A null runnable makes run do nothing.
     */
    public static final class ClearableAction implements Action {
        public Runnable runnable;

        public ClearableAction(Runnable runnable) {
            this.runnable = runnable;
        }

        public void clear() {
            runnable = null;
        }

        @Override
        public void run() {
            // Reads the field once into a local, so a clear that lands between the null check and
            // the call cannot cause a NullPointerException.
            Runnable runnable = this.runnable;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
