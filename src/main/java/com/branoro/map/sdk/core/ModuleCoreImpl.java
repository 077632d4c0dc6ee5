/*
 * Fetches the module list from the server and replaces the stored list in one transaction, then
 * queues each module that is set to download or update by itself. Installs run one at a time on a
 * single-thread executor: download writes the package into the cache, then install unpacks it into
 * the module's folder. Each step writes the module's state to the database and posts an event that
 * ModuleUpdateListener follows. runningTasks counts queued and running jobs, which fixState
 * checks. Server calls for favourites, order and login go into disposables, which release cancels.
 */
package com.branoro.map.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleCore;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.j256.ormlite.misc.TransactionManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The app centre on the device: keeps the server's module list in the database, and downloads a
 * module's package, with progress, and unpacks it into the module's folder.
 */
public class ModuleCoreImpl implements ModuleCore {
    /** Packages bundled with the app, unpacked by unzipApp: assets/modules/<identifier>.zip. */
    private static final String ASSET_MODULES = "modules";

    private final Context context;
    /**
     * Holds every subscription started here so release can cancel them together; clear leaves it
     * usable afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Counts jobs from the moment update queues them until they end or release drops them;
     * hasLongTimeTask and fixState read it.
     */
    private final AtomicInteger runningTasks = new AtomicInteger();
    /**
     * A single thread, so queued installs run one after another in the order update was called;
     * not final because release replaces it.
     */
    private ExecutorService downloads = Executors.newSingleThreadExecutor();

    public ModuleCoreImpl(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call instead of kept, so each request uses what MapSDK provides at that
     * moment.
     */
    private MapRestClient rest() {
        return MapSDK.provideMapRestClient(context);
    }

    private ModuleDao moduleDao() {
        return ModuleDao.getInstance(context);
    }

    @Override
    public void init() {
        // Startup only resets states left busy; it fetches no list.
        fixState();
    }

    @Override
    public void release() {
        disposables.clear();
        // shutdownNow interrupts the running job and returns the jobs that never started. Their
        // finally blocks never run, so their count is taken off here, while the running job still
        // decrements for itself.
        runningTasks.addAndGet(-downloads.shutdownNow().size());
        // A fresh executor, so update works again after release.
        downloads = Executors.newSingleThreadExecutor();
    }

    @Override
    public void getWidgets() {
        // No callback, and automatic downloads follow the refresh.
        getWidgets(null, false);
    }

    @Override
    public void getWidgets(AfterGetWidgets callback, boolean infoOnly) {
        // Whether card info is asked for follows the MapSDK.withCardInfo flag;
        // getWidgetsWithCardInfo always asks for it.
        refresh(rest().getWidgets(MapSDK.withCardInfo), callback, infoOnly);
    }

    @Override
    public void getWidgetsWithCardInfo() {
        refresh(rest().getWidgets(true), null, false);
    }

    @Override
    public void getWidgetsWithoutToken() {
        getWidgetsWithoutToken(null, false);
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets callback, boolean infoOnly) {
        // Identifies the user by MapSDK's uid instead of the access token.
        refresh(rest().getWidgetsWithoutToken(MapSDK.getUid()), callback, infoOnly);
    }

    /**
     * Stores the list, posts a refresh and, unless only the list was asked for, downloads the
     * modules that are to be installed or updated by themselves.
     */
    private void refresh(Observable<Result<GetWidgets>> request, @Nullable AfterGetWidgets callback, boolean infoOnly) {
        disposables.add(request.subscribeOn(Schedulers.io())
                .doFinally(() -> {
                    if (callback != null) {
                        callback.doAfter();
                    }
                })
                .subscribe(result -> {
                    // A failed or empty answer changes nothing and posts nothing. A throw from
                    // save goes to the error handler, so the event and the downloads are skipped.
                    if (result.isSuccess() && result.getData() != null) {
                        save(result.getData());
                        EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                        if (!infoOnly) {
                            // Modules from queryForAutoDownload are queued only when their folder
                            // is missing or empty and they aren't busy; update marks each one
                            // waiting at once.
                            for (ModuleInfo module : moduleDao().queryForAutoDownload()) {
                                if (!isExits(module) && !module.isBusy()) {
                                    update(module);
                                }
                            }
                            for (ModuleInfo module : moduleDao().queryForAutoUpdate()) {
                                // Only modules already unpacked are updated here, and only when
                                // they allow auto-update and report an update.
                                if (module.isAutoUpdate() && module.isUpdatable() && isExits(module) && !module.isBusy()) {
                                    update(module);
                                }
                            }
                        }
                    }
                }, MLog::e));
    }

    /** Replaces the stored list: modules that the server no longer lists stay deprecated. */
    private void save(GetWidgets widgets) throws SQLException {
        // Under the helpers' lock, so that a logout closing the user's helper waits for the save:
        // closed during its transaction, the database kept its file locked for the next helper.
        synchronized (MamOpenHelper.class) {
            // Looked up inside the lock, so close can't drop this helper between the lookup and
            // the transaction.
            MamOpenHelper helper = MamOpenHelper.getByEmpId(context, MamSdk.empId());
            // Runs as one transaction: if any write throws, ORMLite rolls back and the earlier
            // list stays as it was.
            TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                moduleDao().deprecateAll();
                if (widgets.getCategories() != null) {
                    for (CategoryInfo category : widgets.getCategories()) {
                        helper.getCategoryDao().createOrUpdate(category);
                        // A category without widgets is still stored; only its module loop is
                        // skipped.
                        if (category.getWidgets() == null) {
                            continue;
                        }
                        for (ModuleInfo module : category.getWidgets()) {
                            // The module takes its category's name, so a module listed under two
                            // categories ends up with the name of the later one.
                            module.setCategoryName(category.getName());
                            module.cardSerial();
                            moduleDao().insertOrUpdate(module);
                        }
                    }
                }
                // callInTransaction takes a Callable; the returned value is not used.
                return true;
            });
        }
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidget(String identifier) {
        // store runs on each answer before the subscriber sees it, and only once someone
        // subscribes. A throw from store reaches the subscriber as an error.
        return rest().getWidget(identifier).doOnNext(this::store);
    }

