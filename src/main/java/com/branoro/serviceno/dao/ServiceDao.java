/*
 * Reads and writes ServiceInfo rows through ORMLite, with every query keyed on the "sid" column.
 * The dao is fetched from ServiceDbHelper on each call, so the instance keeps only the context.
 * queryBySid and queryAllSubscribed skip rows flagged as blocked or deleted, while counting and
 * deleting match on sid alone.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.serviceno.info.ServiceInfo;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nonnull;

import orm.BaseDao;

import database.ServiceDbHelper;

public class ServiceDao extends BaseDao<ServiceInfo, String> {

    public Context context;

    public ServiceDao(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ServiceInfo, String> getDao() {
        return ServiceDbHelper.getInstance(context).getServiceDao();
    }

    public long countBySid(String serviceId) throws SQLException {
        QueryBuilder<ServiceInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("sid", serviceId);
        return builder.countOf();
    }

    public void deleteBySid(String serviceId) throws SQLException {
        DeleteBuilder<ServiceInfo, String> builder = getDao().deleteBuilder();
        builder.where().eq("sid", serviceId);
        builder.delete();
    }

    public void saveIfAbsent(ServiceInfo info) throws SQLException {
        // Any row with this sid stops the insert, even a blocked or deleted one, because
        // countBySid ignores those flags.
        long count = countBySid(info.getSid());
        if (count > 0) {
            return;
        }
        // createIfNotExists also looks the entity up by its id before inserting, so the row is
        // added only when both checks find nothing.
        getDao().createIfNotExists(info);
    }

    public ServiceInfo queryBySid(String serviceId) throws SQLException {
        QueryBuilder<ServiceInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("sid", serviceId).and().eq("isBlock", 0).and().eq("isDeleted", 0);
        // queryForFirst gives null when no unblocked, undeleted row has this sid.
        ServiceInfo info = builder.queryForFirst();
        return info;
    }

    @Nonnull
    public List<ServiceInfo> queryAllSubscribed() throws SQLException {
        QueryBuilder<ServiceInfo, String> builder = getDao().queryBuilder();
        Where<ServiceInfo, String> where = builder.where();
        where.eq("isBlock", 0).and().eq("isDeleted", 0).and().eq("hasSubed", true);
        // ORMLite returns an empty list rather than null when nothing matches, which backs the
        // @Nonnull mark.
        List<ServiceInfo> infoList = builder.query();
        return infoList;
    }
}
