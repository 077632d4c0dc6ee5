/*
 * Gives ORMLite access to ServiceMessageInfo rows with integer ids, taking its dao from
 * ServiceDbHelper on each call, and adds removal by push id.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.branoro.serviceno.info.ServiceMessageInfo;

import java.sql.SQLException;

import orm.BaseDao;

import database.ServiceDbHelper;

public class ServiceMessageDao extends BaseDao<ServiceMessageInfo, Integer> {

    public Context context;

    public ServiceMessageDao(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ServiceMessageInfo, Integer> getDao() {
        return ServiceDbHelper.getInstance(context).getServiceMessageDao();
    }

    public void deleteByPushId(String pushId) throws SQLException {
        DeleteBuilder<ServiceMessageInfo, Integer> builder = getDao().deleteBuilder();
        // Removes every message row whose pushId column matches, not just the first one.
        builder.where().eq("pushId", pushId);
        builder.delete();
    }
}