    @Override
    public Observable<Result<ModuleInfo>> getWidgetDetail(String moduleIdentifier) {
        return rest().getWidgetDetail(moduleIdentifier).doOnNext(this::store);
    }

    /** Stores the answer; a module that the store didn't hold in this version and build is told of as changed. */
    private void store(Result<ModuleInfo> result) throws SQLException {
        if (result.isSuccess() && result.getData() != null) {
            // Read before insertOrUpdate, so the comparison is against the row as it was.
            ModuleInfo old = moduleDao().queryForIdentifier(result.getData().getIdentifier());
            result.getData().cardSerial();
            moduleDao().insertOrUpdate(result.getData());
            // For example, a stored version 2.1 build 7 against an answer of 2.1 build 8 posts a
            // change, and a module not stored before also posts one.
            if (old == null || !TextUtils.equals(old.getVersion(), result.getData().getVersion())
                    || !TextUtils.equals(old.getBuildNo(), result.getData().getBuildNo())) {
                EventBus.getDefault().post(new RefreshModuleChangeEvent(result.getData()));
            }
        }
    }

    @Override
    public List<CategoryInfo> category() throws SQLException {
        // Categories in ascending seq, read from the current employee's database.
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getCategoryDao()
                .queryBuilder().orderBy("seq", true).query();
    }

