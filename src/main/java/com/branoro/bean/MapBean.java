/*
 * Wraps a shared LocationManager to give callers one-shot location fixes, periodic location
 * updates and POI keyword search, turning the results into callbacks or JSON. A one-shot request
 * sends its fix through handleLocationOnce to a LocationOnceCallBack. Periodic updates go through
 * one reusable listener to postLocationUpdate, which posts each fix as an UpdatingMapLocationEvent
 * on the default EventBus. handlePoiResults flattens POI results into a JSON array string. The
 * periodic listener is the only mutable state shared between starting and stopping updates, so
 * stopUpdatingLocation has an effect only after requestStartUpdatingLocation has created it.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drarezo.location.ILocation;
import com.drarezo.location.IPoiItem;
import com.drarezo.location.LocationListener;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MapBean {
    public static MapBean instance;
    public Context context;

    public MapBean(Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static MapBean getInstance(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // keep an activity or service alive.
        if (instance == null) {
            instance = new MapBean(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same as requestLocation; the callback may be null, in which case the fix is dropped.
     */
    public void location(final LocationOnceCallBack locationOnceCallBack) {
        requestLocation(locationOnceCallBack);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(LocationOnceCallBack locationOnceCallBack) {
        // A single-shot request; the lambda forwards the fix to handleLocationOnce, which chooses
        // between onResult and onFail.
        LocationManager.getInstance().requestSingleUpdate(new LocationRequest.Builder().setSingleShot2(true).build(), (location) -> {
            handleLocationOnce(locationOnceCallBack, location);
        });
    }

    /**
     * Created once and kept so that removeUpdates in stopUpdatingLocation receives the same
     * instance that was registered.
     */
    public LocationListener aLocationListener;

    @SuppressLint("MissingPermission")
    public void requestStartUpdatingLocation(long timeInterval) {
        if (aLocationListener == null) {
            aLocationListener = (aLocation) -> {
                postLocationUpdate(aLocation);
            };
        }
        // Each call registers aLocationListener again with the given interval.
        LocationManager.getInstance().requestLocationUpdates(new LocationRequest.Builder().setInterval(timeInterval).build(), aLocationListener);
    }

    public void requestPoiSearch(String keyword, int pageSize, int currentPage, double latitude, double longitude, String cityCode, POICallBack callback) {
        // Results arrive through the lambda as a raw list plus a page index and are converted by
        // handlePoiResults.
        LocationManager.Companion.get().poiSearch(context,keyword, pageSize, currentPage, latitude, longitude, cityCode, (pois, pageIndex) -> {
            handlePoiResults(callback, pois, pageIndex);
        },null);
    }

    public void stopUpdatingLocation() {
        // Calling this before any start request does nothing; the listener is kept, so a later
        // start reuses it.
        if (aLocationListener != null) {
            LocationManager.getInstance().removeUpdates(aLocationListener);
        }
    }


    public static void handleLocationOnce(LocationOnceCallBack locationOnceCallBack, ILocation iLocation) {
        // An error code of 0 is treated as success; any other code is logged and reported through
        // onFail, with no detail passed to the callback.
        if (iLocation.getErrorCode() == 0) {
            if (locationOnceCallBack != null) {
                locationOnceCallBack.onResult(iLocation);
            }
        } else {
            MLog.e("AMapLocation onError errorCode:" + iLocation.getErrorCode());
            if (locationOnceCallBack != null) {
                locationOnceCallBack.onFail();
            }
        }
    }

    /**
     * With a null callback nothing is built. Any exception while building, including a
     * ClassCastException from the unchecked list cast, is logged and the callback is not called.
     */
    public static void handlePoiResults(POICallBack callback, List pois, int pageIndex) {
        if (callback != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (IPoiItem poi : (List<IPoiItem>) pois) {
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("poiId", poi.getPoiId());
                    // getLatLonPoint is read as latitude at index 0 and longitude at index 1.
                    jsobj.put("longitude", poi.getLatLonPoint()[1]);
                    jsobj.put("latitude", poi.getLatLonPoint()[0]);
                    // The parts are joined with no separator, so province "A", city "B", ad name
                    // "C" and snippet "D" give "ABCD".
                    jsobj.put("address", poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet());
                    jsobj.put("province", poi.getProvinceName());
                    jsobj.put("city", poi.getCityName());
                    jsobj.put("citycode", poi.getCityCode());
                    jsobj.put("title", poi.getTitle());
                    jsonArray.put(jsobj);
                }
                callback.onResult(jsonArray.toString());
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Each fix produces one event: success carries the full address fields and any other code
     * carries only errorInfo, so subscribers can tell them apart by which keys are present.
     */
    public static void postLocationUpdate(ILocation iLocation) {
        try {
            JSONObject jo = new JSONObject();
            if (iLocation.getErrorCode() == 0) {
                jo.put("longitude", iLocation.getLongitude());
                jo.put("latitude", iLocation.getLatitude());
                jo.put("address", iLocation.getAddress());
                jo.put("province", iLocation.getProvince());
                jo.put("city", iLocation.getCity());
                jo.put("citycode", iLocation.getCityCode());
                jo.put("district", iLocation.getDistrict());
                jo.put("street", iLocation.getStreet());
                UpdatingMapLocationEvent mapLocationEvent = new UpdatingMapLocationEvent(jo.toString());
                EventBus.getDefault().post(mapLocationEvent);
            } else if (iLocation.getErrorCode() == 4) {
                jo.put("errorInfo", iLocation.getErrorInfo());
                EventBus.getDefault().post(new UpdatingMapLocationEvent(jo.toString()));
            } else {
                MLog.d("AMapLocation onError errorCode:" + iLocation.getErrorCode());
                jo.put("errorInfo", iLocation.getErrorInfo());
                UpdatingMapLocationEvent mapLocationEvent = new UpdatingMapLocationEvent(jo.toString());
                EventBus.getDefault().post(mapLocationEvent);
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    public interface POICallBack {
        void onResult(String pois);
    }

    public interface LocationOnceCallBack {
        void onResult(ILocation iLocation);

        void onFail();
    }
}
