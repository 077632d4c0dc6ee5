/*
 * Declares the app centre's operations, which ModuleCoreImpl carries out. They cover fetching the
 * module list from the server in three ways, and reading categories, modules and the open history
 * from the database. They also cover checking, downloading and unpacking modules, changing
 * favourites and their order, and logging in with a password. Most methods return nothing and
 * report their outcome through EventBus events. getWidget, getWidgetDetail, updateFavorite and
 * getAutoLoginObservable instead return an Observable, which does its work only once subscribed.
 */
package com.branoro.map.sdk.bean;

import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.core.ModuleUpdateListener;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * The app centre: the module list from the server, favourites, and installing and updating
 * modules on the device.
 */
public interface ModuleCore {
    void init();

    void release();

    void getWidgets();

    /**
     * In ModuleCoreImpl the callback runs once the request ends, whether it succeeded, failed or
     * was cancelled. With infoOnly true the list is stored without starting automatic downloads.
     */
    void getWidgets(AfterGetWidgets callback, boolean infoOnly);

    void getWidgetsWithCardInfo();

    void getWidgetsWithoutToken();

    void getWidgetsWithoutToken(AfterGetWidgets callback, boolean infoOnly);

    Observable<Result<ModuleInfo>> getWidget(String identifier);

    Observable<Result<ModuleInfo>> getWidgetDetail(String moduleIdentifier);

    List<CategoryInfo> category() throws SQLException;

    @Nullable
    ModuleInfo getModuleByIdentifier(String identifier);

    @Nullable
    List<ModuleInfo> queryModuleByKeyword(String keyWord, long max, long offset) throws SQLException;

    List<ModuleHistoryInfo> queryModuleHistory(int numberOfLastDays);

    /**
     * In ModuleCoreImpl a module counts as present when its folder exists and holds at least one
     * entry.
     */
    boolean isExits(ModuleInfo moduleInfo);

    boolean isDownloadedPackExits(ModuleInfo moduleInfo);

    boolean hasLongTimeTask();

    void fixState();

    void install(ModuleInfo moduleInfo);

    void update(ModuleInfo info);

    void update(ModuleInfo info, ModuleUpdateListener listener);

    void unzipApp();

    void addFavorite(ModuleInfo moduleInfo);

    void addFavorite2(ModuleInfo moduleInfo);

    void addFavorite(Collection<ModuleInfo> infos, boolean landing);

    void removeFavorite(ModuleInfo moduleInfo);

    void removeFavorite(List<ModuleInfo> infos);

    void removeFavorite(Collection<ModuleInfo> infos, boolean landing);

    /**
     * ModuleCoreImpl reads the first list as the favourites now and the second as the favourites
     * before, and works out the additions and removals itself.
     */
    Observable<Result> updateFavorite(List<ModuleInfo> addList, List<ModuleInfo> removeList);

    void updateSort(String[] identifierArray);

    void pwdLogin(String uid, String pwd);

    Observable<Result<PwdLogin>> getAutoLoginObservable();

    void getUserInfo(String source, List<String> uids);
}
