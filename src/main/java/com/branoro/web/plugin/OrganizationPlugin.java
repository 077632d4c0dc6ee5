/*
 * Exposes department data to the web layer through four actions. fetchDepart looks up one
 * department synchronously and returns it as JSON, optionally with its child departments and
 * users. chooseDepart starts a chooser screen and answers later in onActivityResult, which expands
 * every picked department the same way. The two selector actions are handed to a separate
 * implementation on the UI thread. The fields carry state between calls: the child and user flags
 * from the latest fetch or choose call are the ones applied when a chooser result arrives, and
 * only one pending chooser callback is held.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarezo.log.MLog;
import com.drarezo.plugin.OrganizationPluginImpl;
import com.drarezo.plugin.PluginCallbackSender;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.model.OrganizationDepart;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationPlugin extends CordovaPlugin {
    private static final String ACTION_FETCH_DEPART = "fetchDepart";
    private static final String ACTION_CHOOSE_DEPART = "chooseDepart";
    private static final String ACTION_ORG_SELECTOR = "orgSelector";
    private static final String ACTION_TRANSFORM_SELECTOR = "transformSelector";
    /**
     * Request code that links startActivityForResult in chooseDepart to the matching branch of
     * onActivityResult.
     */
    private static final int ACTIVITY_RESULT_CHOOSE_DEPART = 1;

    /**
     * Holds the chooseDepart callback until the chooser returns; a newer chooseDepart call
     * replaces it.
     */
    private CallbackContext mCallbackContext;
    /**
     * Shared with onActivityResult, so the flags parsed by the latest execute call decide what a
     * later chooser result includes.
     */
    private boolean withChild = false;
    private boolean withUser = false;

    /**
     * Keeps its last value, so a fetchDepart call with no arguments looks up the previously
     * requested department.
     */
    private String deptId = "";

    private Intent buildDepartChooser(int limit) {
        // Implicit intent whose action is the app package name followed by
        // ".DepartChooseActivity"; "limit" tells the chooser how many departments may be picked.
        Intent intent = new Intent(cordova.getActivity().getPackageName() + ".DepartChooseActivity");
        intent.putExtra("limit", limit);
        return intent;
    }

    private String fetchDepart(String departId, boolean withChild, boolean withUser) throws SQLException {
        // Empty ids are rejected here, which is how a failed argument parse ends up as an error
        // callback instead of a lookup.
        if (TextUtils.isEmpty(departId))
            throw new IllegalArgumentException("departId is null");
        Map<String, Object> map = new HashMap<>();
        OrganizationDepart depart = OrganizationDepartDao.getInstance().queryForId(departId);
        if (depart == null) throw new IllegalArgumentException("depart not exist");
        map.put("chooseDepart", depart);
        if (withChild)
            map.put("children", OrganizationDepartDao.getInstance().queryChildrenDepart2(depart));  //查询子部门
        if (withUser)
            map.put("users", OrganizationDepartDao.getInstance().queryDepartmentUsers(depart));
        // For example, withChild true and withUser false gives an object with only the
        // "chooseDepart" and "children" keys.
        String data = new Gson().toJson(map);
        MLog.i("chooseDepart : " + data);
        return data;
    }

    /**
     * Builds the same map as fetchDepart but leaves it unserialized, so several results can be
     * collected and turned into one JSON array.
     */
    private Map<String, Object> fillDepart(OrganizationDepart depart,
                                           boolean withChild, boolean withUser) throws SQLException {
        Map<String, Object> map = new HashMap<>();
        map.put("chooseDepart", depart);
        if(withChild) map.put("children", OrganizationDepartDao.getInstance().queryChildrenDepart2(depart));  //查询子部门
        if(withUser) map.put("users", OrganizationDepartDao.getInstance().queryDepartmentUsers(depart));
        return map;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case ACTION_FETCH_DEPART: {
                if (args.length() > 0) {
                    try {
                        // optJSONObject returns null for a non-object argument; the resulting
                        // NullPointerException is caught below.
                        JSONObject jsonObject = args.optJSONObject(0);
                        deptId = jsonObject.optString("departId");
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        MLog.e(e);
                        // Clearing the id makes fetchDepart throw, so the caller receives an error
                        // callback.
                        deptId = "";
                    }
                }
                cordova.setActivityResultCallback(this);
                try {
                    // The lookup runs on the calling thread and the result or exception message is
                    // sent back before returning.
                    callbackContext.success(fetchDepart(deptId, withChild, withUser));
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;
            }
            case ACTION_CHOOSE_DEPART: {
                mCallbackContext = callbackContext;
                int limit = 1;
                if (args.length() > 0) {
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        // optInt yields 0 when "limit" is missing, and any value of 0 or less
                        // becomes 1.
                        limit = jsonObject.optInt("limit");
                        if (limit <= 0) limit = 1;
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                cordova.setActivityResultCallback(this);
                Intent intent = buildDepartChooser(limit);
                // The answer comes later through onActivityResult, so this branch returns true
                // without sending a result.
                cordova.startActivityForResult(OrganizationPlugin.this, intent, ACTIVITY_RESULT_CHOOSE_DEPART);
                return true;
            }
            case ACTION_ORG_SELECTOR: {
                // The fragment manager is used on the main thread; the result reaches JavaScript
                // through PluginCallbackSender, not through this return value.
                cordova.getActivity().runOnUiThread(() -> {
                    OrganizationPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager())
                            .orgSelector(args.optJSONObject(0), new PluginCallbackSender(callbackContext));
                });
                return true;
            }
            case ACTION_TRANSFORM_SELECTOR: {
                cordova.getActivity().runOnUiThread(() -> {
                    OrganizationPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager())
                            .conversationSelector(args.optJSONObject(0), new PluginCallbackSender(callbackContext));
                });
                return true;
            }
        }
        // Unknown actions go to the base class, which reports them as not handled.
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including the back button, turns a pending chooser request
        // into a "cancel" error.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_RESULT_CHOOSE_DEPART && mCallbackContext != null) mCallbackContext.error("cancel");
            return;
        }
        if (requestCode == ACTIVITY_RESULT_CHOOSE_DEPART && mCallbackContext != null) {
            Gson gson = new Gson();
            String json = data.getStringExtra("choose_depart");
            // The chooser returns a JSON array of departments; a missing extra makes Gson return
            // null, which leads to "no choose".
            OrganizationDepart[] departs = gson.fromJson(json, OrganizationDepart[].class);
            if (departs != null && departs.length > 0) {
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (OrganizationDepart depart : departs) {
                        // Each picked department is expanded with the flags stored by the latest
                        // execute call, and one failed query sends an error for the whole list.
                        list.add(fillDepart(depart, withChild, withUser));
                    }
                    String result = gson.toJson(list);
                    mCallbackContext.success(result);
                    MLog.i("chooseDepart : " + result);
                } catch (Exception e) {
                    mCallbackContext.error(e.getMessage());
                }
            } else {
                mCallbackContext.error("no choose");
            }
        }
    }
}
