/*
 * Provides one app-wide ModuleCore that forwards every call to a ModuleCoreImpl built on the
 * application context. getInstance creates the instance under a class lock, attaches the delegate
 * and then calls init, which is itself forwarded. release tears the delegate down and clears the
 * singleton, so the next getInstance builds a fresh pair. Module, favorite, widget, login and
 * history operations pass straight through, with the delegate's return values and exceptions.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;

import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.core.ModuleCoreImpl;
import com.branoro.map.sdk.core.ModuleUpdateListener;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ModuleBean implements ModuleCore {
	private static ModuleBean  INSTANCE;
	/**
	 * Set only in getInstance; every method dereferences it, so none may be called before the
	 * delegate is attached.
	 */
	private        ModuleCore IMPL;

	/**
	 * Private so instances come only from getInstance, which attaches the delegate.
	 */
	private ModuleBean() {
	}

	@Override
	public void addFavorite(ModuleInfo moduleInfo) {
		IMPL.addFavorite(moduleInfo);
	}

	@Override
	public void addFavorite2(ModuleInfo moduleInfo) {
		IMPL.addFavorite2(moduleInfo);
	}

	@Override
	public List<CategoryInfo> category() throws SQLException {
		return IMPL.category();
	}

	@Override
	public void fixState() {
		IMPL.fixState();
	}

	@Override
	public Observable<Result<PwdLogin>> getAutoLoginObservable() {
		return IMPL.getAutoLoginObservable();
	}

	@Nullable
	@Override
	public ModuleInfo getModuleByIdentifier(String identifier) {
		return IMPL.getModuleByIdentifier(identifier);
	}

	@Override
	public void getUserInfo(String source, List<String> uids) {
		IMPL.getUserInfo(source, uids);
	}

	@Override
	public Observable<Result<ModuleInfo>> getWidget(String identifier) {
		return IMPL.getWidget(identifier);
	}

	@Override
	public Observable<Result<ModuleInfo>> getWidgetDetail(String moduleIdentifier) {
		return IMPL.getWidgetDetail(moduleIdentifier);
	}

	@Override
	public void getWidgets() {
		IMPL.getWidgets();
	}

	@Override
	public void getWidgetsWithCardInfo() {
		IMPL.getWidgetsWithCardInfo();
	}

	@Override
	public void getWidgetsWithoutToken() {
		IMPL.getWidgetsWithoutToken();
	}

	@Override
	public boolean hasLongTimeTask() {
		return IMPL.hasLongTimeTask();
	}

	@Override
	public void init() {
		IMPL.init();
	}

	@Override
	public void install(ModuleInfo moduleInfo) {
		IMPL.install(moduleInfo);
	}

	@Override
	public boolean isDownloadedPackExits(ModuleInfo moduleInfo) {
		return IMPL.isDownloadedPackExits(moduleInfo);
	}

	@Override
	public boolean isExits(ModuleInfo moduleInfo) {
		return IMPL.isExits(moduleInfo);
	}

	@Override
	public void pwdLogin(String uid, String pwd) {
		IMPL.pwdLogin(uid, pwd);
	}

	@Nullable
	@Override
	public List<ModuleInfo> queryModuleByKeyword(String keyWord, long offset, long max) throws SQLException {
		return IMPL.queryModuleByKeyword(keyWord, offset, max);
	}

	@Override
	public List<ModuleHistoryInfo> queryModuleHistory(int numberOfLastDays) {
		return IMPL.queryModuleHistory(numberOfLastDays);
	}

	/**
	 * Callers still holding the old reference keep the released instance and its released
	 * delegate; only later getInstance calls get a new pair.
	 */
	@Override
	public void release() {
		IMPL.release();
		INSTANCE = null;
	}

	@Override
	public void removeFavorite(ModuleInfo moduleInfo) {
		IMPL.removeFavorite(moduleInfo);
	}

	@Override
	public void unzipApp() {
		IMPL.unzipApp();
	}

	@Override
	public void update(ModuleInfo info) {
		IMPL.update(info);
	}

	@Override
	public Observable<Result> updateFavorite(List<ModuleInfo> addList, List<ModuleInfo> removeList) {
		return IMPL.updateFavorite(addList, removeList);
	}

	@Override
	public void updateSort(String[] identifierArray) {
		IMPL.updateSort(identifierArray);
	}

	/**
	 * Double-checked: the outer test skips the lock once the instance is built, and the inner one
	 * stops two threads that both saw null from each creating a delegate.
	 */
	public static ModuleBean getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (ModuleBean.class) {
				if (INSTANCE == null) {
					INSTANCE = new ModuleBean();
					// The delegate has to be set before init, because init forwards to it.
					INSTANCE.IMPL = new ModuleCoreImpl(context.getApplicationContext());
					INSTANCE.init();
				}
			}
		}
		return INSTANCE;
	}

	@Override
	public void addFavorite(Collection<ModuleInfo> infos, boolean landing) {
		IMPL.addFavorite(infos, landing);
	}

	@Override
	public void getWidgets(AfterGetWidgets callback, boolean infoOnly) {
		IMPL.getWidgets(callback, infoOnly);
	}

	@Override
	public void getWidgetsWithoutToken(AfterGetWidgets callback, boolean infoOnly) {
		IMPL.getWidgetsWithoutToken(callback, infoOnly);
	}

	@Override
	public void removeFavorite(List<ModuleInfo> infos) {
		IMPL.removeFavorite(infos);
	}

	@Override
	public void update(ModuleInfo info, ModuleUpdateListener listener) {
		IMPL.update(info, listener);
	}

	@Override
	public void removeFavorite(Collection<ModuleInfo> infos, boolean landing) {
		IMPL.removeFavorite(infos, landing);
	}
}
