/*
 * Keeps the organization directory (departments and employees) in a local OrmLite database and
 * refreshes it from the organization server through Retrofit and RxJava. It also applies the
 * current user's contact access rules, which decide which rows are visible. The cached lookups
 * share one chain: read a local record or timestamp, let CacheTransformer judge it against an
 * expiry, call the server only when it reports the cache invalid and the version is not 1, save a
 * successful reply inside a transaction with visibility applied, then answer from the database. A
 * full sync downloads a department package and then an employee package, imports their
 * length-delimited protobuf records, and recomputes visibility through commitAccessSettings. The
 * access rules are parsed once from a JSON list and kept in several fields until reset clears
 * them, and the syncing flag lets only one sync run until hideSyncLoading releases it.
 */
package com.branoro.core.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.drarezo.contacts.R;
import com.drarezo.http.core.UnsafeOkHttpClient;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.interceptor.CacheInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.aop.CustomAspect;
import com.drarezo.log.MLog;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.FileUtils;
import com.drarezo.util.PropertiesUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.URLParser;
import com.drarezo.util.ZipUtils;
import com.drarezo.filedownloader.FileDownloader;
import com.branoro.IOrgContext;
import com.branoro.core.OrganizationCore;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactGroupDao;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.UserDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.fragment.OrgProgressFragment;
import com.branoro.AppContextHolder;
import com.branoro.model.BaseOrganizationDepart;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.Page;
import com.branoro.model.PagerUserData;
import com.branoro.model.SearchPage;
import com.branoro.model.pb.PbOrganizationDept;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;
import com.branoro.rest.error.PageNotFoundException;
import com.branoro.rest.interceptor.OrgExtInterceptors;
import com.branoro.rest.interceptor.OrgInterceptor;
import com.branoro.rest.result.OnHttpError;
import com.branoro.rest.result.OrgExpiredRetry;
import com.branoro.rest.result.OrgObserver;
import com.branoro.rest.result.UserAccess;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import cache.CacheTransformer;
import download.DownloadListener2;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Holds the REST client, the four DAOs and the cached access-rule fields shared by all methods.
 * The context given to the constructor is also used as an IOrgContext, so it must implement that
 * interface.
 */
class OrganizationCoreImpl implements OrganizationCore,OrganizationCoreCompat{

    /**
     * Preference key for the yyyyMMdd day of the last full sync. commitAccessSettings(true) writes
     * it and orgHasNew compares it with today.
     */
    public static final String SYNC_DAY_KEY = "org_sync_day";
    /**
     * Response header that removeIfMd5Mismatch compares with the MD5 of the local package file.
     */
    public static final String CONTENT_MD5_HEADER = "Content-MD5";
    /**
     * These four keys store what commitAccessSettings last saved: the toString of the include and
     * exclude path lists, and the include and exclude user strings. syncOrganization compares them
     * with freshly built values to decide whether a download is needed.
     */
    public static final String DEPART_INCLUDE_KEY = "depart_include_str";
    public static final String USER_INCLUDE_KEY = "user_include_str";
    public static final String DEPART_EXCLUDE_KEY = "depart_exclude_str";
    public static final String USER_EXCLUDE_KEY = "user_exclude_str";

    public static final String PREF_NAME = "org_pref";
    /**
     * LAST_UPDATE_TIME_KEY receives the value stored under PRE_DOWNLOAD_TIME_KEY once an import
     * succeeds, so it holds the time the download started rather than the time the import
     * finished.
     */
    public static final String LAST_UPDATE_TIME_KEY = "sys_last_org_update_time";
    public static final String PRE_DOWNLOAD_TIME_KEY = "sys_last_org_pre_download_time";
    /**
     * Holds the raw access JSON saved by commitAccessSettings and returned by
     * getConfigContactAccess.
     */
    public static final String CONTACT_ACCESS_KEY = "contact_access";
    /**
     * Static, so once getFilesDirPath has resolved the directory, every instance reuses that path.
     */
    public static String filesDirPath = null;
    public final Context context;

    public final OrgRestClient restClient;
    public final IOrgContext orgContext;
    public final PropertiesUtils properties;
    /**
     * Guard for syncOrganization. compareAndSet sets it when a sync starts, and hideSyncLoading or
     * reset clears it.
     */
    public final AtomicBoolean syncing;

    public final DepartmentDao departmentDao;
    public final UserDao userDao;
    public final ContactGroupDao contactGroupDao;
    public final ContactUserMapDao contactUserMapDao;
    /**
     * Access-rule caches. A null value means the cache is not built yet; each getter fills its
     * field from getAccessList, and reset sets the fields back to null.
     */
    public List<String> includeDeptPaths;
    public List<String> hideDeptPaths;
    public List<String> hideUserIds;
    public List<String> includeUserIds;

    public String includeUsersStr;
    public String excludeUsersStr;
    public List<String> excludeDeptPaths;
    /**
     * Department ids taken from every segment of each include path. They are used by the
     * local-root check and by full-path visibility in showDeptsByCodes.
     */
    public Set<String> includeDeptIds;
    public final String orgServerUrl;
    public final String orgsUrl;
    public final String empsUrl;

    /**
     * Keys of the department visibility map whose value is true. setRootFlag fills this set once
     * while it is empty, and reset does not clear it.
     */
    public Set<String> rootDeptIds = new HashSet<>();
    public List<UserAccess> userAccesses;

    /**
     * Builds both package URLs by appending to the server URL. A base ending in '/' therefore
     * yields '<base>pb/orgs' and '<base>pb/emps'.
     */
    public OrganizationCoreImpl(Context context) {
        this.context = context;
        // The cast requires the supplied context to implement IOrgContext; any other context
        // throws ClassCastException here.
        orgContext = ((IOrgContext) context);
        orgServerUrl = orgContext.getOrgServerUrl();
        orgsUrl = orgServerUrl + "pb/orgs";
        empsUrl = orgServerUrl + "pb/emps";
        // Properties come from the raw org resource. Later reads of expire_time fall back to 21600
        // * 1000 ms, which is six hours, when the key is absent.
        properties = PropertiesUtils.readProperties(context, R.raw.org);
        syncing = new AtomicBoolean();

        departmentDao = OrgDaoFactory.getDepartmentDao(context);
        userDao = OrgDaoFactory.getUserDao(context);
        contactGroupDao = OrgDaoFactory.getContactGroupDao(context);
        contactUserMapDao = OrgDaoFactory.getContactUserMapDao(context);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Both interceptors are network interceptors, so OkHttp runs them only for requests that
        // actually reach the network. The CacheInterceptor's availability check is answered by
        // hasNetworkAccess, using this instance's context.
        client.addNetworkInterceptor(new OrgInterceptor(orgContext)).addNetworkInterceptor(new CacheInterceptor() {
            @Override
            public boolean isNetworkAvailable() {
                return hasNetworkAccess(OrganizationCoreImpl.this.context);
            }
        });

        // Extra interceptors registered in OrgExtInterceptors are added at the application level.
        // OkHttp runs application interceptors once per call, before any network interceptor.
        if (!(OrgExtInterceptors.get()).isEmpty()) {
            for (Interceptor interceptor : OrgExtInterceptors.get()) {
                client.addInterceptor(interceptor);
            }
        }

        // Attaches the HTTP cache to the builder before the builder is handed to Retrofit, so the
        // client built from it carries the cache.
        UnsafeOkHttpClient.setCache(this.context, client, null);
        // The Retrofit service uses the same base URL as the package URLs, with its own cache flag
        // turned off. Every REST call in this class goes through this service.
        restClient = new RetrofitRegistry.ServiceBuilder().setClient(client).setBaseUrl(orgContext.getOrgServerUrl()).setCacheEnabled(false).create(OrgRestClient.class);
    }

    /**
     * Runs on an io thread. It uses org.zip from the files directory when the file is present,
     * otherwise copies it out of the assets, then unzips it into the files directory. An unzip
     * error shows a toast and is logged but not rethrown, so the subscriber still receives the
     * file name and starts a forced sync. A failed asset copy skips the unzip and also ends in a
     * forced sync.
     */
    @SuppressLint("CheckResult")
    @Override
    public void unzipLocalOrgPackage() {
        Observable.just("org.zip").subscribeOn(Schedulers.io()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String fileName) throws Exception {
                String toFilePath = getFilesDirPath() + File.separator + fileName;
                File file = new File(toFilePath);
                boolean b = file.exists();
                // True when the file already exists, or when it was missing and the asset copy
                // returned a file. The copy is attempted only in the missing case.
                if (b || (!b && FileUtils.getAssetsFile(context, fileName, toFilePath) != null)) {
                    try {
                        ZipUtils.unzipFile(toFilePath, getFilesDirPath());
                    } catch (Exception e) {
                        showToast(R.string.tips_initialize_fail);
                        MLog.e(e);
                    }
                }
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                syncOrganization(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * Closes the shared OrgDatabaseHelper for this context. The DAOs held in fields were obtained
     * earlier and are not replaced here.
     */
    @Override
    public void redirect() {
        OrgDatabaseHelper.getHelper(context).close();
    }

    /**
     * Clears the sync guard and every cached access field, so the next getter call parses the
     * access JSON from orgContext again. rootDeptIds keeps its contents.
     */
    @Override
    public void reset() {
        syncing.set(false);
        userAccesses = null;
        includeUsersStr = null;
        excludeUsersStr = null;
        includeDeptPaths = null;
        includeUserIds = null;
        excludeDeptPaths = null;
        includeDeptIds = null;
        hideDeptPaths = null;
        hideUserIds = null;
    }

    /**
     * 组织数据是否有更新，天级别
     *
     * @return true:有，false:无
     */
    @Override
    public boolean orgHasNew() {
        // A missing stored day reads as null, which never equals today's yyyyMMdd string, so a
        // device that has never synced reports true. It reports false only after a sync on the
        // same calendar day.
        String day = config().getString(SYNC_DAY_KEY, null);
        return !TextUtils.equals(day, TimeUtil.formatMessageTime(System.currentTimeMillis(), "yyyyMMdd"));
    }

    /**
     * 重新生成权限过滤库
     *
     * @return 是否成功
     */
    @Override
    @WorkerThread
    public Observable<Boolean> accessFilter() {
        // The root department list is refreshed first, but only as a trigger; the emitted
        // departments are ignored and the CONTACT_USER_INCLUDE values are collected instead.
        return getDepartments(null).map(new Function<List<OrganizationDepart>, List<String>>() {
            @Override
            public List<String> apply(@NonNull List<OrganizationDepart> organizationDeparts) throws Exception {
                List<UserAccess> userAccessList = getAccessList();
                List<String> includeIds = new ArrayList<>();
                for (UserAccess access : userAccessList) {
                    if (TextUtils.equals("CONTACT_USER_INCLUDE", access.getCode())) {
                        includeIds.add(access.getValue());
                    }
                }
                return includeIds;
            }
        }).concatMap(new Function<List<String>, ObservableSource<List<OrganizationUser>>>() {
            @Override
            public ObservableSource<List<OrganizationUser>> apply(@NonNull List<String> includeIds) throws Exception {
                // Sets isLocalRoot to false on every user row before the included users are
                // fetched. The fetch saves them through saveEmpsResult, which runs
                // applyUserVisibility on each of them again.
                clearLocalRootFlags();
                OrgRequestHeaderBuilder header = OrgRequestHeaderBuilder.min();
                // With no include values the empId string is empty, and the request is still sent.
                return getUsersByEmpIds(header, includeIds.toArray(new String[0]));
            }
        }).map(new Function<List<OrganizationUser>, Boolean>() {
            @Override
            public Boolean apply(@NonNull List<OrganizationUser> organizationUsers) throws Exception {
                // The recommit runs inside one transaction on the department connection, so the
                // deletes and visibility updates roll back together on failure. On success the
                // stream emits true.
                return TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return commitAccessCache();
                    }
                });
            }
        });

    }

    /**
     * 同步组织数据
     *
     * @param force 为false时先重新生成权限缓存
     */
    @Override
    public void syncOrganization(final boolean force) {
        // Only one sync runs at a time: a call made while syncing is true returns at once. The
        // sync's ending paths call hideSyncLoading, which clears the flag so a later call can
        // proceed.
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        // Deletes leftovers of an earlier sync before anything starts: both unzip directories and
        // both zip paths.
        clearSyncFiles();

        // The observer receives the force flag itself, because the stream below is
        // Observable.just(force) passed through doOnNext.
        final OrgObserver<Boolean> observer = new OrgObserver<Boolean>(context) {

            // Recommits visibility from the cached rules without writing the sync day.
            private Boolean commitAccess() throws Exception {
                return commitAccessSettings(false);
            }

            // Errors from the cache warm-up end up here. Hiding the loading UI also releases the
            // sync guard.
            @Override
            public void onFailed(Throwable e) {
                hideSyncLoading();
                MLog.e(e);
            }

            @Override
            public void report(Context context, Throwable throwable) {
                super.report(context, throwable);
            }

            @Override
            public void onSuccess(@NonNull Boolean b) throws Exception {
                // Values written by the last commitAccessSettings call; each is null if nothing
                // has been committed yet.
                String localIncludeDeptPaths = config().getString(DEPART_INCLUDE_KEY, null);
                String localIncludeUsers = config().getString(USER_INCLUDE_KEY, null);
                String localExcludeDeptPaths = config().getString(DEPART_EXCLUDE_KEY, null);
                String localExcludeUsers = config().getString(USER_EXCLUDE_KEY, null);

                // The field comparisons run only when force is false, and in that case
                // resetAccessCachesIfNeeded has just filled those fields, so toString is never
                // called on a null list. Example: a stored include value '[1_2, 3]' equals the
                // rebuilt list [1_2, 3]. If the user strings match as well, the rules are
                // unchanged, and visibility is recommitted without downloading anything.
                boolean commitAccess = false;
                //权限未变化时只重新提交权限，否则重新下载组织数据
                if (!b && TextUtils.equals(localIncludeDeptPaths, includeDeptPaths.toString())
                        && TextUtils.equals(localIncludeUsers, includeUsersStr)
                        && TextUtils.equals(localExcludeDeptPaths, excludeDeptPaths.toString())
                        && TextUtils.equals(localExcludeUsers, excludeUsersStr)) {
                    // Posts the value 99 with the unzip-user message, the same value the import
                    // uses for its last stage.
                    EventBus.getDefault().post(new SyncOrganizationEvent(99, context.getString(R.string.mc_org_unzip_user)));

                    // commitAccess runs in a transaction on the department connection. An
                    // exception is logged and leaves commitAccess false, which shows the failure
                    // toast.
                    ConnectionSource source = departmentDao.getDao().getConnectionSource();
                    try {
                        commitAccess = TransactionManager.callInTransaction(source, new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                return commitAccess();
                            }
                        });
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    hideSyncLoading();
                    if (commitAccess) {
                        OrganizationCoreImpl.this.showToast(R.string.mc_org_sync_success);
                    } else {
                        OrganizationCoreImpl.this.showToast(R.string.mc_org_sync_fail);
                    }
                } else {
                    // Otherwise a full download chain runs: departments first, then employees once
                    // the department file completes, then syncOrgTask imports both. An error in
                    // either download shows its own toast and ends the sync.
                    EventBus.getDefault().post(new SyncOrganizationEvent(0, context.getApplicationContext().getString(R.string.mc_org_download_dept)));
                    downloadDepts(new DownloadListener2() {
                        @Override
                        public void completed(@NonNull BaseDownloadTask task) {
                            super.completed(task);
                            // The employee download starts only from the department download's
                            // completed callback, so the two files are never fetched at the same
                            // time.
                            downloadEmps(new DownloadListener2() {
                                @Override
                                public void started(@NonNull BaseDownloadTask task) {
                                    EventBus.getDefault().post(new SyncOrganizationEvent(50, context.getApplicationContext().getString(R.string.mc_org_download_user)));
                                }

                                @Override
                                public void completed(@NonNull BaseDownloadTask task) {
                                    super.completed(task);
                                    // Imports both packages; syncOrgTask shows the result toast
                                    // and calls hideSyncLoading itself.
                                    syncOrgTask();
                                }

                                @Override
                                public void error(@NonNull BaseDownloadTask task, @NonNull Throwable e) {
                                    OrganizationCoreImpl.this.showToast(R.string.mc_org_download_user_fail);
                                    hideSyncLoading();
                                    MLog.e(e);
                                }
                            });
                        }

                        @Override
                        public void started(@NonNull BaseDownloadTask task) {
                            EventBus.getDefault().post(new SyncOrganizationEvent(25, context.getApplicationContext().getString(R.string.mc_org_download_dept)));
                        }

                        @Override
                        public void error(@NonNull BaseDownloadTask task, @NonNull Throwable e) {
                            OrganizationCoreImpl.this.showToast(R.string.mc_org_download_dept_fail);
                            hideSyncLoading();
                            MLog.e(e);
                        }
                    });
                }
            }
        };

