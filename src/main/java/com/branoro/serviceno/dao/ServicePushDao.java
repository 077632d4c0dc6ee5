/*
 * Queries and deletes ServicePushInfo rows by push id or by the "sid" column, using the dao
 * ServiceDbHelper returns on each call. Rows for a service are ordered newest first by pushTime,
 * read either as the single latest row or as offset-and-limit pages that leave out rows timed at
 * or after a cutoff. findByPushId turns away empty ids and the ids "0" and "-1" before touching
 * the database.
 */
package com.branoro.serviceno.dao;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import orm.BaseDao;

import database.ServiceDbHelper;

public class ServicePushDao extends BaseDao<ServicePushInfo, Integer> {

    public Context context;

    public ServicePushDao(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ServicePushInfo, Integer> getDao() {
        return ServiceDbHelper.getInstance(context).getServicePushDao();
    }

    public List<ServicePushInfo> queryByPushId(String pushId) throws SQLException {
        QueryBuilder<ServicePushInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("pushId", pushId);
        // Returns every row with this pushId, so duplicates all come back.
        return builder.query();
    }

    public ServicePushInfo queryLatestBySid(String serviceId) throws SQLException {
        QueryBuilder<ServicePushInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("sid", serviceId);
        // Descending order makes the first row the newest; null comes back when the service has no
        // rows.
        builder.orderBy("pushTime", false);
        ServicePushInfo info = builder.queryForFirst();
        return info;
    }

    public void deleteByPushId(String pushId) throws SQLException {
        DeleteBuilder<ServicePushInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("pushId", pushId);
        builder.delete();
    }

    public void deleteBySid(String serviceId) throws SQLException {
        DeleteBuilder<ServicePushInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("sid", serviceId);
        builder.delete();
    }

    public List<ServicePushInfo> queryPage(String serviceId, int offset, int limit) throws SQLException {
        QueryBuilder<ServicePushInfo, Integer> builder = getDao().queryBuilder();
        long millis = new Date().getTime();
        // 当前时间加 8 小时
        millis += DateUtils.HOUR_IN_MILLIS * 8;
        // The Calendar only turns the shifted millisecond value back into a Date for the
        // comparison.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // lt keeps rows strictly earlier than the cutoff, so a row timed exactly at it is left
        // out.
        builder.where().eq("sid", serviceId).and().lt("pushTime", calendar.getTime());
        builder.orderBy("pushTime", false);
        // With offset 20 and limit 20 this returns rows 21 to 40 of the newest-first list, the
        // third page of twenty.
        builder.offset((long) offset);
        builder.limit((long) limit);
        List<ServicePushInfo> infoList = builder.query();
        return infoList;
    }

    public ServicePushInfo findByPushId(String pushId) throws Exception {
        // TextUtils.isEmpty also covers null, so null, empty, "0" and "-1" all return null without
        // a query.
        if (TextUtils.isEmpty(pushId) || TextUtils.equals(pushId, "0") || TextUtils.equals(pushId, "-1")) {
            return null;
        }
        QueryBuilder<ServicePushInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("pushId", pushId);
        ServicePushInfo servicePushInfo = builder.queryForFirst();
        return servicePushInfo;
    }
}
