/*
 * Keeps IM settings as key/value rows in a Setting table in two databases, an IM one and a common
 * one, plus a cache info object stored as JSON under the key "key2". Reads go through getSetting,
 * which picks the database and returns the first matching row. Writes go through raw REPLACE
 * statements. Failures on both paths are logged or printed rather than thrown, so readers get null
 * or an empty string. getCacheInfo loads the cache info once into the shared cachedInfo field,
 * saveCacheInfo writes it back and refreshes that field, and syncCache sends it to the server,
 * while diffCache compares two such objects and reports one mode code, with a sid where it can
 * single out one entry.
 */
package app.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.ImRequest;

import app.db.CommonDbManager;
import app.db.ImDbManager;
import app.im.core.Logger;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CacheSettings implements SettingManager {

    /**
     * Lazily filled by getCacheInfo and replaced by saveCacheInfo; null means not read yet.
     * Because the object is shared, setMuteAlerts and syncCache change what every later
     * getCacheInfo call returns.
     */
    public CacheInfo cachedInfo;

    /**
     * Set equality with nulls: the same reference (including both null) matches, exactly one null
     * does not, otherwise equal size plus containsAll means the same elements, e.g. {a,b} and
     * {b,a} match while {a} and {a,b} fail on size.
     */
    public final boolean sameSids(Set<String> strings, Set<String> strings1) {
        if (strings == strings1) {
            return true;
        }
        if (strings == null || strings1 == null) {
            return false;
        }
        return strings.size() == strings1.size() && strings.containsAll(strings1);
    }

    /**
     * Uses the common database when isCommon is true, otherwise the IM database, and returns the
     * first row whose key column equals keyName, or null when there is none; SQL errors reach the
     * caller, unlike in the wrappers below.
     */
    public final IMSetting getSetting(String keyName, boolean isCommon) throws SQLException {
        Dao<IMSetting, Integer> dao;
        if (isCommon) {
            dao = CommonDbManager.getCommonDb().getSettingDao();
        } else {
            dao = ImDbManager.getImDb().getSettingDao();
        }
        QueryBuilder<IMSetting, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("key", keyName);
        return dao.queryForFirst(queryBuilder.prepare());
    }

    @Override
    public boolean authDbKey(String keyName) {
        return false;
    }

    @Override
    public void decryptToPlaintextDb(String keyName) {
        ImDbManager.getImDb().release();

    }

    @Override
    public void encryptPlaintextDb(String keyName) {
        ImDbManager.getImDb().release();
    }


    /**
     * Modes set here are 5 for the basic push, mute and sticky fields, 2 and 4 for group entries
     * marked "a" gained or lost, 3 for a service_id key added or removed, 7 for a changed
     * service_id value and 8 for a differing MiXin_id map. Most found changes raise the counter,
     * and a second change, or one that cannot be pinned to a single key, ends in mode 6.
     */
    @Override
    public DiffCacheInfo diffCache(CacheInfo origin, CacheInfo another) {
        DiffCacheInfo diffCacheInfo = new DiffCacheInfo();
        // number of changes found; mode 6 marks a change that cannot be narrowed down
        int changed = 0;
        // With either side missing there is nothing to compare, so the result is mode 6 at once.
        if (origin == null || another == null) {
            diffCacheInfo.setMode(6);
            return diffCacheInfo;
        }
        //基本配置
        if (Boolean.compare(origin.getPush_plain(), another.getPush_plain()) != 0
                || compareInts(origin.getMute_start(), another.getMute_start()) != 0
                || compareInts(origin.getMute_end(), another.getMute_end()) != 0
                || origin.isPush_voice() != another.isPush_voice()
                || origin.isPush_shake() != another.isPush_shake() || !sameSids(origin.getStickySids(), another.getStickySids())) {
            diffCacheInfo.setMode(5);
            changed = 1;
        }
        //本地差异，用于确定几个东西总共只变化了一个，当已经是未知情况或者变化一个以上，不再继续处理

        if (origin.getGroup_id() != null && another.getGroup_id() != null && origin.getGroup_id().hashCode() != another.getGroup_id().hashCode()) {
            // A group change on top of a basic-settings change would be two changes.
            if (changed > 0) {
                diffCacheInfo.setMode(6);
                return diffCacheInfo;
            } else {
                Set<String> ida = new HashSet<>(origin.getGroup_id().size());
                Set<String> idb = new HashSet<>(another.getGroup_id().size());
                for (Map.Entry<String, String> entry : origin.getGroup_id().entrySet()) {
                    if (ImTextUtils.equals(entry.getValue(), "a")) {
                        ida.add(entry.getKey());
                    }
                }
                for (Map.Entry<String, String> entry : another.getGroup_id().entrySet()) {
                    if (ImTextUtils.equals(entry.getValue(), "a")) {
                        idb.add(entry.getKey());
                    }
                }
                if (ida.size() + 1 == idb.size()) {
                    idb.removeAll(ida);
                    if (idb.size() == 1) {
                        changed++;
                        diffCacheInfo.setMode(2);
                        diffCacheInfo.setSid(idb.iterator().next());
                    } else {
                        diffCacheInfo.setMode(6);
                        return diffCacheInfo;
                    }
                } else if (ida.size() - 1 == idb.size() || origin.getGroup_id().size() - 1 == another.getGroup_id().size()) {
                    ida.removeAll(idb);
                    if (ida.size() == 1) {
                        changed++;
                        diffCacheInfo.setMode(4);
                        diffCacheInfo.setSid(ida.iterator().next());
                    } else {
                        diffCacheInfo.setMode(6);
                        return diffCacheInfo;
                    }
                } else {
                    diffCacheInfo.setMode(6);
                    return diffCacheInfo;
                }
            }
        }
        // A null service map counts as size 0, so a map that appears with one entry is handled as
        // an addition in this block.
        int originSize = origin.getService_id() == null ? 0 : origin.getService_id().size();
        int anotherSize = another.getService_id() == null ? 0 : another.getService_id().size();
        // More than one key added or removed cannot be reported as a single sid.
        if (Math.abs(originSize - anotherSize) > 1) {
            diffCacheInfo.setMode(6);
            return diffCacheInfo;
        } else if (originSize > anotherSize) {
            // Origin has more keys, so origin minus another is never empty and next() always finds
            // a key; if keys were also swapped, only the first of several is reported.
            Set<String> sids = new HashSet<>(origin.getService_id().keySet());
            if (another.getService_id() != null) {
                sids.removeAll(another.getService_id().keySet());
            }
            // Raised without checking for an earlier change; the final changed > 1 check turns
            // that case into mode 6.
            changed++;
            diffCacheInfo.setMode(3);
            diffCacheInfo.setSid(sids.iterator().next());
        } else if (originSize < anotherSize) {
            // Mirror of the branch above: keys found only in another, also reported as mode 3.
            Set<String> sids = new HashSet<>(another.getService_id().keySet());
            if (origin.getService_id() != null) {
                sids.removeAll(origin.getService_id().keySet());
            }
            changed++;
            diffCacheInfo.setMode(3);
            diffCacheInfo.setSid(sids.iterator().next());
        } else if (originSize > 0) {
            for (Map.Entry<String, String> entry : origin.getService_id().entrySet()) {
                String key = entry.getKey();
                if (!ImTextUtils.equals(entry.getValue(), another.getService_id().get(key))) {
                    diffCacheInfo.setSid(key);
                    changed++;
                    diffCacheInfo.setMode(7);
                    break;
                }
            }

        }
        // Sets mode 8 without raising the counter, so it overwrites any earlier mode and can
        // itself be overwritten by the checks below.
        if (origin.getMiXin_id() != null && another.getMiXin_id() != null && origin.getMiXin_id().hashCode() != another.getMiXin_id().hashCode()) {
            diffCacheInfo.setMode(8);
        }
        // Applies only when exactly one side has a group map; with no earlier change, a gained map
        // with one entry gives mode 2 and a lost one with one entry gives mode 4, both without a
        // sid, and other sizes leave the mode as it was.
        if (origin.getGroup_id() == null ^ another.getGroup_id() == null) {
            if (changed > 0) {
                diffCacheInfo.setMode(6);
                return diffCacheInfo;
            } else if (origin.getGroup_id() == null) {
                if (another.getGroup_id().size() == 1) {
                    changed++;
                    diffCacheInfo.setMode(2);
                }
            } else if (another.getGroup_id() != null) {
                diffCacheInfo.setMode(6);
                return diffCacheInfo;
            } else if (origin.getGroup_id().size() == 1) {
                changed++;
                diffCacheInfo.setMode(4);
            }
        }
        // Runs after the size comparison above, which treats a null map as empty, so a change
        // counted there already ends here with mode 6.
        if (origin.getService_id() == null ^ another.getService_id() == null) {
            if (changed > 0) {
                diffCacheInfo.setMode(6);
                return diffCacheInfo;
            } else if (origin.getService_id() == null) {
                if (another.getService_id().size() == 1) {
                    changed++;
                    diffCacheInfo.setMode(1);
                }
            } else if (another.getService_id() != null) {
                diffCacheInfo.setMode(6);
                return diffCacheInfo;

            } else if (origin.getService_id().size() == 1) {
                changed++;
                diffCacheInfo.setMode(3);

            }
        }

        // Catches changes counted without an early return, such as a basic-settings change plus a
        // service_id change.
        if (changed > 1) {
            diffCacheInfo.setMode(6);
        }

        return diffCacheInfo;
    }


    /**
     * Compares two ints.
     *
     * @param x the first value
     * @param y the second value
     * @return -1 if x is less than y, 0 if they are equal, 1 otherwise
     */
    public static int compareInts(int x, int y) {
        return (x < y) ? -1 : (x == y) ? 0 : 1;
    }

    /**
     * REPLACE INTO deletes any existing row that conflicts on a unique constraint before
     * inserting; SQL errors are only logged, so callers cannot tell a failed write.
     */
    public final void replaceSetting(String keyName, String value, String extra) {
        try {
            ImDbManager.getImDb().getSettingDao().executeRaw(
                    "replace into Setting (key, value, extra) values (?, ?, ?)", keyName, value, extra);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }


    public final void saveSetting(String keyName, String value) {
        replaceSetting(keyName, value, "");
    }

    @NonNull
    @Override
    public CacheInfo getCacheInfo() {
        // Loads only once: the JSON under "key2" in the IM database is parsed with Gson, while a
        // missing row or a logged query error gives a new empty CacheInfo, and that result is kept
        // in cachedInfo so later calls skip the database.
        if (cachedInfo == null) {
            IMSetting iMSetting = null;
            try {
                iMSetting = getSetting("key2", false);
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
            if (iMSetting != null) {
                cachedInfo = new Gson().fromJson(iMSetting.getValue(), CacheInfo.class);
            } else {
                cachedInfo = new CacheInfo();
            }
        }
        return cachedInfo;
    }

    @Override
    public boolean isFirstCache() {
        // Queries the database on every call rather than using cachedInfo, so it stays true until
        // saveCacheInfo writes the row; a failed query also counts as first.
        IMSetting iMSetting = null;
        try {
            iMSetting = getSetting("key2", false);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
        return iMSetting == null;
    }

    @Override
    public boolean isMuteAlerts() {
        // 0 means muted, matching setMuteAlerts, which writes 0 for mute and 1 otherwise.
        return getCacheInfo().getRemind_new_online_PC() == 0;
    }


    @Override
    public void saveLocal(String keyName, String value) {
        saveSetting(keyName, value);
    }

    @Override
    @Nullable
    public IMSetting getLocalSetting(String keyName) {
        // Gives null both for a missing key and for a failed query, whose error is only printed.
        IMSetting iMSetting = null;
        try {
            iMSetting = getSetting(keyName, false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return iMSetting;
    }

    @Override
    public String getLocal(String keyName) {
        IMSetting setting = getLocalSetting(keyName);
        // A missing key reads as an empty string, the same as a stored empty value.
        return setting != null ? setting.getValue() : "";
    }


    @Override
    public String getLocalCommon(String keyName) {
        // Same lookup as getLocal, but on the common database.
        IMSetting iMSetting = null;
        try {
            iMSetting = getSetting(keyName, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return iMSetting != null ? iMSetting.getValue() : "";
    }

    @Override
    public void saveLocalCommon(String keyName, String value, String type) {
        try {
            // Same REPLACE statement as replaceSetting, but on the common database, with type
            // stored in the extra column.
            CommonDbManager.getCommonDb().getSettingDao().executeRaw(
                    "replace into Setting (key, value, extra) values (?, ?, ?)", keyName, value, type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rekey(String prevkey, String keyName) {
        ImDbManager.getImDb().release();
    }


    @Override
    public void saveLocalCommon(String keyName, String value) {
        saveLocalCommon(keyName, value, "");
    }

    @Override
    public void saveLocal(String keyName, String value, String type) {
        replaceSetting(keyName, value, type);
    }


    @Override
    public void saveCacheInfo(CacheInfo cacheInfo) {
        // Writes the JSON row first, then swaps the in-memory copy; a failed write is only logged
        // inside replaceSetting, and cachedInfo still changes.
        String json = IMMessage.getGson().toJson(cacheInfo);
        saveSetting("key2", json);
        cachedInfo = cacheInfo;
    }

    @Override
    public void setMuteAlerts(boolean isMute) {
        // Edits the cached object in place and sends it to the server; the "key2" row is written
        // only by saveCacheInfo, not here, and a server error is logged instead of rethrown.
        CacheInfo cacheInfo = getCacheInfo();
        cacheInfo.setRemind_new_online_PC(isMute ? 0 : 1);
        try {
            syncCache(cacheInfo);
        } catch (ImResponseException e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void syncCache(@NonNull CacheInfo cacheInfo) throws ImResponseException {
        // Changes the passed object, which may be the one held in cachedInfo: it is tagged with
        // the sender, then entries with null keys are removed from each of the three maps through
        // their key set iterators before sending.
        cacheInfo.setFrom("Android");

        if (cacheInfo.getService_id() != null) {
            for (Iterator<String> iterator = cacheInfo.getService_id().keySet().iterator(); iterator.hasNext();) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
        if (cacheInfo.getGroup_id() != null) {
            for (Iterator<String> iterator = cacheInfo.getGroup_id().keySet().iterator(); iterator.hasNext();) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
        if (cacheInfo.getMiXin_id() != null) {
            for (Iterator<String> iterator = cacheInfo.getMiXin_id().keySet().iterator(); iterator.hasNext();) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }


        // The reply is parsed as CacheInfo but not kept; failures reach the caller as
        // ImResponseException.
        ImRequest.prepareSetCacheInfo(cacheInfo)
                .executeAs(CacheInfo.class);
    }
}