        // A second cleanup just before the stream is subscribed; it repeats the earlier deletion
        // of the same four paths.
        clearSyncFiles();

        // On an io thread, doOnNext fills the access caches when force is false, before the
        // observer's onSuccess reads those fields.
        Observable.just(force)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean force) throws Exception {
                        resetAccessCachesIfNeeded(force);
                    }
                }).subscribe(observer);

    }

    /**
     * 通过empId寻找同事
     *
     * @param empId   同事empId
     * @param appKey
     * @param deptId  同事部门id
     * @return
     */
    @Override
    public Observable<OrganizationUser> getUser5(@NonNull OrgRequestHeaderBuilder builder, @NonNull final String empId, @Nullable final String appKey, @Nullable final String deptId) {
        // Looks up a colleague by empId. The stored record feeds CacheTransformer. A remote call
        // happens only when the cache is reported invalid and the version is not 1, and
        // handleEmpResult then saves the reply or falls back to the stored copy. The expiry is the
        // builder's value when it is zero or more, otherwise expire_time from properties, with
        // 21600 * 1000 ms as the default.
        return Observable.just(empId)
                .map(new Function<String, OrganizationNode>() {
                    @Override
                    public OrganizationNode apply(String cacheKey) throws Exception {
                        return resolveUserByEmpId(empId, appKey, deptId, builder, cacheKey);
                    }
                })
                .compose(new CacheTransformer<OrganizationNode>(builder.getExpireTime() > -1 ? builder.getExpireTime() : properties.getLong("expire_time", 21600 * 1000L)))
                .concatMap(new Function<CacheTransformer.CacheStatus, ObservableSource<Result<OrganizationUser>>>() {
                    @Override
                    public ObservableSource<Result<OrganizationUser>> apply(CacheTransformer.CacheStatus cacheStatus) throws Exception {
                        return remoteGetEmp(builder, empId, deptId, cacheStatus);
                    }
                })
                .map(new Function<Result<OrganizationUser>, OrganizationUser>() {
                    @Override
                    public OrganizationUser apply(Result<OrganizationUser> result) throws Exception {
                        return handleEmpResult(builder, empId, appKey, deptId, result);
                    }
                });
    }

    /**
     * Joins each array with commas, giving null for an empty array, and fetches from the server.
     * The answer is read from the database, not taken from the reply: by empIds when any are
     * given, otherwise by uids together with deptIds.
     */
    @Override
    public Observable<List<OrganizationUser>> getUsers(@NonNull String[] uids, @NonNull String[] deptIds, @Nullable String[] empIds) {
        String uidStr = joinArray(uids);
        String deptIdsStr = joinArray(deptIds);
        String empIdsStr = joinArray(empIds);
        return restClient.getEmps(uidStr, deptIdsStr, empIdsStr)
                .subscribeOn(Schedulers.io())
                .compose(new OrgExpiredRetry<Result<List<OrganizationUser>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(orgContext))
                .map(result -> filterUsersByEmpResult(empIds, uids, deptIds, result));
    }


    /**
     * Splits the uids into requests of at most 100. For 250 uids, total is 2 and surplus is 50, so
     * size is 3 and the pages cover indexes 0-99, 100-199 and 200-249. Every page request uses the
     * max header, not the builder passed in.
     */
    @Override
    public Observable<List<OrganizationUser>> getUsers(@NonNull OrgRequestHeaderBuilder builder, @NonNull final String[] uids) {
        final int total = uids.length / 100;
        final int surplus = uids.length % 100;
        final int size = total + (surplus > 0 ? 1 : 0);
        final List<String> pageUids = new ArrayList<>(size);
        // Starts with every requested uid. Uids returned by a successful page are removed in the
        // zip step, and the rest are looked up locally by mergeUsersByUids.
        final HashSet<String> missingIds = new HashSet<>();//未获取到的用户Id集合
        int page = 0;

        while (page < size) {
            StringBuilder sb = new StringBuilder();
            for (int i = page * 100, max = Math.min((page + 1) * 100, uids.length); i < max; i++) {
                missingIds.add(uids[i]);
                sb.append(uids[i]);
                sb.append(",");
            }
            // Drops the trailing comma. Each page holds at least one uid, because size counts only
            // pages that have entries.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            pageUids.add(sb.toString());
            page++;
        }

        List<Observable<Result<List<OrganizationUser>>>> observableList = new ArrayList<>(size);
        for (final String ids : pageUids) {
            Observable<Result<List<OrganizationUser>>> observable = restClient.getEmps(OrgRequestHeaderBuilder.max().build(), orgContext.getBaseAppKey(), ids, orgContext.getUid())
                    .subscribeOn(Schedulers.io())
                    .compose(new OrgExpiredRetry<Result<List<OrganizationUser>>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(orgContext));
            observableList.add(observable);
        }
        // zip waits for every page request and combines them in a single pass. A page whose Result
        // is not successful contributes no users, so its uids stay in missingIds.
        return Observable.zip(observableList, new Function<Object[], List<OrganizationUser>>() {
            @Override
            public List<OrganizationUser> apply(@NonNull Object[] objects) throws Exception {
                List<OrganizationUser> userList = new ArrayList<>();
                for (Object o : objects) {
                    Result<List<OrganizationUser>> r = (Result<List<OrganizationUser>>) o;
                    if (r.isSuccess()) {
                        for (OrganizationUser user : r.getData()) {
                            userList.add(user);
                            missingIds.remove(user.getUid());
                        }
                    }
                }
                return userList;
            }
        }).map(list -> mergeUsersByUids(missingIds, list)).subscribeOn(Schedulers.io());
    }

    /**
     * Sends every empId comma-joined in one request and saves a successful reply with visibility
     * applied. It returns the stored rows for those empIds, or an empty list when none are stored.
     */
    @Override
    public Observable<List<OrganizationUser>> getUsersByEmpIds(@NonNull final OrgRequestHeaderBuilder builder, @NonNull final String[] empIds) {
        StringBuilder sb = new StringBuilder();
        for (String empId : empIds) {
            sb.append(empId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return restClient.getEmpsByEmpids(builder.build(), orgContext.getBaseAppKey(), sb.toString(), orgContext.getUid())
                .compose(new OrgExpiredRetry<Result<List<OrganizationUser>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(orgContext))
                .map(result -> loadUsersByEmpIdsResult(builder, empIds, result));
    }

    @Override
    public Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder builder, @NonNull String uid, String appKey) {
        return getUser(builder, uid, appKey, null);
    }

    /**
     * 通过uid寻找同事
     *
     * @param uid     同事id
     * @param appKey
     * @param deptId  同事部门id
     * @return
     */
    @Override
    public Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder builder, @NonNull final String uid, final String appKey, final String deptId) {
        // Same flow as getUser5 but keyed by uid. handleUserByUidResult also handles result code
        // 46105 by deleting the stored record.
        return Observable.just(uid)
                .map(new Function<String, OrganizationNode>() {
                    @Override
                    public OrganizationNode apply(String cacheKey) throws Exception {
                        return resolveUserByUid(uid, appKey, deptId, builder, cacheKey);
                    }
                }).compose(new CacheTransformer<OrganizationNode>(builder.getExpireTime() > -1 ? builder.getExpireTime() : properties.getLong("expire_time", 21600 * 1000L)))
                .concatMap(new Function<CacheTransformer.CacheStatus, ObservableSource<Result<OrganizationUser>>>() {
                    @Override
                    public ObservableSource<Result<OrganizationUser>> apply(CacheTransformer.CacheStatus cacheStatus) throws Exception {
                        return remoteGetEmpByUid(builder, uid, appKey, deptId, cacheStatus);
                    }
                })
                .map(new Function<Result<OrganizationUser>, OrganizationUser>() {
                    @Override
                    public OrganizationUser apply(Result<OrganizationUser> result) throws Exception {
                        return handleUserByUidResult(uid, deptId, appKey, builder, result);
                    }
                });
    }

    /**
     * Fetches the current user's contact groups and replaces the stored groups and mappings with
     * them. It then attaches a user to each mapping, fetching any user the database lacks.
     */
    @Override
    public Observable<Result<List<ContactGroup>>> getListContactsGroup(@NonNull final OrgRequestHeaderBuilder builder) {
        return restClient.getListContactsGroupByEmpId()
                .compose(new OrgExpiredRetry<Result<List<ContactGroup>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<List<ContactGroup>>(orgContext))
                .subscribeOn(Schedulers.io())
                .map(result -> saveGroupsAndPass(result))
                .concatMap(result -> attachUsersToGroups(builder, result));
    }


    /**
     * Local lookup only. A SQLException yields null rather than an empty list.
     */
    @Override
    public List<OrganizationUser> getUsersByIds(String... ids) {
        List<OrganizationUser> organizationUsers = null;
        try {
            organizationUsers = userDao.searchUserByUids(ids);
        } catch (SQLException e) {
            return null;
        }
        return organizationUsers;
    }

    /**
     * 根据父部门id获取子部门集合
     *
     * @param deptId
     */
    @Override
    public Observable<List<OrganizationDepart>> getDepartments(String deptId) {
        // Delegates with queryLocal true and customSize 0. A null deptId is turned into an empty
        // cache key, and the local child query is given a null parent.
        return getDeptsCached(deptId, true, 0);
    }

    /**
     * 根据父部门id获取子部门集合
     *
     * @param deptId
     * @return
     */
    @Override
    public Observable<List<OrganizationDepart>> getDepartments(String deptId, int customSize) {
        return getDeptsCached(deptId, true, customSize);
    }

    @Override
    public Observable<Cursor> getChildrenCursorByPage(@NonNull PagerUserData.Storage storage,
                                                      @NonNull OrgRequestHeaderBuilder builder,
                                                      @NonNull OrganizationDepart depart,
                                                      int pageSize) {
        return getChildrenCursorByPage(storage, builder, depart, pageSize, 0);
    }

    @Override
    public Observable<Cursor> getChildrenCursorByPage(@NonNull PagerUserData.Storage storage,
                                                      @NonNull OrgRequestHeaderBuilder builder,
                                                      @NonNull final OrganizationDepart depart,
                                                      final int pageSize,
                                                      final int customSize) {
        // Emits nothing when the storage already holds this department at page 0. The request
        // continues for a different department, an empty deptId, or any later page. Example: with
        // storage at department A and page 0, a new request for A is dropped; with storage at page
        // 2 it continues.
        return Observable.just(depart).observeOn(Schedulers.io()).filter(new Predicate<OrganizationDepart>() {//false的时候不继续操作
            @Override
            public boolean test(@NonNull OrganizationDepart organizationDepart) throws Exception {
                return !TextUtils.equals(storage.getDeptId(), depart.getDeptId())
                        || TextUtils.isEmpty(depart.getDeptId())
                        || (storage.getPage() > 0);
            }
        }).concatMap(new Function<OrganizationDepart, ObservableSource<PagerUserData>>() {
            @Override
            public ObservableSource<PagerUserData> apply(@NonNull OrganizationDepart organizationDepart) throws Exception {
                // Records the department before fetching, so a repeated request for it at page 0
                // is dropped by the filter above.
                storage.setDeptId(depart.getDeptId());
                return fetchEmpPageByDept(storage, depart.getDeptId(), customSize);
            }
        }).concatMap(new Function<PagerUserData, ObservableSource<Cursor>>() {
            @Override
            public ObservableSource<Cursor> apply(@NonNull final PagerUserData data) throws Exception {
                // handleEmpPage sets PageNotFoundException only when the first page fails for a
                // non-empty deptId. In that case the whole child list is loaded through the
                // unpaged path instead.
                if (storage.getException() instanceof PageNotFoundException) {//人员分页获取失败时加载下级部门及人员
                    return getChildrenCursor(builder, depart, customSize);
                }
                // On the last page the page counter is reset and the cached child departments are
                // refreshed. The users loaded so far are then merged with a cursor over the child
                // departments.
                if (!data.hasNextPage()) {
                    storage.setPage(0);
                    return getDeptsCached(depart.getDeptId(), true, customSize).map(new Function<List<OrganizationDepart>, Cursor>() {
                        @Override
                        public Cursor apply(@NonNull List<OrganizationDepart> list) throws Exception {
                            return CursorUtils.merge(data, departmentDao.queryChildrenDepartByCursor(depart));//合并已加载人员与子部门
                        }
                    });
                }
                return Observable.just(data);//返回当前已经加载的人员集合
            }
        });
    }

    @Override
    public Observable<Cursor> getChildrenCursor(@NonNull OrgRequestHeaderBuilder builder, OrganizationDepart depart) {
        return getChildrenCursor(builder, depart, 0);
    }

    /**
     * 获取所有下级部门和直属人员，首先查询数据库，如果过期则调用接口获取
     *
     * @param depart
     * @param customSize
     * @return
     */
    @Override
    public Observable<Cursor> getChildrenCursor(@NonNull final OrgRequestHeaderBuilder builder, final OrganizationDepart depart, final int customSize) {
        // Both refresh steps only write to the database; their emitted lists are ignored.
        return Observable.just(depart).observeOn(Schedulers.io())//加载下级部门-》加载部门人员-》查询当前部门的子节点
                .concatMap(new Function<OrganizationDepart, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(@NonNull OrganizationDepart organizationDepart) throws Exception {
                        return getDeptsCached(depart.getDeptId(), true, customSize);
                    }
                }).concatMap(new Function<List<OrganizationDepart>, ObservableSource<List<OrganizationUser>>>() {
                    @Override
                    public ObservableSource<List<OrganizationUser>> apply(@NonNull List<OrganizationDepart> organizationDeparts) throws Exception {
                        return loadUsersByDeptCached(builder, depart.getDeptId(), true);
                    }
                }).map(new Function<List<OrganizationUser>, Cursor>() {
                    @Override
                    public Cursor apply(@NonNull List<OrganizationUser> organizationUsers) throws Exception {
                        // The cursor comes from a fresh query of the department's children after
                        // both refreshes, so it reflects whatever those steps stored.
                        return departmentDao.queryChildrenForIdByCursor(depart);
                    }
                });
    }

    @Override
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(@NonNull final OrgRequestHeaderBuilder builder, final OrganizationUser user) {

        // Builds the user's stored department chain first; loadDeptsForUser then decides whether
        // that chain is enough or the server must be asked.
        return Observable.just(user).observeOn(Schedulers.io())
                .map(new Function<OrganizationUser, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(@NonNull OrganizationUser organizationUser) throws Exception {
                        return getUserDeptTree(organizationUser);
                    }
                }).concatMap(new Function<List<OrganizationDepart>, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(@NonNull List<OrganizationDepart> organizationDepartList) throws Exception {
                        return loadDeptsForUser(user, builder, organizationDepartList);
                    }
                });

    }

    @Override
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(@NonNull OrgRequestHeaderBuilder builder, final OrganizationUser user, final int page) {
        // Always asks the server for the given page. filterUsersByRoot then empties the result for
        // a local-root user in full path mode.
        return loadDeptsAndEmps(builder, user, page).subscribeOn(Schedulers.io()).map(new Function<List<OrganizationDepart>, List<OrganizationDepart>>() {
            @Override
            public List<OrganizationDepart> apply(@NonNull List<OrganizationDepart> organizationDeparts) throws Exception {
                return filterUsersByRoot(user, organizationDeparts);
            }
        });
    }

    @Override
    public Observable<List<OrganizationUser>> getUsersByDepart(@NonNull OrgRequestHeaderBuilder builder, String deptId) {
        return loadUsersByDeptCached(builder, deptId, true);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildren(@NonNull OrgRequestHeaderBuilder builder, OrganizationDepart depart) {
        return getChildren(builder, depart, 0);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildren(@NonNull final OrgRequestHeaderBuilder builder, OrganizationDepart depart, final int customSize) {
        return getChildrenCursor(builder, depart, customSize).map(new Function<Cursor, List<OrganizationNode>>() {
            @Override
            public List<OrganizationNode> apply(@NonNull Cursor cursor) throws Exception {
                return CursorUtils.parseAsList(cursor);
            }
        });
    }

    @Override
    public int version() {
        // The organization version from the context. A value of 1 makes the cached lookups and
        // searchUser skip the server.
        return orgContext.getOrgVersion();
    }

    @Override
    public OrgRestClient getOrgClient() {
        return restClient;
    }

    @Override
    @NonNull
    public IOrgContext getOrgContext() {
        return orgContext;
    }

    /**
     * 人员搜索
     *
     * @param keyword  关键词
     * @param pageSize
     * @return
     */
    @Override
    public Observable<List<OrganizationUser>> searchUser(@NonNull OrgRequestHeaderBuilder builder, final String keyword, String deptIdPath, long pageSize, long offset) {
        return searchUser(builder, keyword, deptIdPath, pageSize, offset, 0);
    }

    /**
     * 人员搜索
     *
     * @param keyword  关键词
     * @param pageSize
     * @return
     */
    @Override
    public Observable<List<OrganizationUser>> searchUser(@NonNull final OrgRequestHeaderBuilder builder, final String keyword, final String deptIdPath, long pageSize, final long offset, final int customSize) {
        Observable<Result<SearchPage<OrganizationUser>>> searchUser;
        // Version 1 never calls the server and wraps Result.empty(). searchUsersResult returns an
        // empty list unless a Result is successful and carries a non-empty page.
        if (version() == 1) {
            Observable<Result<SearchPage<OrganizationUser>>> search = Observable.just(Result.<SearchPage<OrganizationUser>>empty());
            searchUser = search.subscribeOn(Schedulers.single());
        } else {
            // The page number comes from offset and pageSize, both longs. Offset 40 with pageSize
            // 20 gives 40 / 20 + 1 = 3, and offset 45 also gives 3 because the division truncates.
            searchUser = restClient.search(builder.build(), keyword, offset / pageSize + 1, pageSize, customSize)
                    .subscribeOn(Schedulers.single())
                    .compose(new OrgExpiredRetry<Result<SearchPage<OrganizationUser>>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<SearchPage<OrganizationUser>>(orgContext));
        }
        return searchUser.map(new Function<Result<SearchPage<OrganizationUser>>, List<OrganizationUser>>() {
            @Override
            public List<OrganizationUser> apply(Result<SearchPage<OrganizationUser>> result) throws Exception {
                return searchUsersResult(builder, result);
            }
        });
    }

    @Override
    public Observable<SearchPage<OrganizationUser>> searchUserCursor(@NonNull OrgRequestHeaderBuilder builder, final String keyword, String deptIdPath, long pageSize, final long offset) {
        return searchUserCursor(builder, keyword, deptIdPath, pageSize, offset, 0);
    }

    @Override
    public Observable<SearchPage<OrganizationUser>> searchUserCursor(@NonNull OrgRequestHeaderBuilder builder, final String keyword, final String deptIdPath, long pageSize, final long offset, final int customSize) {
        Observable<Result<SearchPage<OrganizationUser>>> searchUser;
        // Unlike searchUser, the answer is always built by a local keyword query, so version 1 or
        // a failed call still returns the stored matches.
        if (version() == 1) {
            Observable<Result<SearchPage<OrganizationUser>>> search = Observable.just(Result.<SearchPage<OrganizationUser>>empty());
            searchUser = search.subscribeOn(Schedulers.single());
        } else {
            searchUser = restClient.search(builder.build(), keyword, offset / pageSize + 1, pageSize, customSize)
                    .subscribeOn(Schedulers.single())
                    .compose(new OrgExpiredRetry<Result<SearchPage<OrganizationUser>>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<SearchPage<OrganizationUser>>(orgContext));
        }

        return searchUser.map(new Function<Result<SearchPage<OrganizationUser>>, SearchPage<OrganizationUser>>() {
            @Override
            public SearchPage<OrganizationUser> apply(Result<SearchPage<OrganizationUser>> result) throws Exception {
                return searchUserCursorResult(builder, keyword, deptIdPath, result);
            }
        });
    }

    /**
     * 搜索部门
     *
     * @param keyword  关键词
     * @param pageSize
     * @return
     */
    @Override
    public Observable<List<OrganizationDepart>> searchDept(String keyword, final long pageSize, final long offset, int customSize) {
        // There is no version check here. A failed call falls back to a local keyword query with
        // the same pageSize and offset.
        return restClient.searchDept(keyword, offset / pageSize + 1, pageSize, customSize).subscribeOn(Schedulers.single())
                .compose(new OrgExpiredRetry<Result<SearchPage<OrganizationDepart>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<SearchPage<OrganizationDepart>>(orgContext))
                .map(new Function<Result<SearchPage<OrganizationDepart>>, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(Result<SearchPage<OrganizationDepart>> result) throws Exception {
                        return searchDeptsResult(keyword, pageSize, offset, result);
                    }
                });
    }

    /**
     * 搜索部门
     *
     * @param keyword  关键词
     * @param pageSize
     * @return
     */
    @Override
    public Observable<List<OrganizationDepart>> searchDept(String keyword, long pageSize, long offset) {
        return searchDept(keyword, pageSize, offset, 0);
    }

    @Override
    public List<OrganizationNode> getCurUserDeptList(String uid, String appKey) {
        List<OrganizationNode> deptList = new ArrayList<>();
        try {
            OrganizationUser user = (OrganizationUser) userDao.getDao().queryBuilder().where().eq("uid", uid).and().eq("appkey", appKey).queryForFirst();
            String departId = user.getDeptId();
            BaseOrganizationDepart organizationDepart;
            do {
                organizationDepart = (OrganizationDepart) departmentDao.getDao().queryBuilder().where().eq("id", departId).and().eq("visible", Boolean.TRUE).queryForFirst();
                if (organizationDepart == null) break;
                deptList.add(0, organizationDepart);
                departId = organizationDepart.getParentId();
            } while (!"1".equals(organizationDepart.getIsRoot()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deptList;
    }

    @Override
    public List<OrganizationNode> getDeptParents(String departId) {
        List<OrganizationNode> deptList = new ArrayList<>();
        BaseOrganizationDepart preOrgDep = null;
        try {
            BaseOrganizationDepart organizationDepart;
            do {
                organizationDepart = (OrganizationDepart) departmentDao.getDao().queryBuilder().where().eq("id", departId).and().eq("visible", Boolean.TRUE).queryForFirst();
                if (organizationDepart == null) break;
                deptList.add(0, organizationDepart);
                if (preOrgDep != null) {
                    preOrgDep.setParent(organizationDepart);
                }
                preOrgDep = organizationDepart;
                departId = organizationDepart.getParentId();
            } while (!("1".equals(organizationDepart.getIsRoot()) && !TextUtils.isEmpty(organizationDepart.getParentId())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deptList;
    }

    @Override
    public String getConfigContactAccess() {
        SharedPreferences preferences = config();
        return preferences.getString(CONTACT_ACCESS_KEY, null);
    }

    /**
     * 显示加载动画
     */
    @Override
    public void showProgressDialog(FragmentActivity activity) {
        showProgressDialog(activity, false);
    }

    @Override
    public void showProgressDialog(FragmentActivity activity, boolean cancelable) {
        OrgProgressFragment progressFragment = OrgProgressFragment.newInstance();
        progressFragment.setCancelable(cancelable);
        progressFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public OrganizationNode getRoot() {
        // A department node with no orgId, named by the R.string.group text. getChildren and
        // getChildrenDepart recognise it by that same pair and answer with departmentDao.getRoot.
        OrganizationDepart root = new OrganizationDepart();
        root.setDepartmentName(context.getString(R.string.group));
        root.setDisplayName(context.getString(R.string.group));
        return root;
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException {
        // Matches the node built by getRoot: a null orgId together with the group name.
        if ((node.getOrgId() == null && TextUtils.equals(context.getString(R.string.group), node.getName()))) {
            return departmentDao.getRoot(node);
        }
        return departmentDao.queryChildrenForId(node);
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException {

        if ((node.getOrgId() == null && TextUtils.equals(context.getString(R.string.group), node.getName()))) {
            return departmentDao.getRoot(node);
        }
        return departmentDao.queryChildrenDepart(node);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart depart) {
        return getChildrenDept(depart, 0);
    }

    @Override
    public Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart depart, int customSize) {
        return getChildrenDeptCursor(depart, customSize).map(new Function<Cursor, List<OrganizationNode>>() {
            @Override
            public List<OrganizationNode> apply(@NonNull Cursor cursor) throws Exception {
                return CursorUtils.parseAsList(cursor);
            }
        });
    }

    @Override
    public Observable<Cursor> getChildrenDeptCursor(OrganizationDepart depart) {
        return getChildrenDeptCursor(depart, 0);
    }

    @Override
    public Observable<Cursor> getChildrenDeptCursor(final OrganizationDepart depart, int customSize) {
        // Refreshes the cached child departments, then reads them back as a cursor; users are not
        // loaded on this path.
        return Observable.just(depart).observeOn(Schedulers.io())
                .concatMap(new Function<OrganizationDepart, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(@NonNull OrganizationDepart organizationDepart) throws Exception {
                        return getDeptsCached(depart.getDeptId(), true, customSize);
                    }
                }).map(new Function<List<OrganizationDepart>, Cursor>() {
                    @Override
                    public Cursor apply(@NonNull List<OrganizationDepart> organizationDeparts) throws Exception {
                        return departmentDao.queryChildrenDepartByCursor(depart);
                    }
                });
    }

    /**
     * Builds the distinct, non-empty CONTACT_DEPART_EXCLUDE paths once, sorted shortest first.
     * With ignoreContactAccess set, callers get a new empty list while the field keeps the real
     * rules, and commitAccessSettings still saves those rules to preferences.
     */
    public final List<String> getExcludeDeptPaths() {
        if (excludeDeptPaths == null) {
            excludeDeptPaths = new ArrayList<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_DEPART_EXCLUDE", userAccess.getCode())
                        && !TextUtils.isEmpty(userAccess.getDeptIdPath())
                        && !excludeDeptPaths.contains(userAccess.getDeptIdPath())) {
                    excludeDeptPaths.add(userAccess.getDeptIdPath());
                }
            }
            sortByLength(excludeDeptPaths);
        }
        if (AppContextHolder.ignoreContactAccess) {
            return new ArrayList<>();
        }
        return excludeDeptPaths;
    }

    /**
     * Same as the exclude list but for CONTACT_DEPART_HIDE. This list is not sorted, which only
     * affects scan order in applyUserVisibility and applyDeptVisibility.
     */
    public final List<String> getHideDeptPaths() {
        if (hideDeptPaths == null) {
            hideDeptPaths = new ArrayList<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_DEPART_HIDE", userAccess.getCode())
                        && !TextUtils.isEmpty(userAccess.getDeptIdPath())
                        && !hideDeptPaths.contains(userAccess.getDeptIdPath())) {
                    hideDeptPaths.add(userAccess.getDeptIdPath());
                }
            }
        }
        if (AppContextHolder.ignoreContactAccess) {
            return new ArrayList<>();
        }
        return hideDeptPaths;
    }

    /**
     * Values of CONTACT_USER_HIDE entries. applyUserVisibility compares them with user uids, and
     * duplicate values are kept.
     */
    public final List<String> getHideUserIds() {
        if (hideUserIds == null) {
            hideUserIds = new ArrayList<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_USER_HIDE", userAccess.getCode())
                        && !TextUtils.isEmpty(userAccess.getValue())) {
                    hideUserIds.add(userAccess.getValue());
                }
            }
        }
        if (AppContextHolder.ignoreContactAccess) {
            return new ArrayList<>();
        }
        return hideUserIds;
    }

    @Override
    public Set<String> getParentIds() {
        // Reads the distinct parentId values of the department table through a raw GROUP BY query.
        // An error is printed and leaves whatever was read, and the cursor is closed in every
        // case.
        Set<String> deptIds = new HashSet<>();
        Cursor cursor = null;
        try {
            OrgDatabaseHelper helper = OrgDatabaseHelper.getHelper(context);
            cursor = helper.getReadableDatabase().rawQuery("SELECT parentId FROM OrganizationDepartTable GROUP BY parentId", null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("parentId");
                do {
                    deptIds.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return deptIds;
    }

    /**
     * Builds the list in a local variable and publishes it to the field only when complete, so a
     * reader never sees a half-filled list. Two threads may both build it; they produce equal
     * results.
     */
    public final List<String> getIncludeDeptPaths() {
        // Read once: a login elsewhere resets the field while this thread builds or reads it.
        List<String> paths = includeDeptPaths;
        if (paths == null) {
            paths = new ArrayList<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_DEPART_INCLUDE", userAccess.getCode())
                        && !TextUtils.isEmpty(userAccess.getDeptIdPath())
                        && !paths.contains(userAccess.getDeptIdPath())) {
                    paths.add(userAccess.getDeptIdPath());
                }
            }
            sortByLength(paths);
            includeDeptPaths = paths;
        }
        if (AppContextHolder.ignoreContactAccess) {
            return new ArrayList<>();
        }
        return paths;
    }

    /**
     * CONTACT_USER_INCLUDE values, which markUsersVisible matches against the user table's id
     * column.
     */
    public final List<String> getIncludeUserIds() {
        if (includeUserIds == null) {
            includeUserIds = new ArrayList<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_USER_INCLUDE", userAccess.getCode())
                        && !TextUtils.isEmpty(userAccess.getValue())) {
                    includeUserIds.add(userAccess.getValue());
                }
            }
        }
        if (AppContextHolder.ignoreContactAccess) {
            return new ArrayList<>();
        }
        return includeUserIds;
    }

    /**
     * Splits each include path on '_': '1_20_300' adds 1, 20 and 300, so every ancestor on the
     * path counts as included. Unlike the other getters, this one does not check
     * ignoreContactAccess.
     */
    public final Set<String> getIncludeDeptIds() {
        if (includeDeptIds == null) {
            includeDeptIds = new HashSet<>();
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_DEPART_INCLUDE", userAccess.getCode()) && !TextUtils.isEmpty(userAccess.getDeptIdPath())) {
                    String[] ids = userAccess.getDeptIdPath().split("_");
                    for (String id : ids) {
                        if (!TextUtils.isEmpty(id)) {
                            includeDeptIds.add(id);
                        }
                    }

                }
            }
        }
        return includeDeptIds;
    }

    /**
     * Wraps every id in semicolons so that contains matches whole ids only. Values A and B give
     * ';A;B;', and no values give ';'. A search for ';A;' cannot match an id such as AB.
     */
    public final String getIncludeUsersStr() {
        if (includeUsersStr == null) {
            StringBuilder builder = new StringBuilder(";");
            for (UserAccess userAccess : getAccessList()) {
                if (TextUtils.equals("CONTACT_USER_INCLUDE", userAccess.getCode())) {
                    builder.append(userAccess.getValue());
                    builder.append(";");
                }
            }

            includeUsersStr = builder.toString();
        }
        if (AppContextHolder.ignoreContactAccess) {
            return "";
        }
        return includeUsersStr;
    }

    /**
     * Starts with ';' only when the access list has at least one entry. An empty list gives '',
     * entries without excludes give ';', and excludes X and Y give ';X;Y;'.
     */
    public final String getExcludeUsersStr() {
        if (excludeUsersStr == null) {
            StringBuilder builder = new StringBuilder();
            List<UserAccess> userAccessList = getAccessList();
            if (userAccessList.size() > 0) {
                builder.append(";");
            }
            for (UserAccess userAccess : userAccessList) {
                if (TextUtils.equals("CONTACT_USER_EXCLUDE", userAccess.getCode())) {
                    builder.append(userAccess.getValue());
                    builder.append(";");
                }
            }
            excludeUsersStr = builder.toString();
        }
        if (AppContextHolder.ignoreContactAccess) {
            return "";
        }
        return excludeUsersStr;
    }

    /**
     * Synchronized, so the JSON is parsed only once even when several threads ask at the same
     * time. A parse error is reported and, like a null result, leaves an empty list. A parsed list
     * is sorted with UserAccess's natural order.
     */
    public final synchronized List<UserAccess> getAccessList() {
        if (userAccesses == null) {
            Type type = new TypeToken<ArrayList<UserAccess>>() {
            }.getType();
            try {
                userAccesses = new Gson().fromJson(orgContext.getContactAccessList(), type);
            } catch (Exception e) {
                orgContext.reportException(e);
            }
            if (userAccesses == null) {
                userAccesses = new ArrayList<>();
            }else {
                Collections.sort(userAccesses);
            }
        }
        return userAccesses;
    }

    public final boolean isVisibleUser(OrganizationUser user) {
        // Pads both strings with '_' so that only whole path segments match. A user path
        // '1_20_300' with include path '20' tests whether '_1_20_300_' contains '_20_', which is
        // true; include path '2' looks for '_2_' and fails.
        if (TextUtils.equals(user.getUid(), orgContext.getUid())) {//当前登录用户自己总是可见
            return true;
        }

        for (String path : getIncludeDeptPaths()) {
            if (user.getDeptIdPath() != null && ("_" + user.getDeptIdPath() + "_").contains("_" + path + "_")) {
                return true;
            }
        }

        // Falls back to the user's empId, which must appear in the include-user string as
        // ';empId;'.
        String empId = user.getEmpId();
        return empId != null && getIncludeUsersStr().contains(";" + empId + ";");
    }

    /**
     * 用户所在部门是否处于可见部门之下
     *
     * @param user
     * @return
     */
    public final boolean isLocalRootUser(OrganizationUser user) {
        // In full path mode the padded include path must be a prefix of the padded user path.
        // '_1_20_' starts '_1_20_300_', but '_1_2_' does not, so department 1_2 never covers 1_20.
        // Outside that mode, or when no prefix matches, the user's own deptId must appear among
        // the include path segments.
        if (orgContext.isFullPathMode()) {//全量
            List<String> paths = getIncludeDeptPaths();
            for (String path : paths) {
                String deptIdPath = user.getDeptIdPath();
                if (deptIdPath != null) {
                    deptIdPath = "_" + deptIdPath + "_";
                    path = "_" + path + "_";
                    if (deptIdPath.startsWith(path)) { //按"_"分段判断前缀
                        return true;
                    }
                }
            }
        }

        return getIncludeDeptIds().contains(user.getDeptId());
    }

    /**
     * The update has no where clause, so every user row gets isLocalRoot false.
     */
    public final void clearLocalRootFlags() throws SQLException {
        UpdateBuilder<OrganizationUser, String> update = userDao.getDao().updateBuilder();
        update.updateColumnValue("isLocalRoot", Boolean.FALSE);
        update.update();
    }

    /**
     * First marks the included departments and their users visible in chunks. In non-full-path
     * mode it then marks root departments, and finally it marks the listed user ids visible.
     */
    public final void applyVisibilityRules(List<String> includePaths,
                                           ArrayMap<String, Boolean> visiblePaths,
                                           List<String> includeUsers) throws SQLException {

        int page = 0;
        int pageSize = 40;
        // Uses chunks of 40 paths to keep each OR query bounded. For 95 paths, count is ceil(95 /
        // 40) = 3, and the chunks cover 0-39, 40-79 and 80-94.
        int count = (int) Math.ceil(includePaths.size() * 1.0 / pageSize);
        while (page < count) {
            int end = (page + 1) * pageSize;
            if (end > includePaths.size()) {
                end = includePaths.size();
            }
            showDeptsByCodes(includePaths.subList(page * pageSize, end));
            page++;
        }

        // Only in non-full-path mode, and only when a visibility map exists: departments whose
        // code equals a key mapped to true get isRoot '1'.
        if (visiblePaths != null && !orgContext.isFullPathMode()) {
            StatementBuilder<OrganizationDepart, String> ub = departmentDao.getDao().updateBuilder();
            UpdateBuilder<OrganizationDepart, String> db = departmentDao.getDao().updateBuilder();
            Where<OrganizationDepart, String> w2 = db.where();

            int i = 0;
            for (Map.Entry<String, Boolean> entry : visiblePaths.entrySet()) {
                // Keys mapped to false sit under a shorter include path and are left out of the
                // root condition.
                if (entry.getValue()) {
                    if (i > 0) {
                        w2.or();
                    }
                    w2.eq("code", entry.getKey());
                    i++;
                }
            }

            db.updateColumnValue("isRoot", "1");
            db.update();
        }

        markUsersVisible(includeUsers);
    }


    /**
     * Matches the ids against the user table's id column. An empty list returns before any update
     * is built.
     */
    public final void markUsersVisible(List<String> includeUsers) throws SQLException {

        if (includeUsers.isEmpty()) {
            return;
        }

        UpdateBuilder<OrganizationUser, String> update = userDao.getDao().updateBuilder();
        update.where().in("id", includeUsers.toArray(new Object[0]));
        update.updateColumnValue("visible", Boolean.TRUE);
        update.update();
    }

    /**
     * ORs one LIKE per path over department code and over user codeDept, and sets both visible.
     * Each path is escaped for SQLite with '/' as the escape character and wrapped in '%', so it
     * matches anywhere inside the code.
     */
    public final void showDeptsByCodes(List<String> deptCodePaths) throws SQLException {
        UpdateBuilder<OrganizationDepart, String> update = departmentDao.getDao().updateBuilder();
        Where<OrganizationDepart, String> where = update.where();

        UpdateBuilder<OrganizationUser, String> ub = userDao.getDao().updateBuilder();
        Where<OrganizationUser, String> w2 = ub.where();

        // Returns before any update when the list is empty, leaving the builders above unused.
        if (deptCodePaths.isEmpty()) {
            return;
        }

        for (int i = 0; i < deptCodePaths.size(); i++) {
            where.raw("code LIKE ? ESCAPE '/'", new SelectArg("code", "%" + SqlUtils.sqliteEscape(deptCodePaths.get(i)) + "%"));
            w2.raw("codeDept LIKE ? ESCAPE '/'", new SelectArg("codeDept", "%" + SqlUtils.sqliteEscape(deptCodePaths.get(i)) + "%"));
            if (i < deptCodePaths.size() - 1) {
                where.or();
                w2.or();
            }
        }

        update.updateColumnValue("visible", Boolean.TRUE);
        ub.updateColumnValue("visible", Boolean.TRUE);
        update.update();
        ub.update();

        // In full path mode, every department id taken from the include path segments, ancestors
        // included, is also set visible.
        if (orgContext.isFullPathMode()) {
            Set<String> ids = getIncludeDeptIds();
            UpdateBuilder<OrganizationDepart, String> ub3 = departmentDao.getDao().updateBuilder();
            ub3.where().in("id", ids);
            ub3.updateColumnValue("visible", Boolean.TRUE);
            ub3.update();
        }
    }

    /**
     * Removes departments whose code starts with any given code, and users whose codeDept does,
     * ten codes per statement. For 23 codes the batches are 0-9, 10-19 and 20-22.
     */
    public final void deleteDeptsByCodes(List<String> deptCodes) throws SQLException {
        if (deptCodes.isEmpty()) {
            return;
        }
        DeleteBuilder<OrganizationDepart, String> delete = departmentDao.getDao().deleteBuilder();
        DeleteBuilder<OrganizationUser, String> ub = userDao.getDao().deleteBuilder();

        final int length = deptCodes.size();
        final int subNube = 10;
        int start = 0;
        int end;

        // 每批最多10个编码
        while (start < length) {
            // Calling where() again starts a fresh clause on each pass, so each batch deletes only
            // its own codes.
            Where<OrganizationDepart, String> where = delete.where();
            Where<OrganizationUser, String> w2 = ub.where();
            end = Math.min(length, start + subNube);

            for (int i = start; i < end; i++) {
                where.like("code", deptCodes.get(i) + "%");
                w2.like("codeDept", deptCodes.get(i) + "%");
                if (i < end - 1) {
                    where.or();
                    w2.or();
                }
            }
            delete.delete();
            ub.delete();
            start += subNube;
        }
    }

    /**
     * Hides departments and users under each code prefix in one OR statement, then hides the
     * listed users by uid. Either list may be empty; an empty list skips its update.
     */
    public final void setVisibilityByCodes(List<String> deptCodes, List<String> userIds) throws SQLException {
        UpdateBuilder<OrganizationDepart, String> update = departmentDao.getDao().updateBuilder();
        Where<OrganizationDepart, String> where = update.where();

        UpdateBuilder<OrganizationUser, String> ub = userDao.getDao().updateBuilder();
        Where<OrganizationUser, String> w2 = ub.where();

        if (!deptCodes.isEmpty()) {
            for (int i = 0; i < deptCodes.size(); i++) {
                where.like("code", deptCodes.get(i) + "%");
                w2.like("codeDept", deptCodes.get(i) + "%");
                if (i < deptCodes.size() - 1) {
                    where.or();
                    w2.or();
                }
            }

            update.updateColumnValue("visible", Boolean.FALSE);
            ub.updateColumnValue("visible", Boolean.FALSE);
            update.update();
            ub.update();
        }

        if (!userIds.isEmpty()) {
            UpdateBuilder<OrganizationUser, String> ub1 = userDao.getDao().updateBuilder();
            ub1.where().in("uid", userIds.toArray(new Object[0]));
            ub1.updateColumnValue("visible", Boolean.FALSE);
            ub1.update();
        }
    }

    /**
     * Sets the in-memory flags only; callers save the user afterwards. Hide rules are checked
     * after visibility is computed and override it: a hidden uid returns at once, and otherwise a
     * hidden department path matched by whole segments sets visible to false.
     */
    public final void applyUserVisibility(OrganizationUser user) {
        user.setLocalRoot(!isLocalRootUser(user));
        user.setVisible(isVisibleUser(user));

        List<String> hideDeptIds = getHideDeptPaths();
        List<String> hideUserIds = getHideUserIds();

        //隐藏的用户
        for (String userId : hideUserIds) {
            if (TextUtils.equals(userId, user.getUid())) {
                user.setVisible(false);
                return;
            }
        }

        // Without a department path no hide-path rule can match, so the earlier result stands.
        if (TextUtils.isEmpty(user.getDeptIdPath())) {
            return;
        }
        //用户所在部门被隐藏
        for (String path : hideDeptIds) {
            if (("_" + user.getDeptIdPath() + "_").contains("_" + path + "_")) {
                user.setVisible(false);
                break;
            }
        }
    }

    /**
     * An empty path leaves the department untouched. When include paths exist the default becomes
     * hidden, and the first include match makes it visible and returns, so hide paths only affect
     * departments that no include path reached.
     */
    public final void applyDeptVisibility(OrganizationDepart depart) {
        if (TextUtils.isEmpty(depart.getDeptIdPath())) {
            return;
        }
        List<String> includePaths = getIncludeDeptPaths();

        if (!includePaths.isEmpty()) {
            depart.setVisible(Boolean.FALSE);
        }

        for (String path : includePaths) {
            if (orgContext.isFullPathMode()) {
                // Full path mode compares plain string prefixes in both directions. Include path
                // '1_2' therefore shows ancestor '1' as well as descendant '1_2_5'.
                if (depart.getDeptIdPath().startsWith(path) || path.startsWith(depart.getDeptIdPath())) {
                    depart.setVisible(Boolean.TRUE);
                    return;
                }
            } else {
                // Non-full mode accepts the include path anywhere in the department path and also
                // sets the department's root flag.
                if (depart.getDeptIdPath().contains(path)) {
                    depart.setVisible(Boolean.TRUE);
                    setRootFlag(depart);
                    return;
                }
            }
        }

        // Hide rules compare padded paths: a segment prefix in full path mode, any run of whole
        // segments otherwise.
        List<String> hidePaths = getHideDeptPaths();

        for (String path : hidePaths) {
            if (orgContext.isFullPathMode()) {
                if (("_" + depart.getDeptIdPath() + "_").startsWith("_" + path + "_")) {
                    depart.setVisible(Boolean.FALSE);
                    break;
                }
            } else {
                if (("_" + depart.getDeptIdPath() + "_").contains("_" + path + "_")) {
                    depart.setVisible(Boolean.FALSE);
                    break;
                }
            }
        }
    }

    /**
     * Maps each include path to whether it is top-level, or returns null when there are none. It
     * relies on the list being sorted shortest first, so only later entries can extend an earlier
     * one. For ['1_2', '1_2_3', '4']: '1_2' prefixes '1_2_3', giving 1_2 true and 1_2_3 false.
     * '1_2_3' then finds no later extension and, already present, is set to !true, which is false.
     * '4' is new and is set to true.
     */
    public final ArrayMap<String, Boolean> buildDeptVisibilityMap() {
        List<String> paths = getIncludeDeptPaths();
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        ArrayMap<String, Boolean> visiblePaths = new ArrayMap<>(paths.size());
        if (paths.size() == 1) {
            visiblePaths.put(paths.get(0), Boolean.TRUE);
            return visiblePaths;
        }

        int nameLength = paths.size();

        for (int begin = 0; begin < nameLength; begin++) {
            boolean find = false;
            for (int tail = nameLength - 1; tail > begin; tail--) {
                String prefix = paths.get(begin);
                String current = paths.get(tail);
                if (current.startsWith(prefix)) {
                    visiblePaths.put(prefix, Boolean.TRUE);
                    visiblePaths.put(current, Boolean.FALSE);

                    find = true;
                }
            }
            if (!find) {
                String prefix = paths.get(begin);
                Boolean old = visiblePaths.containsKey(prefix);
                visiblePaths.put(prefix, !old);
            }
        }
        return visiblePaths;
    }

    /**
     * Orders shorter strings first and breaks ties case-insensitively; for example ['1_20', '3',
     * '1_2'] becomes ['3', '1_2', '1_20'].
     */
    public final void sortByLength(List<String> nameList) {
        Collections.sort(nameList, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                if (s.length() == t1.length()) {
                    return s.compareToIgnoreCase(t1);
                } else {
                    return s.length() - t1.length();
                }
            }
        });
    }

    /**
     * Sets isRoot to '1' when the department id is among the true-valued keys of the visibility
     * map, and to '0' otherwise. Nothing changes when there are no include paths.
     */
    @Deprecated
    public final void setRootFlag(OrganizationDepart depart) {
        if (buildDeptVisibilityMap() == null) {
            return;
        }

        if (rootDeptIds.isEmpty()) {
            ArrayMap<String, Boolean> idsMap = buildDeptVisibilityMap();

            if (idsMap != null) {
                // Removing the false values through the values view also removes their entries, so
                // the remaining key set holds only top-level includes. That key set view is kept
                // as rootDeptIds.
                idsMap.values().removeAll(Collections.singleton(Boolean.FALSE));
                rootDeptIds = idsMap.keySet();
            }
        }
        if (rootDeptIds.contains(depart.getDeptId())) {
            depart.setIsRoot("1");
        } else {
            depart.setIsRoot("0");
        }
    }

    /**
     * Imports both packages in one transaction on the department connection, then ends the sync.
     * An exception rolls the import back, shows the unzip-failure toast, and is reported through
     * orgContext.
     */
    public final void syncOrgTask() {
        try {
            boolean result = TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return unzipAndImportOrg();
                }
            });
            hideSyncLoading();
            if (result) {
                showToast(R.string.mc_org_sync_success);
            } else {
                showToast(R.string.mc_org_sync_fail);
            }
        } catch (Exception e) {
            showToast(R.string.mc_org_unzip_dept_fail);
            hideSyncLoading();
            IOrgContext orgContext = this.orgContext;
            if (orgContext != null) {
                orgContext.reportException(e);
            }
        }
    }

    /**
     * 解压组织zip包，并且将其加入到数据库，更新权限
     */
    private Boolean unzipAndImportOrg() throws Exception {
        // Unzips the department package into its own directory and imports every file in it, then
        // does the same for the employee package. Both imports run inside the caller's
        // transaction.
        EventBus.getDefault().post(new SyncOrganizationEvent(75, context.getString(R.string.mc_org_unzip_dept)));
        String unzipFilePath = getFilesDirPath() + File.separator + "MideaDept";
        ZipUtils.unzipFile(getDeltaDeptFilePath(), unzipFilePath);
        importDepts(new File(unzipFilePath).listFiles());
        //更新用户表信息
        EventBus.getDefault().post(new SyncOrganizationEvent(99, context.getString(R.string.mc_org_unzip_user)));
        unzipFilePath = getFilesDirPath() + File.separator + "MideaUser";
        ZipUtils.unzipFile(getDeltaEmpFilePath(), unzipFilePath);
        importUsers(new File(unzipFilePath).listFiles());

        // Copies the download start time that startDownload recorded. If none was recorded, the
        // stored value is Long.MIN_VALUE.
        config().edit().putLong(LAST_UPDATE_TIME_KEY, config().getLong(PRE_DOWNLOAD_TIME_KEY, Long.MIN_VALUE)).apply();

        // Recomputes visibility over the imported rows and writes today's sync day, so orgHasNew
        // reports false until the date changes.
        commitAccessSettings(true);
        return Boolean.TRUE;
    }

    /**
     * A local-root user in full path mode gets no departments, which matches getUserDeptTree and
     * loadDeptsForUser.
     */
    private List<OrganizationDepart> filterUsersByRoot(OrganizationUser user, List<OrganizationDepart> organizationDeparts) throws Exception {
        if (user.isLocalRoot() && orgContext.isFullPathMode()) {
            return new ArrayList<>();
        }
        return organizationDeparts;
    }

    /**
     * Saves the fetched users with visibility in one transaction and only logs a failure. It then
     * appends the stored rows for uids the server did not return. When nothing is missing, the
     * server list is returned as it is.
     */
    private List<OrganizationUser> mergeUsersByUids(HashSet<String> missingIds, List<OrganizationUser> userList) throws Exception {
        if (userList.size() > 0) {
            try {
                TransactionManager.callInTransaction(userDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveUserList(userList);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        if (missingIds.isEmpty()) {
            return userList;
        }
        List<OrganizationUser> orgUserList = userDao.searchUserByUids(missingIds.toArray(new String[0]));
        if (orgUserList != null) {
            userList.addAll(orgUserList);
        }
        return userList;
    }

    /**
     * Stamps each user with the current time and the max header string, applies visibility, then
     * upserts the row.
     */
    private Boolean saveUserList(List<OrganizationUser> userList) throws Exception {
        for (OrganizationUser u : userList) {
            u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
            u.setLastQueryHeader(OrgRequestHeaderBuilder.max().toString());

            applyUserVisibility(u);
            userDao.updateOrInsertUser(u);
        }
        return true;
    }

    private List<OrganizationUser> filterUsersByEmpResult(String[] empIds, String[] uids, String[] deptIds, Result<List<OrganizationUser>> result) throws Exception {
        // A save failure is only logged; the answer is read from the database either way.
        try {
            saveResultUsers(result, OrgRequestHeaderBuilder.max().toString());
        } catch (Exception e) {
            MLog.e(e);
        }
        List<OrganizationUser> users = null;

        // empIds take priority; uids with deptIds are used only when no empIds are given.
        if (empIds != null && empIds.length > 0) {
            users = userDao.searchUserByEmpIds(empIds);
        } else {
            users = userDao.searchUserByUids(uids, deptIds);
        }

        if (users == null) {
            users = new ArrayList<>();
        }

        if (result.getData() != null && !result.getData().isEmpty()) {
            // 只保留接口返回的人员
            Set<String> remoteEmpIds = new HashSet<>(result.getData().size());
            // Keeps only the stored rows whose empId the server returned. If the server sent E1
            // and E2 and the database holds E1, E2 and E3, E3 is dropped. A null or empty reply
            // keeps every stored row.
            for (OrganizationUser remoteUser : result.getData()) {
                remoteEmpIds.add(remoteUser.getEmpId());
            }

            Iterator<OrganizationUser> userIterator = users.iterator();

            while (userIterator.hasNext()) {
                OrganizationUser existsUser = userIterator.next();
                if (!remoteEmpIds.contains(existsUser.getEmpId())) {
                    userIterator.remove();
                }
            }
        }

        return users;
    }

    /**
     * Writes a successful reply in one transaction on the user connection. Unlike the other save
     * paths, saveUsersForUid does not recompute visibility.
     */
    public final void saveResultUsers(Result<List<OrganizationUser>> result, final String queryHeader) throws SQLException {
        if (result.isSuccess()) {
            TransactionManager.callInTransaction(userDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    return saveUsersForUid(result, queryHeader);
                }
            });
        }
    }

    private Boolean saveUsersForUid(Result<List<OrganizationUser>> result, String queryHeader) throws Exception {

        List<OrganizationUser> users = result.getData();

        if (users != null && users.size() > 0) {
            for (OrganizationUser u : users) {
                u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                u.setLastQueryHeader(queryHeader);

                userDao.updateOrInsertUser(u);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Saves a successful page with visibility in one transaction and emits whether the call
     * succeeded. loadDeptsAndEmps ignores that value and fetches departments regardless.
     */
    private Boolean handleEmpsForInit(@NonNull OrgRequestHeaderBuilder builder, Result<List<OrganizationUser>> result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (OrganizationUser user : result.getData()) {
                        user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                        user.setLastQueryHeader(builder.toString());

                        applyUserVisibility(user);
                        userDao.updateOrInsertUser(user);
                    }
                    return true;
                }
            });
        }
        return result.isSuccess();
    }

    /**
     * A save error is only logged. The answer is always the stored department tree for parentId,
     * or an empty list.
     */
    private List<OrganizationDepart> handleDeptsForInit(String parentId, Result<List<OrganizationDepart>> result) throws Exception {
        if (result.isSuccess()) {
            try {
                TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveRootDepts(result.getData());
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        List<OrganizationDepart> orgDeptList = departmentDao.queryUserDepartTree(parentId);
        return orgDeptList == null ? new ArrayList<OrganizationDepart>() : orgDeptList;
    }

    /**
     * Full-path local-root users get nothing. A stored chain whose first element is a root
     * department is returned without any request. Otherwise version 1 returns an empty list and
     * other versions load page 0 from the server.
     */
    private ObservableSource<List<OrganizationDepart>> loadDeptsForUser(OrganizationUser user, @NonNull OrgRequestHeaderBuilder builder, List<OrganizationDepart> localDepartments) throws Exception {
        if (user.isLocalRoot() && orgContext.isFullPathMode()) {
            return Observable.just(Collections.<OrganizationDepart>emptyList());
        }

        if (localDepartments.size() > 0 && TextUtils.equals(localDepartments.get(0).getIsRoot(), "1")) {
            return Observable.just(localDepartments);
        }

        if (version() == 1) {
            return Observable.just(Collections.<OrganizationDepart>emptyList());
        }

        return loadDeptsAndEmps(builder, user, 0);
    }

    /**
     * Full-path local-root users get an empty list; everyone else gets the stored tree for their
     * department.
     */
    private List<OrganizationDepart> getUserDeptTree(OrganizationUser user) throws Exception {
        if (user.isLocalRoot() && orgContext.isFullPathMode()) {
            List<OrganizationDepart> fullDeptList = new ArrayList<>();
            return fullDeptList;
        }

        List<OrganizationDepart> localDepartList = departmentDao.queryUserDepartTree(user.getDeptId());
        return localDepartList;
    }

    private Boolean saveRootDepts(List<OrganizationDepart> rootDepts) throws Exception {
        //先全部置为不可见，再按权限重新计算
        UpdateBuilder<OrganizationDepart, String> updateBuilder = departmentDao.getDao().updateBuilder();
        // Departments missing from the reply stay hidden after this step, because only the
        // received ones go through applyDeptVisibility.
        updateBuilder.updateColumnValue("visible", Boolean.FALSE);
        updateBuilder.update();

        if (rootDepts != null) {
            for (OrganizationDepart depart : rootDepts) {
                applyDeptVisibility(depart);
                departmentDao.updateOrInsertDepartment(depart);
            }
        }
        return true;
    }

    /**
     * A save failure is only logged. The stored rows for the requested empIds are returned whether
     * or not the reply was saved.
     */
    private List<OrganizationUser> loadUsersByEmpIdsResult(@NonNull OrgRequestHeaderBuilder builder, String[] empIds, Result<List<OrganizationUser>> result) throws Exception {
        if (result.isSuccess()) {
            try {
                TransactionManager.callInTransaction(userDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveEmpsResult(result, builder);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        List<OrganizationUser> orgUserList = userDao.searchUserByEmpIds(empIds);
        return orgUserList == null ? new ArrayList<OrganizationUser>() : orgUserList;
    }

    private Boolean saveEmpsResult(Result<List<OrganizationUser>> result, OrgRequestHeaderBuilder builder) throws Exception {
        List<OrganizationUser> users = result.getData();

        if (users != null && users.size() > 0) {
            for (OrganizationUser u : users) {
                u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                u.setLastQueryHeader(builder.toString());

                applyUserVisibility(u);
                userDao.updateOrInsertUser(u);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Returns the server's own list after caching it. A failed or empty reply gives an empty list,
     * with no local fallback.
     */
    private List<OrganizationUser> searchUsersResult(@NonNull final OrgRequestHeaderBuilder builder, Result<SearchPage<OrganizationUser>> result) throws Exception {
        if (result.isSuccess() && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
            // 缓存搜索结果
            try {
                TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveSearchUsers(result, builder);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }

            return result.getData().getList();
        }
        return new ArrayList<>();
    }

    private Boolean saveSearchUsers(Result<SearchPage<OrganizationUser>> result, OrgRequestHeaderBuilder builder) throws Exception {
        for (OrganizationUser u : result.getData().getList()) {
            u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
            u.setLastQueryHeader(builder.toString());

            applyUserVisibility(u);
            userDao.updateOrInsertUser(u);
        }
        return Boolean.TRUE;
    }

    /**
     * Caches a successful page, then always builds the answer from a local keyword query limited
     * by deptIdPath. total becomes the cursor's row count, not the server's figure. A failed call
     * returns a new SearchPage holding only the local cursor.
     */
    private SearchPage<OrganizationUser> searchUserCursorResult(@NonNull final OrgRequestHeaderBuilder builder, String keyword, String deptIdPath, Result<SearchPage<OrganizationUser>> result) throws Exception {
        SearchPage<OrganizationUser> searchPage;
        if (result.isSuccess()) {
            searchPage = result.getData();
            if (searchPage != null) {
                try {
                    TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            return saveSearchUsersCursor(result, builder);
                        }
                    });
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        } else {
            searchPage = null;
        }

        if (searchPage == null) {
            searchPage = new SearchPage<>();
        }

        Cursor cursor = userDao.queryByKeyword(keyword, deptIdPath);

        searchPage.setTotal(cursor != null ? cursor.getCount() : 0);
        searchPage.setCursor(cursor);
        return searchPage;
    }

    private Boolean saveSearchUsersCursor(Result<SearchPage<OrganizationUser>> result, OrgRequestHeaderBuilder builder) throws Exception {
        for (OrganizationUser u : result.getData().getList()) {
            u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
            u.setLastQueryHeader(builder.toString());

            applyUserVisibility(u);
            userDao.updateOrInsertUser(u);
        }
        return Boolean.TRUE;
    }

    /**
     * A successful reply is cached and its list returned; a save error is only logged. A failed
     * reply is answered by a local keyword query instead.
     */
    private List<OrganizationDepart> searchDeptsResult(String keyword, long pageSize, long offset, Result<SearchPage<OrganizationDepart>> result) throws Exception {
        if (result.isSuccess()) {
            try {
                TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveSearchDepts(result);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
            return result.getData().getList();
        } else {
            return departmentDao.queryListByKeyword(keyword, pageSize, offset);
        }
    }

    /**
     * Each received department is passed through applyDeptVisibility before it is upserted.
     */
    private Boolean saveSearchDepts(Result<SearchPage<OrganizationDepart>> result) throws Exception {
        List<OrganizationDepart> departs = result.getData().getList();
        if (departs != null && departs.size() > 0) {
            for (OrganizationDepart d : departs) {
                applyDeptVisibility(d);
                departmentDao.updateOrInsertDepartment(d);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * The employees of the user's department are fetched and saved first. The department request
     * starts only after that, and its stored tree is what the stream emits.
     */
    public final Observable<List<OrganizationDepart>> loadDeptsAndEmps(@NonNull final OrgRequestHeaderBuilder builder, final OrganizationUser user, final int page) {
        return Observable.just(user).concatMap(new Function<OrganizationUser, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(@NonNull OrganizationUser organizationUser) throws Exception {
                return fetchEmpsForInit(builder, organizationUser, page);
            }
        }).concatMap(new Function<Boolean, ObservableSource<List<OrganizationDepart>>>() {
            @Override
            public ObservableSource<List<OrganizationDepart>> apply(@NonNull Boolean aBoolean) throws Exception {
                return getDeptsForInit(user.getDeptId(), page);
            }
        });
    }

    /**
     * Requests one page of employees for the user's department and saves it through
     * handleEmpsForInit.
     */
    public final Observable<Boolean> fetchEmpsForInit(@NonNull OrgRequestHeaderBuilder builder, OrganizationUser user, int page) {
        return restClient.empsForInit(builder.build(), user.getDeptId(), page)
                .compose(new OrgExpiredRetry<Result<List<OrganizationUser>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(orgContext))
                .subscribeOn(Schedulers.io())
                .map(result -> handleEmpsForInit(builder, result));
    }

    /**
     * Requests one page of departments under parentId and answers from the stored tree through
     * handleDeptsForInit.
     */
    public final Observable<List<OrganizationDepart>> getDeptsForInit(String parentId, int page) {
        return restClient.deptsForInit(parentId, page)
                .compose(new OrgExpiredRetry<Result<List<OrganizationDepart>>>(orgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationDepart>>(orgContext))
                .subscribeOn(Schedulers.io())
                .map(result -> handleDeptsForInit(parentId, result));
    }

    /**
     * Returns the stored user, or a new empty OrganizationUser when none exists, as the value
     * CacheTransformer checks. When builder.compareLength is positive, the timestamp is set to 0
     * first.
     */
    private OrganizationNode resolveUserByUid(String uid,
                                              String appKey,
                                              String deptId,
                                              @NonNull OrgRequestHeaderBuilder builder,
                                              String cacheKey) throws Exception {
        BaseOrganizationUser orgUser = userDao.searchUserByUid(uid, appKey, deptId, builder);
        if (orgUser == null) {
            orgUser = new OrganizationUser();
        }
        boolean isCacheExpire = builder.compareLength(orgUser) > 0;
        if (isCacheExpire) {
            orgUser.setTimestamp(0L);
        }
        return orgUser;
    }

    /**
     * Emits Result.empty() when the cache is valid or the version is 1. The next step then reads
     * the stored user, because that Result carries no data.
     */
    private Observable<Result<OrganizationUser>> remoteGetEmpByUid(@NonNull OrgRequestHeaderBuilder builder,
                                                                   String uid,
                                                                   String appKey,
                                                                   String deptId,
                                                                   CacheTransformer.CacheStatus cacheStatus) throws Exception {
        Observable<Result<OrganizationUser>> observable = Observable.just(Result.<OrganizationUser>empty());
        if (version() != 1 && !cacheStatus.isCacheValid()) {
            observable = restClient.getEmpByUid(builder.build(), uid, appKey, deptId, 0L)
                    .compose(new OrgExpiredRetry<Result<OrganizationUser>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<OrganizationUser>(orgContext));
        }
        return observable;
    }

    private OrganizationUser handleUserByUidResult(String uid,
                                                   String deptId,
                                                   String appKey,
                                                   OrgRequestHeaderBuilder builder,
                                                   Result<OrganizationUser> result) throws Exception {
        // Result code 46105 builds a user from the requested uid, deptId and appKey with empstatus
        // '3', deletes the matching stored row, and returns that object.
        if (result.getCode() == 46105) {
            OrganizationUser orgUser = new OrganizationUser();
            orgUser.setUid(uid);
            orgUser.setDeptId(deptId);
            orgUser.setAppkey(appKey);
            orgUser.setEmpstatus("3");
            userDao.deleteUser(orgUser);
            return orgUser;
        } else {
            OrganizationUser orgUser;
            orgUser = result.getData();
            if (orgUser != null) {
                orgUser.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                orgUser.setLastQueryHeader(builder.toString());
                orgUser.setAppkey(appKey);

                // With the max header, every stored row for this uid and appkey is removed first,
                // whatever its department, so only the reply's row remains.
                if (builder.isMax()) {
                    userDao.deleteUser(orgUser.getUid(), null, orgUser.getAppkey());
                }
                applyUserVisibility(orgUser);
                userDao.updateOrInsertUser(orgUser);
                userDao.queryUserPrivateExtras(orgUser);
            } else {
                // Without data, the stored row is used. If there is none, a bare user carrying
                // only uid and deptId is returned and the miss is logged.
                orgUser = userDao.searchUserByUid(uid, appKey, deptId, builder);
                if (orgUser == null) {
                    orgUser = new OrganizationUser();
                    orgUser.setUid(uid);
                    orgUser.setDeptId(deptId);
                    MLog.e("can not find user who uid: " + uid);
                }
            }
            return orgUser;
        }
    }

    /**
     * Calls the server only when the cache is invalid, the deptId is non-empty and the version is
     * not 1.
     */
    private Observable<Result<List<OrganizationUser>>> remoteGetEmpsByDept(String deptId, OrgRequestHeaderBuilder builder, CacheTransformer.CacheStatus cacheStatus) throws Exception {
        Observable<Result<List<OrganizationUser>>> observable = Observable.just(Result.<List<OrganizationUser>>empty());
        if (!cacheStatus.isCacheValid() && !TextUtils.isEmpty(deptId) && version() != 1) {
            observable = restClient.getEmpsByDept(builder.build(), deptId, 0L)
                    .compose(new OrgExpiredRetry<Result<List<OrganizationUser>>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(orgContext));
        }
        return observable;
    }

    /**
     * Wraps the local user count in a Result with code 200; the long count is narrowed to int.
     */
    private Result<Integer> queryUserCountResult(String deptId) throws Exception {
        long count = departmentDao.getDeptUserCountByDeptId(deptId);
        Result<Integer> result = Result.empty();
        result.setCode(200);
        result.setData((int) count);
        return result;
    }

    /**
     * A null deptId becomes '' because just() needs a value. An empty id has timestamp 0 and never
     * reaches the server, so it is answered from the database alone.
     */
    public final Observable<List<OrganizationUser>> loadUsersByDeptCached(final OrgRequestHeaderBuilder builder, final String deptId, final boolean queryLocal) {
        return Observable.just(deptId == null ? "" : deptId).subscribeOn(Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String deptId) throws Exception {
                        return getUserTimestamp(deptId);
                    }
                })
                .compose(new CacheTransformer<Long>(builder.getExpireTime() > -1 ? builder.getExpireTime() : properties.getLong("expire_time", 21600 * 1000L)))
                .concatMap(new Function<CacheTransformer.CacheStatus, ObservableSource<Result<List<OrganizationUser>>>>() {
                    @Override
                    public ObservableSource<Result<List<OrganizationUser>>> apply(CacheTransformer.CacheStatus cacheStatus) throws Exception {
                        return remoteGetEmpsByDept(deptId, builder, cacheStatus);
                    }
                })
                .map(new Function<Result<List<OrganizationUser>>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(Result<List<OrganizationUser>> result) throws Exception {
                        return loadDeptUsers(deptId, builder, queryLocal, result);
                    }
                });
    }

    /**
     * A save error is only logged. The local query runs only when queryLocal is true; otherwise
     * the result is an empty list even after a save.
     */
    private List<OrganizationUser> loadDeptUsers(final String deptId,
                                                 final OrgRequestHeaderBuilder builder,
                                                 final boolean queryLocal,
                                                 Result<List<OrganizationUser>> userResult) throws Exception {
        if (userResult.isSuccess()) {
            try {
                TransactionManager.callInTransaction(userDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveDeptUsers(deptId, userResult, builder);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        BaseOrganizationDepart depart = new OrganizationDepart();
        depart.setDeptId(deptId);
        List<OrganizationUser> orgUserList = null;
        if (queryLocal) {
            orgUserList = userDao.queryDepartmentUsers(depart);
        }
        return orgUserList == null ? new ArrayList<OrganizationUser>() : orgUserList;
    }

    /**
     * Deletes the department's stored users before inserting the reply, skipping removed entries.
     * The department's user query time is stamped only when the reply had users, so an empty reply
     * clears the department without refreshing its timestamp.
     */
    private Boolean saveDeptUsers(String deptId, Result<List<OrganizationUser>> result, OrgRequestHeaderBuilder builder) throws Exception {
        userDao.deleteUsersByDepartment(deptId);
        List<OrganizationUser> users = result.getData();
        if (users != null && users.size() > 0) {
            for (OrganizationUser u : users) {
                if (!u.isRemoved()) {
                    u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                    u.setLastQueryHeader(builder.toString());

                    applyUserVisibility(u);
                    userDao.updateOrInsertUser(u);
                }
            }
            if (!TextUtils.isEmpty(deptId)) {
                departmentDao.updateQueryUserTimestamp(deptId, System.currentTimeMillis());
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Requests the page held in storage. When storage asks for exceptions, HTTP errors reach the
     * subscriber; otherwise OnHttpError turns them into a Result for handleEmpPage.
     */
    public final Observable<PagerUserData> fetchEmpPageByDept(@NonNull final PagerUserData.Storage storage, @NonNull final String deptId, int customSize) {
        Observable<Result<Page<OrganizationUser>>> observable = restClient.pageEmpsByDept(deptId, storage.getPage(), customSize)
                .compose(new OrgExpiredRetry<Result<Page<OrganizationUser>>>(orgContext));
        Observable<Result<Page<OrganizationUser>>> pageObservable = !storage.isThrowException()
                ? observable.onErrorResumeNext(new OnHttpError<Page<OrganizationUser>>(orgContext))
                : observable;
        return pageObservable.map(result -> handleEmpPage(storage, deptId, result));
    }

    /**
     * Has three outcomes. Success appends the page to storage and moves storage to the offset the
     * server returned. Failure on the first page, where the page is below 1, stores an empty page
     * and, for a non-empty deptId, a PageNotFoundException that triggers the unpaged fallback.
     * Failure on a later page returns what storage already holds and clears the exception.
     */
    private PagerUserData handleEmpPage(final PagerUserData.Storage storage, final String deptId, final Result<Page<OrganizationUser>> result) throws Exception {
        PagerUserData data;
        if (result.isSuccess() && result.getData() != null) {
            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                try {
                    // savePageUsers runs before storage.setPage below, so it still sees the page
                    // that was requested.
                    TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            return savePageUsers(storage, deptId, result);
                        }
                    });
                } catch (Exception e) {
                    MLog.e("getUserByPage callInTransaction error:" + e.getMessage());
                }
            }
            storage.add(deptId, result.getData().getList());
            data = new PagerUserData(storage.getValue());
            storage.setPage(result.getData().getOffset());
            data.setPage(result.getData().getOffset());
            storage.setException(null);
        } else if (storage.getPage() < 1) {
            storage.add(deptId, Collections.emptyList());
            data = new PagerUserData(storage.getValue());
            storage.setPage(0);
            data.setPage(0);
            if (!TextUtils.isEmpty(deptId)) {
                storage.setException(new PageNotFoundException("Page data fetch error"));
            }
        } else {
            data = new PagerUserData(storage.getValue());
            storage.setException(null);
        }
        return data;
    }

    private Boolean savePageUsers(PagerUserData.Storage storage, String deptId, Result<Page<OrganizationUser>> result) throws Exception {
        //第一页时先把该部门人员置为不可见
        if (storage.getPage() <= 1) {
            // Reached when the requested page is 0 or 1: the department's users are hidden before
            // the page is upserted, so users missing from the new listing stay hidden.
            userDao.setUserVisibleByDept(deptId, false);
        }
        for (OrganizationUser u : result.getData().getList()) {
            u.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
            // Every paged user is stored with the min header and with the requested deptId,
            // whatever department the reply gave.
            u.setLastQueryHeader(OrgRequestHeaderBuilder.min().build());
            u.setDeptId(deptId);
            userDao.updateOrInsertUser(u);
        }
        return Boolean.TRUE;
    }

    /**
     * Unlike the user lookups, the expiry here is always expire_time from properties, defaulting
     * to 21600 * 1000 ms; no builder value is taken into account.
     */
    public final Observable<List<OrganizationDepart>> getDeptsCached(final String deptId, final boolean queryLocal, final int pageSize) {
        return Observable.just(deptId == null ? "" : deptId).subscribeOn(Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String key) throws Exception {
                        return queryDeptTimestampIfChildren(deptId, key);
                    }
                })
                .compose(new CacheTransformer<Long>(properties.getLong("expire_time", 21600 * 1000L)))
                .concatMap(new Function<CacheTransformer.CacheStatus, ObservableSource<Result<List<OrganizationDepart>>>>() {
                    @Override
                    public ObservableSource<Result<List<OrganizationDepart>>> apply(CacheTransformer.CacheStatus cacheStatus) throws Exception {
                        return remoteGetDepts(deptId, pageSize, cacheStatus);
                    }
                })
                .map(new Function<Result<List<OrganizationDepart>>, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(Result<List<OrganizationDepart>> result) throws Exception {
                        return queryChildDeptsResult(deptId, queryLocal, result);
                    }
                });
    }

    private List<OrganizationDepart> queryChildDeptsResult(final String deptId, final boolean queryLocal, Result<List<OrganizationDepart>> deptsResult) throws Exception {
        if (deptsResult.isSuccess()) {
            try {
                TransactionManager.callInTransaction(departmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveDeptsResult(deptId, deptsResult);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        BaseOrganizationDepart depart = null;
        List<OrganizationDepart> orgDeptList = null;

        // A non-empty deptId becomes a parent object for the child query; an empty one leaves the
        // query with a null department.
        if (!TextUtils.isEmpty(deptId)) {
            depart = new OrganizationDepart();
            depart.setDeptId(deptId);
        }
        if (queryLocal) {
            orgDeptList = (List) departmentDao.queryChildrenDepart(depart);
        }

        if (orgDeptList == null) {
            orgDeptList = new ArrayList<>();
        }

        // 离线版本需要本地统计人数和子部门数
        if (version() == 1 && orgDeptList.size() > 0) {
            // Version 1 counts users and sub-departments locally on a dedicated thread connection
            // with auto-commit off. A failing item is logged and skipped. A SQLException outside
            // the per-item catch rolls back and is rethrown, and the connection is always ended.
            DatabaseConnection thread = departmentDao.getDao().startThreadConnection();
            try {
                thread.setAutoCommit(false);
                for (OrganizationDepart item : orgDeptList) {
                    try {
                        item.setEmpCount((int) departmentDao.getDeptUserCount(item.getDeptIdPath()));
                        item.setHasSubs((int) departmentDao.getChildDeptCount(item.getDeptIdPath()));
                        departmentDao.updateOrInsertDepartment(item);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                departmentDao.getDao().commit(thread);
            } catch (SQLException e) {
                departmentDao.getDao().rollBack(thread);
                throw e;
            } finally {
                departmentDao.getDao().endThreadConnection(thread);
            }
        }

        return orgDeptList;
    }

    /**
     * Deletes the stored children of deptId before inserting the reply, skipping removed entries
     * and applying visibility to the rest. The parent's query time is stamped only when the reply
     * had departments.
     */
    private Boolean saveDeptsResult(String deptId, Result<List<OrganizationDepart>> deptsResult) throws Exception {
        departmentDao.deleteDepartmentByParentId(deptId);

        List<OrganizationDepart> depts = deptsResult.getData();

        if (depts != null && depts.size() > 0) {
            for (OrganizationDepart d : depts) {
                if (!d.isRemoved()) {
                    applyDeptVisibility(d);
                    departmentDao.updateOrInsertDepartment(d);
                }
            }
            if (!TextUtils.isEmpty(deptId)) {
                departmentDao.updateQueryDeptTimestamp(deptId, System.currentTimeMillis());
            }
        }
        return Boolean.TRUE;
    }

    /**
     * A save error is only logged; the original Result passes downstream either way.
     */
    private Result<List<ContactGroup>> saveGroupsAndPass(Result<List<ContactGroup>> result) throws Exception {
        if (result.isSuccess()) {
            try {
                TransactionManager.callInTransaction(userDao.getDao().getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return saveGroupsResult(result);
                    }
                });
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return result;
    }

    /**
     * Replaces all groups and mappings wholesale. A mapping without appKey gets the base appKey;
     * one still missing uid, appKey or groupId is logged and not stored, though its group is.
     */
    private Boolean saveGroupsResult(Result<List<ContactGroup>> result) throws Exception {
        contactGroupDao.deleteAll();
        contactUserMapDao.delete();

        for (ContactGroup contactGroup : result.getData()) {
            contactGroupDao.create(contactGroup);
            for (ContactUserMap contactUserMap : contactGroup.getContactUserMaps()) {
                if (contactUserMap != null) {
                    if(TextUtils.isEmpty(contactUserMap.getAppKey())){
                        contactUserMap.setAppKey(orgContext.getBaseAppKey());
                    }
                    if (TextUtils.isEmpty(contactUserMap.getUid())
                            || TextUtils.isEmpty(contactUserMap.getAppKey())
                            || TextUtils.isEmpty(contactUserMap.getGroupId())) {
                        MLog.e("ContactUserMap error: " + new Gson().toJson(contactUserMap));
                        continue;
                    }
                    // Copies the mapping's extras onto the cached user object, when that user is
                    // in the cache.
                    OrganizationUser user = userDao.getUserFromCache(contactUserMap.getUid(), contactUserMap.getAppKey());
                    if (user != null) {
                        user.setPrivateExtras(contactUserMap.getExtras());
                    }
                    contactUserMapDao.createIfOrUpdate(contactUserMap);
                }
            }
        }
        return true;
    }

    private ObservableSource<Result<List<ContactGroup>>> attachUsersToGroups(@NonNull final OrgRequestHeaderBuilder builder, Result<List<ContactGroup>> result) throws Exception {
        List<String> uidList = new ArrayList<>();

        // Keyed by uid, so when one uid appears in several groups only its last mapping is
        // remembered here.
        final ArrayMap<String, ContactUserMap> maps = new ArrayMap<>();
        // 本地人员库有则直接关联，否则加入查询列表后续查询
        if (result.getData() != null) {
            // A null group list leaves uidList empty, and the Result passes through unchanged.
            for (ContactGroup contactGroup : result.getData()) {
                for (ContactUserMap contactUserMap : contactGroup.getContactUserMaps()) {
                    if (contactUserMap != null) {
                        OrganizationUser user = userDao.searchUserByUid(contactUserMap.getUid(), contactUserMap.getAppKey(), builder);
                        if (user != null) {
                            contactUserMap.setUser(user);
                        } else {
                            uidList.add(contactUserMap.getUid());
                            maps.put(contactUserMap.getUid(), contactUserMap);
                        }
                    }
                }
            }
        }

        if (!uidList.isEmpty()) {
            // Missing uids go through the paged getUsers, which also saves them. Each user found
            // is attached to its remembered mapping, and that mapping is removed from maps.
            return getUsers(builder, uidList.toArray(new String[0])).map(new Function<List<OrganizationUser>, Result<List<ContactGroup>>>() {
                @Override
                public Result<List<ContactGroup>> apply(List<OrganizationUser> users) throws Exception {

                    // 将查询到的用户关联到分组
                    for (OrganizationUser user : users) {
                        ContactUserMap map = maps.remove(user.getUid());
                        if (map != null) {
                            map.setUser(user);
                        }

                        map = maps.get(user.getUid());

                        if (map != null) {
                            map.setUser(user);
                        }
                    }

                    // 仍未找到的用户从分组中移除
                    if (maps.size() > 0) {
                        // Whatever remains in maps was not found even remotely, so that mapping is
                        // taken out of its group in the returned Result.
                        for (Map.Entry<String, ContactUserMap> entry : maps.entrySet()) {
                            for (ContactGroup group : result.getData()) {
                                if (TextUtils.equals(group.getId(), entry.getValue().getGroupId())) {
                                    group.getContactUserMaps().remove(entry.getValue());
                                }
                            }
                        }
                    }

                    return result;
                }
            });
        }
        return Observable.just(result);
    }

    /**
     * Returns the stored query time only for a non-empty key whose department has local children;
     * otherwise it returns 0.
     */
    private Long queryDeptTimestampIfChildren(final String deptId, String key) throws Exception {
        if (!TextUtils.isEmpty(key)) {
            long childCount = departmentDao.getChildDeptCount(deptId);
            if (childCount != 0) {
                Long timestamp = departmentDao.queryDeptTimestamp(key);
                return timestamp;
            }
        }
        return 0L;
    }

    private Long getUserTimestamp(String deptId) throws Exception {
        // An empty deptId gives 0 without touching the database.
        return TextUtils.isEmpty(deptId) ? 0L : departmentDao.queryUserTimestamp(deptId);
    }

    /**
     * Calls the server only when the cache is invalid and the version is not 1; deptId may be
     * empty here.
     */
    private Observable<Result<List<OrganizationDepart>>> remoteGetDepts(String deptId, int pageSize, CacheTransformer.CacheStatus cacheStatus) throws Exception {
        Observable<Result<List<OrganizationDepart>>> observable = Observable.just(Result.<List<OrganizationDepart>>empty());
        if (!cacheStatus.isCacheValid() && version() != 1) {
            observable = restClient.getDepts(deptId, 0L, pageSize)
                    .compose(new OrgExpiredRetry<Result<List<OrganizationDepart>>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<List<OrganizationDepart>>(orgContext));
        }
        return observable;
    }

    /**
     * Calls the server only when the version is not 1 and the cache is invalid; otherwise it emits
     * Result.empty().
     */
    private Observable<Result<OrganizationUser>> remoteGetEmp(@NonNull OrgRequestHeaderBuilder builder,
                                                              String empId,
                                                              String deptId,
                                                              CacheTransformer.CacheStatus cacheStatus) throws Exception {
        Observable<Result<OrganizationUser>> observable = Observable.just(Result.<OrganizationUser>empty());
        if (version() != 1 && !cacheStatus.isCacheValid()) {
            observable = restClient.getEmp(builder.build(), empId, deptId, 0L)
                    .compose(new OrgExpiredRetry<Result<OrganizationUser>>(orgContext))
                    .onErrorResumeNext(new OnHttpError<OrganizationUser>(orgContext));
        }
        return observable;
    }

    /**
     * Same as resolveUserByUid but keyed by empId: the stored user or a new empty one, with the
     * timestamp set to 0 when builder.compareLength is positive.
     */
    private OrganizationNode resolveUserByEmpId(String empId,
                                                String appKey,
                                                String deptId,
                                                @NonNull OrgRequestHeaderBuilder builder,
                                                String cacheKey) throws Exception {
        BaseOrganizationUser orgUser = userDao.searchUserByEmpId(empId, appKey, deptId, builder);
        if (orgUser == null) {
            orgUser = new OrganizationUser();
        }
        boolean isCacheExpire = builder.compareLength(orgUser) > 0;
        if (isCacheExpire) {
            orgUser.setTimestamp(0L);
        }
        return orgUser;
    }

    /**
     * Server data is saved with visibility. Without data, the stored row is used, or a bare user
     * carrying only empId and deptId, with the miss logged.
     */
    private OrganizationUser handleEmpResult(@NonNull OrgRequestHeaderBuilder builder,
                                             String empId,
                                             String appKey,
                                             String deptId,
                                             Result<OrganizationUser> result) throws Exception {
        OrganizationUser orgUser;
        orgUser = result.getData();
        if (orgUser != null) {
            orgUser.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
            orgUser.setLastQueryHeader(builder.toString());

            applyUserVisibility(orgUser);
            userDao.updateOrInsertUser(orgUser);
            userDao.queryUserPrivateExtras(orgUser);
        } else {
            orgUser = userDao.searchUserByEmpId(empId, appKey, deptId, builder);
            if (orgUser == null) {
                orgUser = new OrganizationUser();
                orgUser.setEmpId(empId);
                orgUser.setDeptId(deptId);
                MLog.e("can not find user who empId: " + empId);
            }
        }
        return orgUser;
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise it returns the active network's isAvailable.
     */
    public final boolean hasNetworkAccess(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null && (manager.getActiveNetworkInfo() != null)) {
                return manager.getActiveNetworkInfo().isAvailable();
            }
        }
        return false;
    }

    /**
     * Applies rules in order, and the first match wins. A record from a file whose name contains
     * 'invalid' deletes the user in that department. A uid listed in includeUsers is inserted with
     * flag true. The current user is inserted with false when under an include path, and with true
     * otherwise. An excluded uid is skipped. With no include paths the user is inserted with
     * false; otherwise only users under an include path are inserted, with false.
     */
    public final void saveUserFromPb(String uid, PbOrganizationUser.User pbUser, String includeUsers, String excludeUsers, List<String> includeDeptPaths, File userFile) throws SQLException {
        if (userFile.getName().toLowerCase().contains("invalid")) {
            userDao.deleteUser(pbUser.getUid(), "" + pbUser.getDepartmentId());
            return;
        }

        // TextUtils.concat builds ';uid;', so only whole ids in the semicolon string match.
        if (includeUsers.contains(TextUtils.concat(";", pbUser.getUid(), ";"))) {
            userDao.insertUser(pbUser, true);
            return;
        }

        if (pbUser.getUid().equalsIgnoreCase(uid)) {
            // Long.MIN_VALUE means no include path matched; insertUser's return value replaces it
            // when one does.
            long id = Long.MIN_VALUE;
            for (int i = 0, size = includeDeptPaths.size(); i < size; i++) {
                String path = includeDeptPaths.get(i);
                if (pbUser.getDepartmentIdPath().startsWith(path)) {
                    id = userDao.insertUser(pbUser, false);
                    break;
                }
            }
            if (id == Long.MIN_VALUE) {
                userDao.insertUser(pbUser, true);
            }
            return;
        }

        if (!TextUtils.isEmpty(excludeUsers) && excludeUsers.contains(TextUtils.concat(";", pbUser.getUid(), ";"))) {
            return;
        }

        // Include paths are compared as plain string prefixes of the department path.
        if (includeDeptPaths.isEmpty()) {
            userDao.insertUser(pbUser, false);
        } else {
            if (TextUtils.isEmpty(pbUser.getDepartmentIdPath())) {
                return;
            }
            for (int i = 0; i < includeDeptPaths.size(); i++) {
                String path = includeDeptPaths.get(i);
                if (pbUser.getDepartmentIdPath().startsWith(path)) {
                    userDao.insertUser(pbUser, false);
                    return;
                }
            }
        }
    }

    /**
     * A single file is treated as a full package and empties the department table first; several
     * files are applied on top of the existing rows.
     */
    public final void importDepts(@NonNull File[] deptFiles) throws Exception {
        boolean clearly = deptFiles.length == 1; //只有一个文件时为全量
        PbOrganizationDept.Dept dept = null;
        FileInputStream inputStream = null;
        try {
            if (clearly) { //全量
                departmentDao.deleteAll();
            }
            int size = 5000;
            // Built once for the whole import. It is null when there are no include paths, and
            // then no valid department record is inserted.
            ArrayMap<String, Boolean> visiblePaths = buildDeptVisibilityMap();

            for (File deptFile : deptFiles) {

                inputStream = new FileInputStream(deptFile);
                boolean isInvalid = deptFile.getName().toLowerCase().contains("invalid");
                boolean find;
                // 每5000条记录一次日志，直到文件读完
                while (true) {
                    // Reads length-delimited records until parseDelimitedFrom returns null at end
                    // of stream. The inner loop ends after every 5000 records only to log a count.
                    int count = 0;
                    while (count < size) {
                        dept = PbOrganizationDept.Dept.parseDelimitedFrom(inputStream);
                        if (dept == null) {
                            break;
                        }
                        find = false;

                        // A record from an 'invalid' file deletes the department with that id
                        // instead of inserting it.
                        if (isInvalid) {
                            departmentDao.deleteDepartment("" + dept.getId());
                        } else {
                            if (visiblePaths != null && !TextUtils.isEmpty(dept.getDeptIdPath())) {
                                // Full path mode inserts every record with a path and makes it
                                // visible when any key is a string prefix of that path.
                                if (orgContext.isFullPathMode()) {//全量
                                    for (Map.Entry<String, Boolean> entry : visiblePaths.entrySet()) {
                                        if (dept.getDeptIdPath().startsWith(entry.getKey())) {
                                            find = true;
                                            break;
                                        }
                                    }
                                    departmentDao.insertDepartment(dept, find);
                                } else {
                                    // Non-full mode lets the first key that prefixes the path
                                    // decide. The department is visible only when its path equals
                                    // that key and the key maps to true. With 1_2 mapped to true,
                                    // record 1_2 is visible and 1_2_5 is stored hidden; a path
                                    // that no key prefixes is not inserted.
                                    for (Map.Entry<String, Boolean> entry : visiblePaths.entrySet()) {
                                        if (dept.getDeptIdPath().startsWith(entry.getKey())) {
                                            departmentDao.insertDepartment(dept, dept.getDeptIdPath().length() == entry.getKey().length() && entry.getValue());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        count++;
                    }
                    MLog.i("orgInstall#on " + Thread.currentThread().getName() + ",file:" + deptFile.getName() + ",size=" + count);
                    // dept is null only at end of stream, so this closes the file and moves to the
                    // next one. A full batch of 5000 loops again instead.
                    if (dept == null) {
                        inputStream.close();
                        break;
                    }
                }
            }
        } finally {
            // Closes the last stream again after success, or closes the stream left open by a
            // failure.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Same batching as importDepts, but every record goes through saveUserFromPb with the rule
     * strings read once before the loop.
     */
    public final void importUsers(@NonNull File[] userFiles) throws Exception {
        PbOrganizationUser.User user = null;
        FileInputStream inputStream = null;
        String uid = orgContext.getUid();
        try {
            int size = 5000;
            // A single file is treated as a full package and empties the user table first.
            if (userFiles.length == 1) {
                userDao.deleteAll();
            }
            // With ignoreContactAccess set, these come back empty. Every user outside 'invalid'
            // files is then inserted with flag false, except the current user, who gets true.
            String includeStr = getIncludeUsersStr();
            String excludeStr = getExcludeUsersStr();
            List<String> includeDeptPaths = getIncludeDeptPaths();

            for (File userFile : userFiles) {
                inputStream = new FileInputStream(userFile);
                // 每5000条记录一次日志，直到文件读完
                while (true) {
                    int count = 0;

                    while (count < size) {

                        user = PbOrganizationUser.User.parseDelimitedFrom(inputStream);
                        if (user == null) {
                            break;
                        }
                        if (!TextUtils.isEmpty(user.getUid())) {
                            // 兼职岗位各保存一条
                            if (user.getOtherPositionsList() != null && user.getOtherPositionsCount() > 0) {
                                // Each other position is saved as a separate record: a copy of the
                                // user carrying that position's department and position fields.
                                // The main record is saved after all of them.
                                List<PbOrganizationUser.UserDept> otherPositions = user.getOtherPositionsList();
                                int otherPositionsSize = otherPositions.size();
                                for (int i = 0; i < otherPositionsSize; i++) {
                                    PbOrganizationUser.UserDept userDept = otherPositions.get(i);
                                    PbOrganizationUser.User.Builder builder = user.toBuilder().clone();
                                    builder.setDepartmentId(userDept.getDepartmentId());
                                    builder.setDepartmentIdPath(userDept.getDepartmentIdPath());
                                    builder.setDepartmentName(userDept.getDepartmentName());
                                    builder.setDepartmentNameEn(userDept.getDepartmentNameEn());
                                    builder.setDepartmentNumber(userDept.getDepartmentNumber());
                                    builder.setDepartmentPathName(userDept.getDepartmentPathName());
                                    builder.setDepartmentPathNameEn(userDept.getDepartmentPathNameEn());
                                    builder.setDisplayId(userDept.getDisplayId());
                                    builder.setMainPosition(userDept.getMainPosition());
                                    builder.setMultiLang(userDept.getMultiLang());
                                    builder.setPosition(userDept.getPosition());
                                    builder.setPositionIdx(userDept.getPositionIdx());
                                    builder.setPositionName(userDept.getPositionName());
                                    builder.setPositionType(userDept.getPositionType());
                                    PbOrganizationUser.User newUser = builder.build();
                                    saveUserFromPb(uid, newUser, includeStr, excludeStr, includeDeptPaths, userFile);
                                }
                            }
                            saveUserFromPb(uid, user, includeStr, excludeStr, includeDeptPaths, userFile);
                        }
                        // Records with an empty uid are skipped but still counted toward the batch
                        // of 5000.
                        count++;
                    }
                    MLog.i("orgInstall#on " + Thread.currentThread().getName() + ",file:" + userFile.getName() + ",size=" + count);
                    if (user == null) {
                        inputStream.close();
                        break;
                    }
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * When forceRebuild is false, calls the four getters so their fields are filled before
     * onSuccess compares them. When it is true, nothing is done.
     */
    private void resetAccessCachesIfNeeded(Boolean forceRebuild) throws Exception {
        if (!forceRebuild) {
            getIncludeDeptPaths();
            getIncludeUsersStr();
            getExcludeDeptPaths();
            getExcludeUsersStr();
        }
    }

    /**
     * Sets the appKey query parameter, drops a local file whose MD5 no longer matches, records the
     * download start time, then starts a forced download with the accessToken header. Any
     * exception is passed to listener.error with a null task.
     */
    @WorkerThread
    public final void startDownload(String url, String path, DownloadListener2 listener) {
        try {
            URLParser urlParser = new URLParser(url);
            urlParser.updateParams("appKey", orgContext.getBaseAppKey());
            String downloadUrl = urlParser.toStringWithOutEncode();
            removeIfMd5Mismatch(downloadUrl, path);
            // Saved before the download begins; unzipAndImportOrg later copies it into
            // LAST_UPDATE_TIME_KEY.
            config().edit().putLong(PRE_DOWNLOAD_TIME_KEY, System.currentTimeMillis()).apply();
            FileDownloader.getInstance().create(
                    downloadUrl, path, listener).addHeader("accessToken", orgContext.getAccessToken()).setForceReDownload(true).build().start();
        } catch (Exception e) {
            listener.error(null, e);
        }
    }

    public final void clearSyncFiles() {
        // Deletes the contents of both unzip directories and both zip paths under the files
        // directory.
        String path = getFilesDirPath();
        for (String filePath : new String[]{path + "/MideaUser", path + "/mideaUser.zip", path + "/MideaDept", path + "/mideaDept.zip"}) {
            FileUtils.deleteAllInDir(filePath);
        }
    }

    /**
     * Runs a blocking request for the same URL, so it must stay off the main thread. A successful
     * response whose Content-MD5 differs from the local file's MD5, ignoring case, deletes the
     * file. A missing header also compares unequal and deletes it, while an unsuccessful response
     * keeps the file.
     */
    public final void removeIfMd5Mismatch(String url, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        Request request = new Request.Builder().url(url).build();
        Response response = FileDownloader.newClientBuilder(context).addInterceptor(new OrgInterceptor(orgContext)).build()
                .newCall(request).execute();
        if (response.isSuccessful()) {
            String remoteFileMD5 = response.headers().get(CONTENT_MD5_HEADER);
            String loadFileMD5 = AlgorithmUtils.MD5.getMd5(file);
            boolean verify = loadFileMD5.equalsIgnoreCase(remoteFileMD5);
            if (!verify) {
                file.delete();
            }
        }
        response.close();
    }

    public final void downloadDepts(DownloadListener2 listener) {
        // Downloads into the fixed department package path that unzipAndImportOrg later unzips.
        startDownload(orgsUrl, getDeltaDeptFilePath(), listener);
    }

    public final void downloadEmps(DownloadListener2 listener) {
        startDownload(empsUrl, getDeltaEmpFilePath(), listener);
    }

    /**
     * Returns null for a null or empty array, otherwise the items joined by commas: {a, b} gives
     * 'a,b'.
     */
    public final String joinArray(String[] array) {
        StringBuilder stringBuilder;
        if (array == null || array.length <= 0) {
            return null;
        }

        stringBuilder = new StringBuilder();

        for (String item : array) {
            stringBuilder.append(item);
            stringBuilder.append(",");
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * 重新提交权限过滤，不更新同步日期
     */
    private Boolean commitAccessCache() throws Exception {
        // Same as commitAccessSettings(false): visibility and the rule strings are saved, but the
        // sync day is not.
        return commitAccessSettings(false);
    }

    /**
     * 按权限重新计算部门和人员的可见性，并保存权限配置
     *
     * @param isUpdateSyncDay 是否记录同步日期
     * @return true
     * @throws SQLException
     */
    public final boolean commitAccessSettings(boolean isUpdateSyncDay) throws SQLException {
        // 删除不可见部门及其人员
        deleteDeptsByCodes(getExcludeDeptPaths());

        // Excluded departments and their users are already deleted at this point. Every row is
        // then hidden, and include rules, when any exist, make rows visible again. With no include
        // paths and no include users, every row stays hidden.
        if (getIncludeDeptPaths().isEmpty() && getIncludeUserIds().isEmpty()) {
            hideAllVisible();
        } else {
            hideAllVisible();
            applyVisibilityRules(getIncludeDeptPaths(), buildDeptVisibilityMap(), getIncludeUserIds());
        }

        // Saves the raw access JSON and the cached fields themselves rather than the getter
        // results, so the stored strings hold the real rules even under ignoreContactAccess.
        // syncOrganization later compares these strings.
        String contactAccess = orgContext.getContactAccessList();

        SharedPreferences preferences = config();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONTACT_ACCESS_KEY, contactAccess)
                .putString(DEPART_INCLUDE_KEY, includeDeptPaths == null ? null : includeDeptPaths.toString())
                .putString(USER_INCLUDE_KEY, includeUsersStr)
                .putString(DEPART_EXCLUDE_KEY, excludeDeptPaths == null ? null : excludeDeptPaths.toString())
                .putString(USER_EXCLUDE_KEY, excludeUsersStr);
        if (isUpdateSyncDay) {
            // Saved as yyyyMMdd, the same format orgHasNew uses for today.
            editor.putString(SYNC_DAY_KEY, TimeUtil.formatMessageTime(System.currentTimeMillis(), "yyyyMMdd"));
        }
        editor.apply();
        return true;
    }

    /**
     * 清除全部可见标识
     */
    public final void hideAllVisible() throws SQLException {
        // Unconditional updates: every department row and every user row becomes invisible.
        UpdateBuilder<OrganizationDepart, String> depUb = departmentDao.getDao().updateBuilder();
        depUb.updateColumnValue("visible", Boolean.FALSE);
        depUb.update();

        UpdateBuilder<OrganizationUser, String> usrUb = userDao.getDao().updateBuilder();
        usrUb.updateColumnValue("visible", Boolean.FALSE);
        usrUb.update();
    }

    /**
     * 显示全部可见标识
     */
    public final void showAllVisible() throws SQLException {
        // Unconditional updates: every department row and every user row becomes visible.
        UpdateBuilder<OrganizationDepart, String> depUb = departmentDao.getDao().updateBuilder();
        depUb.updateColumnValue("visible", Boolean.TRUE);
        depUb.update();

        UpdateBuilder<OrganizationUser, String> usrUb = userDao.getDao().updateBuilder();
        usrUb.updateColumnValue("visible", Boolean.TRUE);
        usrUb.update();

    }

    @Override
    public Observable<Result<Integer>> userCount(String deptId) {
        // fromCallable defers the count until subscription and runs it on the subscribing thread.
        return Observable.fromCallable(() -> queryUserCountResult(deptId));
    }

    @Override
    public SharedPreferences config() {
        // Private preferences file shared by the sync day, the download times and the saved access
        // rules.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public final String getDeltaDeptFilePath() {
        // Fixed download target inside the files directory; unzipAndImportOrg reads the same path.
        return getFilesDirPath() + "/orgsIncr";
    }

    public final String getDeltaEmpFilePath() {
        return getFilesDirPath() + "/empsIncr";
    }

    public final String getFilesDirPath() {
        // Resolves the files directory once and keeps it in the static field for every later call.
        if (TextUtils.isEmpty(filesDirPath)) {
            filesDirPath = context.getFilesDir().getPath();
        }

        return filesDirPath;
    }

    /** CustomAspect's advice shows the toast in place of the method, on the application context. */
    public final void showToast(@StringRes int msgRes) {
        // Packs this call, with the message id boxed through Conversions, into a join point and
        // passes it to CustomAspect's around advice.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.intObject(msgRes));
        CustomAspect.aspectOf().organizationCoreImplShowToast((ProceedingJoinPoint) joinPoint);
    }

    /**
     * Static part describing showToast, created in the static initializer before any call can use
     * it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrganizationCoreImpl.java", OrganizationCoreImpl.class);
        // Describes showToast as a method-execution join point, with its int msgRes parameter and
        // void return.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("11", "showToast",
                "com.branoro.core.impl.OrganizationCoreImpl", "int", "msgRes", "", "void"), 2734);
    }

    public final void hideSyncLoading() {
        // Posts the event that hides the sync loading UI and clears the syncing flag, which lets
        // syncOrganization start again.
        EventBus.getDefault().post(new HideSyncLoadingEvent());
        syncing.set(false);
    }

}
