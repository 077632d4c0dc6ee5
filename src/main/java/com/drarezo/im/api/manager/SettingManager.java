/*
 * Contract for settings stored on the device, both per user and common to all users, and for the
 * user's cache held on the server. It also handles the key of the database: checking a key,
 * re-keying, and converting between encrypted and plaintext. diffCache compares two CacheInfo
 * values and produces the DiffCacheInfo type that ImSetCacheListener receives.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMSetting;

/**
 * Local settings (per user and common) and the user's cache kept on the IM server.
 */
public interface SettingManager {

    boolean authDbKey(String keyName);

    void decryptToPlaintextDb(String keyName);

    void encryptPlaintextDb(String keyName);

    DiffCacheInfo diffCache(CacheInfo origin, CacheInfo another);

    CacheInfo getCacheInfo();

    boolean isFirstCache();

    boolean isMuteAlerts();

    void setMuteAlerts(boolean isMute);

    void saveLocal(String keyName, String value);

    /**
     * The extra type string is stored with the value; the two-argument form takes no type.
     */
    void saveLocal(String keyName, String value, String type);

    /**
     * Marked Nullable: a key with no stored setting can give null.
     */
    @Nullable
    IMSetting getLocalSetting(String keyName);

    String getLocal(String keyName);

    String getLocalCommon(String keyName);

    void saveLocalCommon(String keyName, String value);

    void saveLocalCommon(String keyName, String value, String type);

    void rekey(String prevkey, String keyName);

    void saveCacheInfo(CacheInfo cacheInfo);

    /**
     * Declares ImResponseException, unlike saveCacheInfo.
     */
    void syncCache(@NonNull CacheInfo cacheInfo) throws ImResponseException;
}
