/*
 * Keeps one process-wide instance whose clientCache mirrors the IM SDK's setting cache and answers
 * the notification questions from it, while the lock, privacy and following flags go straight to
 * SharedPreferences through PreferencesBean. Every cache writer follows the same order:
 * copyTempClientCache, edit the copy, then saveCacheAsync, which syncs it on an io thread. Within
 * this class clientCache is only reassigned by reloadClientCache, which runs after a login or a
 * server answer. A read right after a setter can therefore still see the old value until onResult
 * arrives. Service-number modes go through setSnIdMap, which hands a join point to
 * SubscriptionAspect instead of editing the map itself.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.aop.SubscriptionAspect;
import com.drarezo.base.annotation.McAspect;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeEvent;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImSetCacheListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

import registry.ListenerRemover;

import app.im.core.ConfigStore;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds the IM notification settings and the per-user lock and privacy preferences for the whole
 * process. It listens to IM status changes so that clientCache is reloaded after each successful
 * login, and to the server's answers to the user cache (setCache), which reload it and tell the
 * screens that the receiving modes changed.
 */
public final class SettingBean implements StatusListener, ImSetCacheListener {
    /**
     * These are the modes getRecMode returns and the setters take. In the cache maps, mute is
     * stored as "m" and aid as "a", and normal means no entry at all. REC_MODE_REMOVE is accepted
     * only on the service-number path, where it deletes the entry just as normal does.
     */
    public static final int REC_MODE_NORMAL = 0;  //正常通知
    public static final int REC_MODE_MUTE = 1;      //免打扰
    public static final int REC_MODE_AID = 2;      // 辅助通知
    public static final int REC_MODE_REMOVE = 3;   // 删除状态

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * half-built object.
     */
    public static volatile SettingBean instance;
    // setSnIdMap 的 AspectJ 连接点静态信息
    public static JoinPoint.StaticPart snIdMapStaticPart;
    /**
     * The field starts as an empty CacheInfo so that reads before the first reload don't meet
     * null. Setters never edit it in place; they work on copies.
     */
    public CacheInfo clientCache = new CacheInfo();
    /**
     * Scratch copy that every setter edits and then saves. Each call of copyTempClientCache makes a
     * new one, so a save still running on the io thread keeps its own.
     */
    public CacheInfo tempClientCache = null;

    static {
        // This runs in the static initializer, so snIdMapStaticPart is set before any instance can
        // call setSnIdMap.
        initStaticParts();
    }

    /**
     * Only getInstance calls this constructor, so the first getInstance call is also the moment
     * this object is handed to MIMClient.registerListener.
     */
    private SettingBean() {
        MIMClient.registerListener(this);
    }

