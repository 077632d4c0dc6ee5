package com.branoro.database.dao;

import com.drarezo.log.MLog;

import android.content.Context;

import com.branoro.database.OrgDatabaseHelper;
import com.branoro.model.ContactUserMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * The users of the user's contact groups.
 */
public class ContactUserMapDao {
    private final Context context;

    public ContactUserMapDao(Context context) {
        this.context = context.getApplicationContext();
    }

    private OrgDatabaseHelper helper() {
        return OrgDatabaseHelper.getHelper(context);
    }

    public Dao<ContactUserMap, Long> getDao() throws SQLException {
        return helper().getDao(ContactUserMap.class);
    }

    /**
     * Saves the user in place of its entry in the same group.
     */
    public void createIfOrUpdate(ContactUserMap map) throws SQLException {
        DeleteBuilder<ContactUserMap, Long> delete = getDao().deleteBuilder();
        delete.where().eq("uid", map.getUid()).and().eq("appKey", map.getAppKey()).and().eq("groupId", map.getGroupId());
        delete.delete();
        getDao().create(map);
    }

    /** The members of a contact group. */
    public List<ContactUserMap> query(String groupId) throws SQLException {
        return getDao().queryForEq("groupId", groupId);
    }

    /** Whether the user is among the contacts; false when the store can't be read. */
    public boolean isExist(String uid, String appKey) {
        try {
            return getDao().queryBuilder().where().eq("uid", uid).and().eq("appKey", appKey).countOf() > 0;
        } catch (SQLException e) {
            MLog.e(e);
            return false;
        }
    }

    /**
     * Sets the private extras (the remark among them) of the user's entries.
     */
    public void updatePrivateExtras(String uid, String appKey, String extras) {
        helper().getWritableDatabase().execSQL(
                "UPDATE ContactUserMapTable SET extras = ? WHERE uid = ? AND appKey = ?", new Object[]{extras, uid, appKey});
    }

    public void delete(String uid, String appKey) throws SQLException {
        DeleteBuilder<ContactUserMap, Long> delete = getDao().deleteBuilder();
        delete.where().eq("uid", uid).and().eq("appKey", appKey);
        delete.delete();
    }

    public void delete() throws SQLException {
        getDao().deleteBuilder().delete();
    }
}
