/*
 * Reads and writes the ContactGroup table through ORMLite. Each call fetches the shared helper
 * anew, so after OrgDatabaseHelper.close the next call reopens the database.
 */
package com.branoro.database.dao;

import android.content.Context;

import com.branoro.database.OrgDatabaseHelper;
import com.branoro.model.ContactGroup;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The user's contact groups.
 */
public class ContactGroupDao {
    private final Context context;

    public ContactGroupDao(Context context) {
        this.context = context.getApplicationContext();
    }

    private OrgDatabaseHelper helper() {
        return OrgDatabaseHelper.getHelper(context);
    }

    public Dao<ContactGroup, String> getDao() throws SQLException {
        return helper().getDao(ContactGroup.class);
    }

    public int create(ContactGroup group) throws SQLException {
        // createOrUpdate inserts or replaces by id. The return value is the number of rows it
        // changed.
        return getDao().createOrUpdate(group).getNumLinesChanged();
    }

    public List<ContactGroup> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void deleteAll() throws SQLException {
        // A delete builder with no where clause removes every group.
        getDao().deleteBuilder().delete();
    }
}
