/*
 * Bridges web-page calls to native map and location features. execute dispatches on the action
 * name: it launches an external map app through a URI intent for navigation, searches points of
 * interest, or starts single or repeating location requests. The location and POI actions first
 * ask for both location permissions through requestPermissions and do their work in its
 * subscriber. Repeating requests keep their PluginLocationListener in mListenerMap under an
 * integer key, so that stopUpdatingLocation and onDestroy can unregister them; single-shot
 * listeners are never stored. Each listener turns a fix into JSON in the coordinate system the
 * caller chose and answers through its own callback.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.goertek.im.R;
import com.drarezo.location.ILocation;
import com.drarezo.location.IPoiItem;
import com.drarezo.location.LocationListener;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.location.PoiSearchListener;
import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.GPSUtils;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.WebAidlManger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaMapPlugin extends PermissionPlugin {


    /**
     * Both permissions are requested together, and the subscriber gets a single boolean for the
     * whole set.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Holds active repeating listeners. The key is the id from args index 1 of the start call, or
     * a generated negative key (-2, -3, ...) when none is given. This map is the only way to
     * remove a listener later.
     */
    private final Map<Integer, PluginLocationListener> mListenerMap = new HashMap<>();


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // navTo expects [longitude, latitude, optional place name] and opens the map view at that
        // point. optDouble gives NaN for a missing coordinate, which String.format then writes
        // into the URL as "NaN".
        if (action.equals("navTo")) {
            String appName;
            Double lng;
            Double lat;
            // Empty by default, so Uri.encode always gets a non-null name when no third argument
            // is passed.
            String poiName = "";
            try {
                //获取app的名字
                appName = WebAidlManger.getInterface().getIApplication().getAppName();
                lng = args.optDouble(0);
                lat = args.optDouble(1);

                // The place name is optional. A JSONException from getString is not caught by the
                // RemoteException handler and propagates out of execute.
                if (args.length() > 2) {
                    poiName = args.getString(2);
                }
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));
                return true;
            }
            // Coordinates are formatted with %s, so each Double prints in Java's default form
            // (113.324 stays "113.324"). Only the two names are URI-encoded.
            try {
                //高德
                String url = String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0", Uri.encode(appName), Uri.encode(poiName), lat, lng);

                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
                intent.addCategory("android.intent.category.DEFAULT");
                // Pinning the package means startActivity throws ActivityNotFoundException when
                // that app is absent, instead of offering other handlers. On this path that
                // exception falls into the generic catch below and is reported as an error.
                intent.setPackage("com.autonavi.minimap");
                cordova.getActivity().startActivity(intent);
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));
            }
            return true;
        } else if (action.equals("navToWithFrom")) {//到哪里去，从哪里开始 参数为 终点经纬度 起点经纬度 终点名称 - 目前仅支持高德
            try {
                //获取app的名字
                String appName = WebAidlManger.getInterface().getIApplication().getAppName();
                //到哪里去
                Double toLng = args.optDouble(0);
                Double toLat = args.optDouble(1);

                //坐标名称
                String startPoiName = "我的位置";

                // In args the start coordinates follow the destination, while in the route URL
                // they are written first (slat/slon before dlat/dlon).
                Double startLng = args.optDouble(2);
                Double startLat = args.optDouble(3);
                String endPoiName = "目的地";
                if (args.length() > 4) {
                    endPoiName = args.getString(4);
                }
                //必填：应用来源 起点 终点
                String url = String.format("androidamap://route?sourceApplication=%s&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
                        Uri.encode(appName), startLat, startLng, Uri.encode(startPoiName), toLat, toLng, Uri.encode(endPoiName));
                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.autonavi.minimap");

                cordova.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) { //无地图
                new AlertDialog.Builder(cordova.getActivity())
                        .setMessage("尚未安装高德")
                        .setPositiveButton("去安装", (dialog, which) -> {
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            cordova.getActivity().startActivity(intent);
                        }).setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();

            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));
            }
            return true;
        } else if (action.equals("location")) {
            // Requests one fix only. The listener is not stored, and its result is sent without
            // keepCallback, so the page's callback completes after one answer.
            LocationRequest request = new LocationRequest.Builder().setSingleShot2(true).build();
            location(args, callbackContext, request);
            return true;
        } else if ("startUpdatingLocation".equals(action)) {
            // Defaults to 2000 when args is empty. Note that index 0 is read as the interval here,
            // while the listener reads the same index 0 of the same array as the coordinate-type
            // code.
            long interval = 2000;
            if (args.length() > 0) {
                interval = args.optLong(0);
            }
            LocationRequest request = new LocationRequest.Builder().setInterval(interval).build();
            location(args, callbackContext, request);
            return true;
        } else if ("stopUpdatingLocation".equals(action)) {
            // Reads the key from index 0, whereas the start call takes it from index 1. The
            // default -1 (args empty or not an int) unregisters and removes every stored listener.
            // Any other value removes only the listener under that key, and an unknown key is
            // ignored. Success is reported in every case.
            int index = args.optInt(0, -1);
            if (index == -1) {
                for (PluginLocationListener listener : mListenerMap.values()) {
                    LocationManager.getInstance().removeUpdates(listener);
                }
                mListenerMap.clear();
            } else {
                if (mListenerMap.containsKey(index)) {
                    PluginLocationListener listener = mListenerMap.remove(index);
                    if (listener != null) {
                        LocationManager.getInstance().removeUpdates(listener);
                    }
                }
            }
            callbackContext.success();
            return true;
        } else if ("getPois".equals(action)) {
            try {
                // Args are keyword, page index, page size, two coordinates and city code. optInt
                // gives 0 and optDouble NaN for missing entries.
                String keyword = args.optString(0);
                int pageIndex = args.optInt(1);
                int pageSize = args.optInt(2);
                double longitude = args.optDouble(3);
                double longitude1 = args.optDouble(4);
                String cityCode = args.optString(5);
                // The search starts only after permission is granted. The outer catch covers
                // exceptions thrown synchronously while reading args or subscribing, not those
                // raised later inside the callbacks.
                requestPermissions(permissions)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                LocationManager.getInstance()
                                        .poiSearch(cordova.getActivity(), keyword, pageIndex, pageSize, longitude, longitude1, cityCode, new PoiSearchListener() {
                                            @Override
                                            public void onPoiSearched(@NotNull List<? extends IPoiItem> list, int i) {

                                                try {
                                                    JSONArray array = new JSONArray();
                                                    for (IPoiItem item : list) {
                                                        JSONObject result = new JSONObject();
                                                        result.put("poiId", item.getPoiId());//地址id
                                                        // The point array is read as [latitude, longitude],
                                                        // so index 1 goes to longitude and index 0 to
                                                        // latitude.
                                                        result.put("longitude", item.getLatLonPoint()[1]); //经度
                                                        result.put("latitude", item.getLatLonPoint()[0]); //纬度
                                                        // The parts are concatenated with no separator, e.g.
                                                        // "A" + "B" + "C" + "D" gives "ABCD".
                                                        result.put("address", item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
                                                        result.put("province", item.getProvinceName()); //省
                                                        result.put("city", item.getCityName()); //市
                                                        result.put("citycode", item.getCityCode()); //城市编号
                                                        result.put("title", item.getTitle()); //标题
                                                        array.put(result);
                                                    }
                                                    callbackContext.success(array);
                                                } catch (JSONException e) {
                                                    callbackContext.error(e.getMessage());
                                                }
                                            }
                                        }, null);
                            } else {
                                callbackContext.error("permission denied");
                            }
                        });

            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }

            return true;
        }
        return false;
    }

    /**
     * Shared by location and startUpdatingLocation. Once permission is granted, it registers a new
     * listener for the request and stores it in mListenerMap only when the request repeats. On
     * denial it sends {code: -1, msg: "permission denied"} as an error, keeping the callback open
     * for repeating requests. Errors from the permission stream are only logged.
     */
    @SuppressLint("MissingPermission")
    public void location(JSONArray args, CallbackContext callbackContext, LocationRequest request) {
        requestPermissions(permissions)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // When GPS is off the user is offered the location settings screen, but
                        // the request below is still registered right away without waiting for the
                        // dialog.
                        if (!GPSUtils.isGpsAvailable(cordova.getActivity())) {
                            String appname = AppUtils.getAppName(cordova.getActivity());
                            new AlertDialog.Builder(cordova.getActivity())
                                    .setMessage(cordova.getActivity().getString(R.string.p_session_gps_unavailable, appname))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            cordova.getActivity().startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                        PluginLocationListener listener = new PluginLocationListener(args, callbackContext, request);
                        LocationManager.getInstance().requestLocationUpdates(request, listener);
                        if (!request.getSingleShot()) {
                            // Generated keys start at -2 and count down past any key in use; for
                            // example, with -2 and -3 taken the key becomes -4. -1 is never
                            // generated because stopUpdatingLocation treats it as "all".
                            int fallbackKey = -2;
                            while (mListenerMap.containsKey(fallbackKey)) {
                                fallbackKey--;
                            }
                            // An explicit key from args index 1 replaces whatever map entry
                            // already has that key.
                            int key = args.optInt(1, fallbackKey);
                            mListenerMap.put(key, listener);
                        }
                    } else {
                        if (callbackContext != null) {
                            JSONObject obj = new JSONObject();
                            obj.put("code", -1);
                            obj.put("msg", "permission denied");
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, obj);
                            result.setKeepCallback(!request.getSingleShot());
                            callbackContext.sendPluginResult(result);
                        }
                    }
                }, MLog::e);
    }

    /**
     * Unregisters every stored repeating listener so that none keeps calling into this plugin
     * after it is destroyed. Single-shot listeners are not tracked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PluginLocationListener listener : mListenerMap.values()) {
            LocationManager.getInstance().removeUpdates(listener);
        }
        mListenerMap.clear();
    }

    /**
     * 插件位置监听器
     */
    public static class PluginLocationListener implements LocationListener {
        /**
         * Args of the start call; only index 0, the coordinate-type code, is read from them.
         */
        private final JSONArray mArgs;
        private final CallbackContext mCallbackContext;
        /**
         * Its single-shot flag decides whether results keep the callback open and are also posted
         * as events.
         */
        private final LocationRequest mRequest;

        public PluginLocationListener(JSONArray args, CallbackContext callbackContext, LocationRequest request) {
            mArgs = args;
            mCallbackContext = callbackContext;
            mRequest = request;
        }

        /**
         * Builds the reply. "code" always holds the location's error code. When the code is 0,
         * coordinates and address parts are added; otherwise only "msg" with the error info is
         * added.
         */
        private JSONObject locationToJson(ILocation<?> location, String type) throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("code", location.getErrorCode());
            if (location.getErrorCode() == 0) {
                obj.put("code", location.getErrorCode());
                int coordType = -1;
                // Maps the caller's code to a branch: "0" gives 2 (values passed through, GCJ-02),
                // "1" gives 0 (WGS-84) and "2" gives 1 (BD-09). Any other string leaves -1 and
                // reaches the default branch, so it behaves like "0".
                switch (type) {
                    case "0":
                        coordType = 2;
                        break;
                    case "1":
                        coordType = 0;
                        break;
                    case "2":
                        coordType = 1;
                        break;
                }
                switch (coordType) {
                    case 0: {//gps84
                        // Both converters take latitude then longitude and return an array in the
                        // same order, [latitude, longitude].
                        double[] wgs84 = GPSUtils.gcj02_To_Gps84(location.getLatitude(), location.getLongitude());
                        obj.put("latitude", wgs84[0]);
                        obj.put("longitude", wgs84[1]);
                        break;
                    }
                    case 1: { //bd09 百度坐标系
                        double[] bd09 = GPSUtils.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
                        obj.put("latitude", bd09[0]);
                        obj.put("longitude", bd09[1]);
                        break;
                    }
                    case 2: //gcj02
                    default: {
                        obj.put("longitude", location.getLongitude());
                        obj.put("latitude", location.getLatitude());
                        break;
                    }
                }
                obj.put("address", location.getAddress());
                obj.put("country", location.getCountry());
                obj.put("province", location.getProvince());
                obj.put("city", location.getCity());
                obj.put("citycode", location.getCityCode());
                obj.put("district", location.getDistrict());
                obj.put("street", location.getStreet());
            } else {
                obj.put("msg", location.getErrorInfo());
            }
            return obj;
        }


        @Override
        public void onLocationChanged(@NotNull ILocation<?> location) {
            // With a null callback nothing is sent and no event is posted.
            if (mCallbackContext != null) {
                try {
                    // The type defaults to "0" when index 0 is absent, which returns the
                    // coordinates unconverted.
                    JSONObject result = locationToJson(location, mArgs.optString(0, "0"));
                    // For repeating requests, every result, whether success or error, is also
                    // posted on the default EventBus as an UpdatingMapLocationEvent holding the
                    // JSON text, and the callback is kept open. Single-shot results close it.
                    if (location.getErrorCode() == 0) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                        if (!mRequest.getSingleShot()) {
                            EventBus.getDefault().post(new UpdatingMapLocationEvent(result.toString()));
                            pluginResult.setKeepCallback(true);
                        }
                        mCallbackContext.sendPluginResult(pluginResult);
                    } else {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
                        if (!mRequest.getSingleShot()) {
                            EventBus.getDefault().post(new UpdatingMapLocationEvent(result.toString()));
                            pluginResult.setKeepCallback(true);
                        }
                        mCallbackContext.sendPluginResult(pluginResult);
                    }
                } catch (JSONException e) {
                    // A JSON failure still sends a JSON_EXCEPTION result, and for repeating
                    // requests the callback stays open.
                    PluginResult result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
                    result.setKeepCallback(!mRequest.getSingleShot());
                    mCallbackContext.sendPluginResult(result);
                }
            }
        }
    }
}