    @Nullable
    @Override
    public ModuleInfo getModuleByIdentifier(String identifier) {
        try {
            // Gives null both when no module has this identifier and when the query fails.
            return moduleDao().queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    @Nullable
    @Override
    public List<ModuleInfo> queryModuleByKeyword(String keyWord, long max, long offset) throws SQLException {
        // The keyword is wrapped in % on both sides, so mail is passed on as %mail%.
        return moduleDao().queryByKeyword("%" + keyWord + "%", max, offset);
    }

    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int numberOfLastDays) {
        try {
            // A database error gives an empty list instead of an exception, unlike
            // queryModuleByKeyword.
            return ModuleHistoryDao.getInstance(context).queryLastDays(numberOfLastDays);
        } catch (SQLException e) {
            MLog.e(e);
            return new ArrayList<>();
        }
    }

    private File moduleDir(ModuleInfo module) {
        return new File(URL.getModulePath(module.getIdentifier()));
    }

    private File packageFile(ModuleInfo module) {
        // Downloaded packages wait in the app cache under modules/<identifier>.zip until install
        // deletes them.
        return new File(new File(context.getCacheDir(), "modules"), module.getIdentifier() + ".zip");
    }

    @Override
    public boolean isExits(ModuleInfo moduleInfo) {
        File dir = moduleDir(moduleInfo);
        String[] files = dir.list();
        // list() gives null for a missing path or a plain file; only a directory with at least one
        // entry counts, so an empty folder does not.
        return dir.isDirectory() && files != null && files.length > 0;
    }

    @Override
    public boolean isDownloadedPackExits(ModuleInfo moduleInfo) {
        return packageFile(moduleInfo).isFile();
    }

    @Override
    public boolean hasLongTimeTask() {
        // True from the moment update queues a job until every queued or running job has ended or
        // been dropped by release.
        return runningTasks.get() > 0;
    }

    /** Downloads interrupted by a restart or a lost network are set back by whether the module is unpacked. */
    @Override
    public void fixState() {
        try {
            for (ModuleInfo module : moduleDao().queryAll()) {
                // While any job is queued or running, busy states are left alone, since one of
                // them may be real.
                if (module.isBusy() && runningTasks.get() == 0) {
                    // An interrupted update of a module already unpacked goes back to installed;
                    // an interrupted first download goes back to none.
                    moduleDao().setState(module.getIdentifier(), isExits(module) ? ModuleInfo.STATE_INSTALLED : ModuleInfo.STATE_NONE);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void update(ModuleInfo info) {
        update(info, null);
    }

    /** The listener follows the module by itself from its creation until it unregisters. */
    @Override
    public void update(ModuleInfo info, ModuleUpdateListener listener) {
        // Runs on the caller's thread before queueing, so the module shows as waiting at once.
        progress(info, ModuleInfo.STATE_WAITING, 0);
        // Counted before execute, so hasLongTimeTask is already true when this returns.
        runningTasks.incrementAndGet();
        downloads.execute(() -> {
            try {
                // Install runs only after a completed download. Install catches its own
                // IOException, so this catch sees download failures and runtime errors from either
                // step.
                download(info);
                install(info);
            } catch (Exception e) {
                fail(info, e);
            } finally {
                // Runs on every outcome, so the counter drops even when the job fails.
                runningTasks.decrementAndGet();
            }
        });
    }

    private void download(ModuleInfo info) throws IOException {
        progress(info, ModuleInfo.STATE_DOWNLOADING, 0);
        // URL.ROOT_URL is used unless it is empty; otherwise MapSDK's base URL is used.
        String base = TextUtils.isEmpty(URL.ROOT_URL) ? MapSDK.getBaseUrl() : URL.ROOT_URL;
        // A relative bundle path is resolved under the base, while a full URL replaces it.
        // HttpUrl.get throws on a malformed base, and update's catch handles that.
        HttpUrl url = HttpUrl.get(base).resolve(info.getBundle());
        // resolve gives null when the bundle can't form a URL.
        if (url == null) {
            throw new IOException("no package for " + info.getIdentifier());
        }
        OkHttpClient client = MapSDK.getMamHttpBuilder(context).build();
        File target = packageFile(info);
        // The cache folder may not exist yet.
        target.getParentFile().mkdirs();
        // try-with-resources closes the response, and with it the body, even when the copy throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A status outside the 2xx range or a missing body fails the job before the package
            // file is opened.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("package download failed: " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            long read = 0;
            int percent = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Whole percent of the bytes so far, for example 8192 of 200000 gives 4. With
                    // an unknown length it stays 0, so no progress event is posted.
                    int now = total > 0 ? (int) (read * 100 / total) : 0;
                    // Posts only when the percent rises, so there are at most 100 events per
                    // download rather than one per buffer.
                    if (now > percent) {
                        percent = now;
                        progress(info, ModuleInfo.STATE_DOWNLOADING, percent);
                    }
                }
            }
        }
    }

    /** Unpacks the downloaded package into the module's folder, replacing the earlier build. */
    @Override
    public void install(ModuleInfo moduleInfo) {
        try {
            // Progress is given as 100 because the download has finished.
            progress(moduleInfo, ModuleInfo.STATE_INSTALLING, 100);
            File dir = moduleDir(moduleInfo);
            // The earlier build is removed first, so files it had that the new package lacks don't
            // survive.
            deleteTree(dir);
            // unzip closes the zip stream and with it this file stream. If unpacking throws, the
            // package stays in the cache and the folder holds only what was written so far.
            unzip(new java.io.FileInputStream(packageFile(moduleInfo)), dir);
            // Deleted only after a full unpack.
            packageFile(moduleInfo).delete();
            moduleDao().convertVersion(moduleInfo);
            // Besides the database, the passed object's old build number and version are set to
            // the ones just installed.
            moduleInfo.setOldBuildNo(moduleInfo.getBuildNo());
            moduleInfo.setOldVersion(moduleInfo.getVersion());
            progress(moduleInfo, ModuleInfo.STATE_INSTALLED, 100);
            EventBus.getDefault().post(new RefreshModuleChangeEvent(moduleInfo));
        } catch (IOException e) {
            fail(moduleInfo, e);
        }
    }

    /**
     * Keeps the object, the database and listeners in step. The object's tag holds the percent,
     * while the database stores only the state.
     */
    private void progress(ModuleInfo info, int state, int progress) {
        info.setState(state);
        info.setTag(progress);
        moduleDao().setState(info.getIdentifier(), state);
        EventBus.getDefault().post(new RefreshModuleProgressEvent(info, state, progress));
    }

    /**
     * The failure event carries the module but not the exception, which goes only to the log.
     */
    private void fail(ModuleInfo info, Exception e) {
        MLog.e(e);
        info.setState(ModuleInfo.STATE_FAILED);
        moduleDao().setState(info.getIdentifier(), ModuleInfo.STATE_FAILED);
        EventBus.getDefault().post(new RefreshModuleFailEvent(info));
    }

    private static void unzip(InputStream source, File dir) throws IOException {
        // The trailing separator keeps a sibling folder named abc2 from passing the prefix test
        // for a folder named abc.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(source)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x is refused and the
                // unpack stops, keeping the files written before it.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the module: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries can come without their directory entries, so the parents are made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // zip.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children go first because File.delete fails on a directory that isn't empty; a failed
        // delete is ignored.
        file.delete();
    }

    /** Unpacks the modules that ship with the app and aren't unpacked yet. */
    @Override
    public void unzipApp() {
        try {
            String[] packages = context.getAssets().list(ASSET_MODULES);
            if (packages == null) {
                return;
            }
            for (String name : packages) {
                if (!name.endsWith(".zip")) {
                    continue;
                }
                ModuleInfo module = new ModuleInfo();
                // Strips .zip, so mail.zip gives the identifier mail; the folder is found from the
                // identifier alone.
                module.setIdentifier(name.substring(0, name.length() - 4));
                // A module whose folder already has files is left as it is, so a build downloaded
                // later isn't overwritten by the bundled one.
                if (!isExits(module)) {
                    unzip(context.getAssets().open(ASSET_MODULES + "/" + name), moduleDir(module));
                }
            }
        } catch (IOException e) {
            // An IOException ends the loop, so the packages after it wait for the next call.
            MLog.e(e);
        }
    }

    @Override
    public void addFavorite(ModuleInfo moduleInfo) {
        // Adding a single module goes to the server as well.
        addFavorite(Collections.singletonList(moduleInfo), true);
    }

    /** Adds to the favourites on this device only. */
    @Override
    public void addFavorite2(ModuleInfo moduleInfo) {
        addFavorite(Collections.singletonList(moduleInfo), false);
    }

    /** With landing, the server keeps the change too. */
    @Override
    public void addFavorite(Collection<ModuleInfo> infos, boolean landing) {
        // Copied into a list because changeFavorites takes lists.
        changeFavorites(new ArrayList<>(infos), Collections.emptyList(), landing);
    }

    @Override
    public void removeFavorite(ModuleInfo moduleInfo) {
        removeFavorite(Collections.singletonList(moduleInfo), true);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> infos) {
        removeFavorite(infos, true);
    }

    @Override
    public void removeFavorite(Collection<ModuleInfo> infos, boolean landing) {
        changeFavorites(Collections.emptyList(), new ArrayList<>(infos), landing);
    }

    private void changeFavorites(List<ModuleInfo> addList, List<ModuleInfo> removeList, boolean landing) {
        // With landing the server is asked first, and the database changes only if the server's
        // answer is a success. Without landing only the database changes, and a success result
        // built here stands in for the answer.
        Observable<Result> change = landing ? sendFavorites(addList, removeList, null)
                : Observable.fromCallable(() -> {
                    storeFavorites(addList, removeList);
                    return success();
                });
        disposables.add(change.subscribeOn(Schedulers.io())
                .subscribe(result -> EventBus.getDefault().post(new MdEvent.RefreshModuleEvent()), MLog::e));
    }

    /** Sends the added and removed modules, then the order when one is given; without one the server's order stays. */
    private Observable<Result> sendFavorites(List<ModuleInfo> addList, List<ModuleInfo> removeList, List<ModuleInfo> order) {
        List<Observable<Result>> calls = new ArrayList<>();
        if (!addList.isEmpty()) {
            calls.add(rest().addFavorite(identifiers(addList)));
        }
        if (!removeList.isEmpty()) {
            calls.add(rest().removeFavorite(identifiers(removeList)));
        }
        if (order != null) {
            calls.add(rest().updateSort(identifiers(order)));
        }
        if (calls.isEmpty()) {
            // Nothing to send, so the result is a success and the database is not touched.
            return Observable.just(success());
        }
        // concat subscribes to each call only after the previous one completes, in the order add,
        // remove, sort. lastElement keeps only the last answer, so the local store follows that
        // answer alone.
        return Observable.concat(calls).lastElement().toObservable().doOnNext(result -> {
            if (result.isSuccess()) {
                // Only additions and removals are stored; the order is not written locally here.
                storeFavorites(addList, removeList);
            }
        });
    }

    private void storeFavorites(List<ModuleInfo> addList, List<ModuleInfo> removeList) throws SQLException {
        for (ModuleInfo module : addList) {
            moduleDao().addFavorite(module);
        }
        for (ModuleInfo module : removeList) {
            moduleDao().removeFavorite(module);
        }
    }

    /** The screens hand in the favourites as they are now and as they were: the difference is sent, then their order. */
    @Override
    public Observable<Result> updateFavorite(List<ModuleInfo> favorites, List<ModuleInfo> before) {
        List<ModuleInfo> addList = new ArrayList<>(favorites);
        // removeAll compares with ModuleInfo.equals. For example, before A,B,C and now B,A,D give
        // add D and remove C, and because the lists differ the order B,A,D is sent too. Swapping A
        // and B alone sends only the order, and equal lists send nothing.
        addList.removeAll(before);
        List<ModuleInfo> removeList = new ArrayList<>(before);
        removeList.removeAll(favorites);
        return sendFavorites(addList, removeList, favorites.equals(before) ? null : favorites);
    }

    private static Result success() {
        Result result = new Result();
        result.setSuccess(true);
        return result;
    }

    /**
     * Keeps the list's order, which the sort call depends on.
     */
    private static String[] identifiers(List<ModuleInfo> modules) {
        String[] ids = new String[modules.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = modules.get(i).getIdentifier();
        }
        return ids;
    }

    /** Orders the favourites as given, first first (the favourites are listed by seq, highest first). */
    @Override
    public void updateSort(String[] identifierArray) {
        disposables.add(rest().updateSort(identifierArray).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // The database changes only after the server accepts; identifiers not stored
                    // locally are skipped.
                    if (result.isSuccess()) {
                        for (int i = 0; i < identifierArray.length; i++) {
                            ModuleInfo module = moduleDao().queryForIdentifier(identifierArray[i]);
                            if (module != null) {
                                // seq counts down from the array length: with three identifiers
                                // the first gets 3 and the last gets 1.
                                module.setSeq(identifierArray.length - i);
                                moduleDao().update(module);
                            }
                        }
                        EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                    }
                }, MLog::e));
    }