    public static void initStaticParts() {
        Factory factory = new Factory("SettingBean.java", SettingBean.class);
        // The signature records setSnIdMap's parameter types CacheInfo, String and int, and its
        // parameter names, for the join points built from it.
        snIdMapStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSnIdMap", "com.branoro.bean.SettingBean",
                        "com.drarezo.im.api.model.CacheInfo:java.lang.String:int", "cacheInfo:sessionId:mode", "", "void"),
                416);
    }

    @Override
    public void change(StatusCode code) {
        // Only LOGIN_SUCCESS triggers a reload; every other status code leaves clientCache on
        // whatever it last loaded.
        if (code == StatusCode.LOGIN_SUCCESS) {
            reloadClientCache();
        }
    }

    @Override
    public void onResult(DiffCacheInfo info) {
        // The reload happens before both events are posted, so a subscriber that reads getRecMode
        // or clientCache in its handler sees the refreshed maps.
        reloadClientCache();
        EventBus.getDefault().post(new RecModeChangeEvent());
        EventBus.getDefault().post(new ServiceRecModeChangeEvent());
    }

    public static SettingBean getInstance() {
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (SettingBean.class) {
                if (instance == null) {
                    instance = new SettingBean();
                }
            }
        }
        return instance;
    }

    /**
     * 更新同步CacheInfo
     */
    public void reloadClientCache() {
        // The reference returned by SettingManager replaces clientCache whole; nothing is merged
        // with the previous object.
        clientCache = MIMClient.getManager(SettingManager.class).getCacheInfo();
    }

    public CacheInfo getClientCache() {
        return clientCache;
    }

    /**
     * 获取临时可编辑的clientcache
     */
    public CacheInfo copyTempClientCache() {
        // The copy is made anew from clientCache on every call, so unsaved edits to an earlier
        // copy are not carried over. The three maps are copied into new HashMaps, so edits never
        // reach clientCache's maps. If a map in clientCache is null, the copy's map is null too.
        tempClientCache = new CacheInfo();
        tempClientCache.setPush_plain(clientCache.getPush_plain());
        tempClientCache.setMute_start(clientCache.getMute_start());
        tempClientCache.setMute_end(clientCache.getMute_end());
        tempClientCache.setPush_voice(clientCache.isPush_voice());
        tempClientCache.setNew_msg_notify(clientCache.isNew_msg_notify());
        tempClientCache.setNew_msg_set(clientCache.isNew_msg_set());
        tempClientCache.setPush_shake(clientCache.isPush_shake());
        tempClientCache.setRemind_new_online_PC(clientCache.getRemind_new_online_PC());
        if (clientCache.getGroup_id() != null) {
            tempClientCache.setGroup_id(new HashMap<>(clientCache.getGroup_id()));
        }
        if (clientCache.getService_id() != null) {
            tempClientCache.setService_id(new HashMap<>(clientCache.getService_id()));
        }
        if (clientCache.getMiXin_id() != null) {
            tempClientCache.setMiXin_id(new HashMap<>(clientCache.getMiXin_id()));
        }
        // Unlike the three maps, stickySids is passed on as the value the getter returned, without
        // wrapping it in a new collection.
        if (clientCache.getStickySids() != null) {
            tempClientCache.setStickySids(clientCache.getStickySids());
        }
        // The copy is both stored in the field, which the setters use, and returned, which
        // initServiceAid uses.
        return tempClientCache;
    }

    /**
     * CheckResult is suppressed because the Disposable is dropped, so a started save can't be
     * cancelled from here.
     */
    @SuppressLint("CheckResult")
    public final void saveCacheAsync(CacheInfo tempClientCache) {
        // Persists on the io scheduler and the caller returns at once. clientCache is not touched
        // here; the server's answer reaches onResult, which reloads it.
        Observable.fromCallable(() -> {
            ConfigStore.getInstance().syncCache(tempClientCache);
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), throwable -> {
            // Errors are only logged. The caller isn't told, and clientCache keeps its old values
            // because no answer reaches onResult.
            MLog.e("setting syncCache error:" + throwable.getMessage());
        });
    }

    /**
     * 获取通知模式 是否混打扰
     *
     * @param sid 任意类型的sid
     * @return 通知模式
     */
    public int getRecMode(@NonNull String sid) {
        // The sid prefix alone picks the map. If the map is missing, mode stays "", and a sid with
        // no entry gets null from get; both fall through to REC_MODE_NORMAL. For example,
        // "service_no_42" with service_id {"service_no_42": "a"} returns REC_MODE_AID, while a
        // group id with no entry returns REC_MODE_NORMAL.
        String mode = "";
        if (sid.startsWith("service_no_")) { //服务号
            if (clientCache.getService_id() != null) mode = clientCache.getService_id().get(sid);
        } else {//自建小组
            if (clientCache.getGroup_id() != null) mode = clientCache.getGroup_id().get(sid);
        }
        if (TextUtils.equals("m", mode)) {//工作模式 免打扰
            return REC_MODE_MUTE;
        } else if (TextUtils.equals("a", mode)) {//休假模式 辅助通知
            return REC_MODE_AID;
        }
        return REC_MODE_NORMAL;
    }

    /**
     * 判断session 是否在 免打扰 或 辅助通知 列表中
     */
    public boolean inMuteOrAid(@NonNull String sid) {
        // Only the presence of a key is checked, not its value, and the group map is checked first
        // whatever the sid's prefix. The literal ids "group_aid" and "sn_aid" always count as
        // listed. MiXin_id is not consulted.
        if (null != clientCache.getGroup_id() && clientCache.getGroup_id().containsKey(sid)) {
            return true;
        } else if (null != clientCache.getService_id() && clientCache.getService_id().containsKey(sid)) {
            return true;
        } else if (TextUtils.equals(sid, "group_aid") || TextUtils.equals(sid, "sn_aid")) {
            return true;
        }
        return false;
    }

    /**
     * 判定是否需要通知非Aid，免扰，免骚扰
     */
    public boolean needNotify(String sid) {
        // The anti-harassment window overrides everything, so even a sid in neither list gets no
        // notification while it is active.
        if (clientCache.isInAntiHarassmentTime()) return false;
        return !inMuteOrAid(sid);
    }


    /**
     * 是否直接显示消息内容
     */
    public boolean showMessagePlain() {
        // Content is shown unless the cached push_plain flag is false; both setMessagePlain and
        // setMessageNotify write that flag.
        return clientCache.getPush_plain() != Boolean.FALSE;
    }

    /**
     * 系统通知栏分组显示通知是否开启(系统设置)
     */
    public boolean isNotifyMessageEnableByCacheInfo() {
        // This reads the IM cache, while the deprecated twin below reads a per-user preference
        // key; this class does not keep the two in step.
        return getClientCache().isNew_msg_notify();
    }

    /**
     * 系统通知栏分组显示通知是否开启(系统设置)
     */
    @Deprecated
    public boolean isNotifyMessageEnable() {
        // MucSdk.uid() selects the logged-in user's preference store. This key defaults to true,
        // while the voice and vibrate keys below default to false.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_reminder_accept_msg", true);
    }


    /**
     * 系统通知声音是否开启(跟随系统设置)
     */
    public boolean isMessageVoiceEnableByCacheInfo() {
        return getClientCache().isPush_voice();
    }

    /**
     * 系统通知声音是否开启(跟随系统设置)
     */
    @Deprecated
    public boolean isMessageVoiceEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_reminder_voice_tip", false);

    }

    /**
     * 系统通知震动是否开启(跟随系统设置)
     */
    public boolean isMessageVibrateEnableByCacheInfo() {
        return getClientCache().isPush_shake();
    }

    /**
     * 系统通知震动是否开启(跟随系统设置)
     */
    @Deprecated
    public boolean isMessageVibrateEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_reminder_vibrate_tip", false);

    }

    /**
     * 手势密码是否设置过密码
     */
    public boolean isLockPatternSet() {
        // Each lock getter and setter pair uses one key in the current uid's preferences. The
        // setters use apply(), which queues the disk write without blocking the caller.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_lock_pattern_is_set", false);
    }

    public void setLockPatternSet(boolean isSet) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_pattern_is_set", isSet).apply();
    }

    /**
     * 是否开启手势密码
     */
    public boolean isLockPatternEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_lock_pattern_enable", false);
    }

    public void setLockPatternEnable(boolean isEnable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_pattern_enable", isEnable).apply();
    }

    /**
     * 获取手势密码
     */
    public String getLockPattern() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getString("user_lock_pattern", "");
    }

    public void setLockPattern(String sPattern) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putString("user_lock_pattern", sPattern).apply();
    }

    public boolean isSkipLockPattern() {
        // This default is true, unlike the other lock flags, so a user with nothing stored counts
        // as skipping the pattern.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_lock_pattern_skip", true);
    }

    public void setSkipLockPattern(boolean isSkip) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_pattern_skip", isSkip).apply();
    }

    public void setLockFaceSet(boolean isSet) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_face_is_set", isSet).apply();
    }

    public boolean isLockFaceEnable() {
        // This returns false without reading preferences when MucSdk.canLogin() is false; no other
        // lock getter has this guard.
        if (!MucSdk.canLogin()) return false;
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_lock_face_enable", false);
    }

    public void setLockFaceEnable(boolean isEnable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_face_enable", isEnable).apply();
    }

    /**
     * 获取人脸锁设置
     */
    public String getLockFace() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getString("user_lock_face", "");
    }

    public void setLockFace(String sPattern) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putString("user_lock_face", sPattern).apply();
    }

    /**
     * 是否开启指纹锁
     */
    public boolean isLockFingerprintEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_lock_fingerprint_enable", false);
    }

    public void setLockFingerprintEnable(boolean isEnable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_lock_fingerprint_enable", isEnable).apply();
    }

    /**
     * 获取指纹锁设置
     */
    public String getLockFingerprint() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getString("user_lock_fingerprint", "");
    }

    public void setLockFingerprint(String sPattern) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putString("user_lock_fingerprint", sPattern).apply();
    }

    public boolean isVerifyPwdPattern5Times() {
        // The key it reads is the same one setVerifyPwdPattern writes.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_verify_pwd_pattern", false);
    }

    public void setVerifyPwdPattern(boolean isVerify) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("user_verify_pwd_pattern", isVerify).apply();
    }

    public void setMessageVoice(boolean isVoice) {
        // Each setter takes a fresh copy from clientCache, changes one field on it and saves the
        // whole copy.
        copyTempClientCache();
        tempClientCache.setPush_voice(isVoice);
        saveCacheAsync(tempClientCache);
    }

    public void setMessageVibrate(boolean isVibrate) {
        copyTempClientCache();
        tempClientCache.setPush_shake(isVibrate);
        saveCacheAsync(tempClientCache);
    }

    public void setMuteTime() {
        // getRawOffset is in milliseconds and excludes daylight saving, so this gives the standard
        // offset in minutes, for example 480 for UTC+8.
        int timeZoneOff = TimeZone.getDefault().getRawOffset() / (1000 * 60);
        //免打扰时间默认为本地时间23:00~8:00，换算为UTC分钟数
        int mute_start = (1380 - timeZoneOff + 1440)%1440;
        int mute_end = (480 - timeZoneOff + 1440)%1440;
        setMuteTime(mute_start, mute_end);
    }
    /**
     * start and end are stored as given, with no range check; the no-argument form always passes
     * minutes from 0 to 1439.
     */
    public void setMuteTime(int start, int end) {
        copyTempClientCache();
        tempClientCache.setMute_start(start);
        tempClientCache.setMute_end(end);
        saveCacheAsync(tempClientCache);
    }

    /**
     * @param sid
     * @param mode REC_MODE_MUTE REC_MODE_AID REC_MODE_REMOVE
     */
    public void setSNRecMode(String sid, int mode) {
        // "42" and "service_no_42" both become the key "service_no_42", which matches the prefix
        // test in getRecMode.
        String sn_id = sid.startsWith("service_no_") ? sid : "service_no_" + sid;
        copyTempClientCache();
        // The map must exist on the copy because applySnIdMap calls put and remove on
        // getService_id() without a null check.
        if (tempClientCache.getService_id() == null) {
            tempClientCache.setService_id(new HashMap<>());
        }
        // saveCacheAsync runs after setSnIdMap returns, so it saves whatever state the map is in
        // at that point.
        setSnIdMap(tempClientCache, sn_id, mode);
        saveCacheAsync(tempClientCache);
    }

    /**
     * setSnIdMap 的原始方法体，由 SubscriptionAspect 经闭包调用
     */
    public static final void applySnIdMap(SettingBean bean, CacheInfo cacheInfo, String sn_id, int mode, JoinPoint joinPoint) {
        // Mute and aid overwrite any earlier value under sn_id. Normal and remove both delete the
        // entry, after which getRecMode reports REC_MODE_NORMAL. Any other mode leaves the map
        // unchanged.
        switch (mode) {
            case REC_MODE_MUTE:
                cacheInfo.getService_id().put(sn_id, "m");
                break;
            case REC_MODE_AID:
                cacheInfo.getService_id().put(sn_id, "a");
                break;
            case REC_MODE_NORMAL:
            case REC_MODE_REMOVE:
                cacheInfo.getService_id().remove(sn_id);
                break;
        }
    }

    @McAspect
    public void setSnIdMap(CacheInfo cacheInfo, String sn_id, int mode) {
        // 交由 SubscriptionAspect 处理
        JoinPoint joinPoint = Factory.makeJP(snIdMapStaticPart, this, this, new Object[]{cacheInfo, sn_id, Conversions.intObject(mode)});
        // The join point carries this as both this and target, with the arguments cacheInfo, sn_id
        // and the boxed mode. This method doesn't edit the map itself; any change comes from what
        // SubscriptionAspect does with the join point.
        SubscriptionAspect.aspectOf().setSnIdMap(joinPoint);
    }

    /**
     * 设置自建组通知模式
     */
    public void setTeamRecMode(String groupId, int mode) {
        copyTempClientCache();
        if (tempClientCache.getGroup_id() == null) {
            tempClientCache.setGroup_id(new HashMap<>());
        }
        // Unlike the service-number path, REC_MODE_REMOVE has no case here, so it leaves the group
        // entry as it was while the copy is still saved.
        switch (mode) {
            case REC_MODE_MUTE:
                tempClientCache.getGroup_id().put(groupId, "m");
                break;
            case REC_MODE_AID:
                tempClientCache.getGroup_id().put(groupId, "a");
                break;
            case REC_MODE_NORMAL:
                tempClientCache.getGroup_id().remove(groupId);
                break;
        }
        saveCacheAsync(tempClientCache);
    }

    public void setMiXinMode(String WIPC_ID, int mode) {
        copyTempClientCache();
        if (tempClientCache.getMiXin_id() == null) {
            tempClientCache.setMiXin_id(new HashMap<>());
        }
        // Only aid and normal change the MiXin_id map; mute and remove leave it unchanged but
        // still trigger a save.
        switch (mode) {
            case REC_MODE_AID:
                tempClientCache.getMiXin_id().put(WIPC_ID, "a");
                break;
            case REC_MODE_NORMAL:
                tempClientCache.getMiXin_id().remove(WIPC_ID);
                break;
        }
        saveCacheAsync(tempClientCache);
    }

    public void setMessagePlain(boolean messageDetail) {//是否显示详情
        copyTempClientCache();
        // This is the flag that showMessagePlain reads back.
        tempClientCache.setPush_plain(messageDetail);
        saveCacheAsync(tempClientCache);
    }

    public void setMessageNotify(boolean notify) {//显示通知
        copyTempClientCache();
        // Switching notifications off also turns off plain content, and new_msg_set becomes true
        // whichever value is passed.
        tempClientCache.setPush_plain(notify);
        tempClientCache.setNew_msg_notify(notify);
        tempClientCache.setNew_msg_set(true);
        saveCacheAsync(tempClientCache);
    }

    public boolean getIsAgreeFollowing() {
        // The configured "sys_test_following" value names the preference store, so the agreement
        // is kept per config value rather than per user; a new config value starts at false.
        String followingVersion = ConfigBean.getInstance().get("sys_test_following");
        return PreferencesBean.getInstance().getUserPreferences(followingVersion).getBoolean("sys_test_following", false);
    }

    public void setIsAgreeFollowing(boolean isAgreeFollowing) {
        String followingVersion = ConfigBean.getInstance().get("sys_test_following");
        PreferencesBean.getInstance().getUserPreferences(followingVersion).edit().putBoolean("sys_test_following", isAgreeFollowing).apply();
    }

    /**
     * 服务号设置为空时，将所有服务号设置为辅助模式不通知
     */
    @Deprecated
    public void initServiceAid() {
        // The method acts only when the cache has no service_id map. For service numbers with sids
        // "7" and "9", it saves {"service_no_7": "a", "service_no_9": "a"}.
        if (clientCache.getService_id() == null) {
            List<ServiceInfo> serviceNoList = ServiceBean.getInstance().getAllServiceNoIds();
            HashMap<String, String> serviceAidMap = new HashMap<>(serviceNoList.size());
            for (ServiceInfo serviceInfo : serviceNoList) {
                serviceAidMap.put("service_no_" + serviceInfo.getSid(), "a");
            }
            // The new map replaces the copy's service_id, and clientCache only changes once the
            // server's answer reloads it.
            CacheInfo cacheInfo = copyTempClientCache();
            cacheInfo.setService_id(serviceAidMap);
            saveCacheAsync(cacheInfo);
        }
    }


    public boolean getIsAgreePrivacy() {
        // Unlike the following agreement, this flag is stored under the current uid.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("midea_privacy", false);
    }

    public void setIsAgreePrivacy(boolean isAgreeFollowing) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putBoolean("midea_privacy", isAgreeFollowing).apply();
    }

    @Override
    public void remove() {
        // Delegates to ListenerRemover.remove with this instance.
        ListenerRemover.remove(this);
    }
}
