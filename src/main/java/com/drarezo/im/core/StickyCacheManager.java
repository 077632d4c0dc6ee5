/*
 * Keeps the set of pinned session ids in the cached CacheInfo and pushes it through
 * ConfigStore.syncCache. Local pin changes are recorded as pending add and remove sets in MMKV
 * preferences. These are applied to CacheInfo, sent by syncCache2, and cleared only after that
 * call returns without throwing. Without network, setSticky saves the merged CacheInfo locally and
 * leaves the pending sets for the next syncStickyCacheAsync. Server cache responses replace the
 * local copy unless they are older, and ImSetCacheListener instances receive the difference.
 */
package com.drarezo.im.core;

import android.content.SharedPreferences;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;
import app.im.core.Logger;
import app.im.core.SessionManager2;

import com.google.gson.Gson;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.ImSetCacheListener;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.network.ImResponse;
import com.drarezo.util.McPreferences;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickyCacheManager {

    public static StickyCacheManager instance;

    public static StickyCacheManager getInstance() {
        if (instance == null) {
            instance = new StickyCacheManager();
        }

        return instance;
    }

    /**
     *  同步置顶信息
     */
    public void syncStickyCacheAsync() {
        Logger.getInstance().d("autoSyncStickyCache");
        if (AndroidManagerProvider.getInstance().networkAvailable()) {
            // Runs on the io scheduler, and nothing happens without network. Errors are logged by
            // doOnError and then swallowed by the empty error consumer.
            Observable.fromCallable(() -> fetchStickyCache()).subscribeOn(AndroidManagerProvider.getInstance().io())
                    .doOnError(e -> Logger.getInstance().e(e))
                    .subscribe(c -> { }, e -> { });
        }
    }

    public void clearStickyPrefs() {
        McPreferences preferences = MmkvManager.Companion.get().myMmkv();
        preferences.remove("user_sticky_top_add");
        preferences.remove("user_sticky_top_remove");
    }

    /**
     * Removal is applied before addition, so an id in both sets ends up pinned. For example,
     * sticky {a, b} with add {c} and remove {a} gives {b, c}. With no stored sticky set and no
     * pending adds, the set stays null.
     */
    public final CacheInfo mergeStickyPrefs() {
        SharedPreferences preferences = MmkvManager.Companion.get().myMmkv();
        Set<String> add = preferences.getStringSet("user_sticky_top_add", new HashSet<>());
        Set<String> remove = preferences.getStringSet("user_sticky_top_remove", new HashSet<>());
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        if (!add.isEmpty() && cacheInfo.getStickySids() == null) {
            cacheInfo.setStickySids(new HashSet<>());
        }
        if (cacheInfo.getStickySids() != null) {
            cacheInfo.getStickySids().removeAll(remove);
            cacheInfo.getStickySids().addAll(add);
        }

        return cacheInfo;
    }

    public void onCacheResponse(ImResponse response) {
        if (response.isSuccess()) {
            Logger.getInstance().i("CacheInfo:" + response.getData().toString());
            CacheInfo cacheInfo = new Gson().fromJson(response.getData(), CacheInfo.class);
            CacheInfo local = ConfigStore.getInstance().getCacheInfo();
            // A response older than the local copy is ignored, so local 5 and remote 3 return
            // here. If either timestamp is null, the response is accepted.
            if (local.getTimestamp() != null && cacheInfo.getTimestamp() != null && cacheInfo.getTimestamp().intValue() < local.getTimestamp().intValue()) {
                return;
            }
            // The diff is computed before saving, so it compares the previous local copy with the
            // new one.
            DiffCacheInfo diffCacheInfo = ConfigStore.getInstance().diffCache(local, cacheInfo);

            ConfigStore.getInstance().saveCacheInfo(cacheInfo);

            ListenerRegistry.builder()
                    .from(ImSetCacheListener.class)
                    .onIoThread()
                    .subscribe(l -> ((ImSetCacheListener) l).onResult(diffCacheInfo));
        }
    }

    public final void syncCache2(CacheInfo cacheInfo) throws ImResponseException {
        Logger.getInstance().d("syncCache");
        // If syncCache throws, the exception propagates and the pending sets are not cleared.
        ConfigStore.getInstance().syncCache(cacheInfo);
        clearStickyPrefs();
    }

    private CacheInfo fetchStickyCache() throws Exception {
        SharedPreferences preferences = MmkvManager.Companion.get().myMmkv();
        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();
        // With a known sticky set or any pending key, only non-empty pending changes trigger a
        // sync. Otherwise the sticky set is seeded from SessionManager2.querySticky.
        if (cacheInfo.getStickySids() != null || preferences.contains("user_sticky_top_add") || preferences.contains("user_sticky_top_remove")) {
            Set<String> add = preferences.getStringSet("user_sticky_top_add", null);
            Set<String> remove = preferences.getStringSet("user_sticky_top_remove", null);
            if ((add != null && !add.isEmpty()) || (remove != null && !remove.isEmpty())) {
                cacheInfo = mergeStickyPrefs();
                syncCache2(cacheInfo);
            }
        } else {
            cacheInfo.setStickySids(new HashSet<>());
            List<IMSession> sessions = SessionManager2.getInstance().querySticky();
            for (IMSession session : sessions) {
                cacheInfo.getStickySids().add(session.getSid());
            }
            // Nothing is synced when no session is sticky, though the empty set stays on the
            // returned CacheInfo.
            if (!cacheInfo.getStickySids().isEmpty()) {
                syncCache2(cacheInfo);
            }
        }
        return cacheInfo;
    }


    /**
     * 设置会话置顶接口
     */
    public void setSticky(String sid, boolean isTop) {

        CacheInfo cacheInfo = ConfigStore.getInstance().getCacheInfo();

        McPreferences preferences = MmkvManager.Companion.get().myMmkv();

        Set<String> add = preferences.getStringSet("user_sticky_top_add", new HashSet<>());
        Set<String> remove = preferences.getStringSet("user_sticky_top_remove", new HashSet<>());
        // Pinning and unpinning move the id between the two pending sets, so this sid ends up in
        // exactly one of them.
        if (isTop) {
            add.add(sid);
            remove.remove(sid);
        } else {
            add.remove(sid);
            remove.add(sid);
        }

        preferences.putStringSet("user_sticky_top_add", add);
        preferences.putStringSet("user_sticky_top_remove", remove);

        // Applies the same merge as mergeStickyPrefs to the sets just updated.
        if (!add.isEmpty() && cacheInfo.getStickySids() == null) {
            cacheInfo.setStickySids(new HashSet<>());
        }
        if (cacheInfo.getStickySids() != null) {
            cacheInfo.getStickySids().removeAll(remove);
            cacheInfo.getStickySids().addAll(add);
        }
        // When online, a failed sync is logged and the pending sets stay stored. When offline, the
        // merged CacheInfo is saved locally.
        if (AndroidManagerProvider.getInstance().networkAvailable()) {

            try {
                syncCache2(cacheInfo);
            } catch (ImResponseException e) {
                Logger.getInstance().e(e);
            }
        } else {
            ConfigStore.getInstance().saveCacheInfo(cacheInfo);
        }
    }

}
