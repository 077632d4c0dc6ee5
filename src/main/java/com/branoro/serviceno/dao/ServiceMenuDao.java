/*
 * Caches each service's menu as one JSON string row, keyed on the "sid" column. saveMenu
 * serializes the list with Gson and writes it into the existing row or a new one, and getMenu
 * reads that row back and parses it into a list. Both catch their own exceptions, so callers see a
 * failure only as a missing save or a null result.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

import orm.BaseDao;

import database.ServiceDbHelper;

public class ServiceMenuDao extends BaseDao<ServiceMenuLocalInfo, String> {

    public Context context;

    public ServiceMenuDao(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ServiceMenuLocalInfo, String> getDao() {
        return ServiceDbHelper.getInstance(context).getServiceMenuDao();
    }

    public void saveMenu(String serviceId, List<ServiceMenuInfo> list) {
        try {
            // Reusing the found row lets createOrUpdate overwrite it instead of adding a second
            // row for the same service.
            ServiceMenuLocalInfo local = queryLocal(serviceId);
            if (local == null) {
                local = new ServiceMenuLocalInfo();
                local.setServiceId(serviceId);
            }
            Gson gson = new Gson();
            local.setContent(gson.toJson(list));
            getDao().createOrUpdate(local);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ServiceMenuInfo> getMenu(String serviceId) {
        List<ServiceMenuInfo> menuList = null;
        try {
            ServiceMenuLocalInfo menuLocalInfo = queryLocal(serviceId);
            // The TypeToken keeps the element type that List.class would lose to erasure, so Gson
            // builds ServiceMenuInfo items rather than generic maps.
            Type type = new TypeToken<List<ServiceMenuInfo>>(){}.getType();
            if (menuLocalInfo != null) {
                Gson gson = new Gson();
                menuList = gson.fromJson(menuLocalInfo.getContent(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no row exists for the service or when reading or parsing throws.
        return menuList;
    }

    public ServiceMenuLocalInfo queryLocal(String serviceId) throws SQLException {
        QueryBuilder<ServiceMenuLocalInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("sid", serviceId);
        ServiceMenuLocalInfo info = builder.queryForFirst();
        return info;
    }
}