    @Override
    public void pwdLogin(String uid, String pwd) {
        // Stored before the request because getAutoLoginObservable reads the uid and password back
        // from MapSDK.
        MapSDK.setUid(uid);
        MapSDK.setPassword(pwd);
        // Posts Success or Failed, and an error such as a network failure counts as Failed too.
        disposables.add(getAutoLoginObservable().subscribeOn(Schedulers.io())
                .subscribe(result -> EventBus.getDefault().post(new LoginEvent(result.isSuccess()
                                ? MdEvent.Status.Success : MdEvent.Status.Failed)),
                        e -> EventBus.getDefault().post(new LoginEvent(MdEvent.Status.Failed))));
    }

    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        // Nothing happens until someone subscribes. On a successful answer the token and user are
        // set before the subscriber sees the result.
        return rest().pwdLogin(MapSDK.getUid(), MapSDK.getPassword()).doOnNext(result -> {
            if (result.isSuccess() && result.getData() != null) {
                MapSDK.setAccessToken(result.getData().getAccessToken());
                MapSDK.setCurrentUser(result.getData().getUser());
            }
        });
    }

    /** Superseded by the organisation's user lookups: nothing in the app reads what this would fetch. */
    @Override
    public void getUserInfo(String source, List<String> uids) {
    }
}
