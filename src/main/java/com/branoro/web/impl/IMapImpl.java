/*
 * Exposes the shared map component's location features over Binder: a one-shot location fix,
 * point-of-interest search, and starting or stopping continuous updates. One-shot and search
 * results come back through remote callbacks. Null callbacks are skipped, and a RemoteException
 * from the caller is printed rather than rethrown.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.location.ILocation;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

public class IMapImpl extends IMap.Stub {
    @Override
    public void location(final IMapOnceCallback cb) throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).requestLocation(new MapBean.LocationOnceCallBack() {
            @Override
            public void onFail() {
                try {
                    if (cb != null) {
                        cb.onFail();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(ILocation location) {
                try {
                    if (cb != null) {
                        // The location is flattened into plain arguments, longitude before
                        // latitude, followed by the address fields from country down to street.
                        cb.onResult(location.getLongitude(), location.getLatitude(),
                                location.getAddress(), location.getCountry(), location.getProvince(),
                                location.getCity(), location.getCityCode(), location.getDistrict(),
                                location.getStreet());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void poiSearch(final String coordinate, final int pageSize, final int pageIndex, final double radius, final double limit, final String keyword, final IPoiCallback callback) throws RemoteException {

        // The search parameters pass through unchanged, and the lambda relays the result to the
        // remote callback only when one was given.
        MapBean.getInstance(CommonApplication.getApp()).requestPoiSearch(coordinate, pageSize, pageIndex, radius, limit, keyword, result -> {
            if (callback != null) {
                try {
                    callback.onResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Continuous updates take no callback here. The interval is passed on unchanged, so its unit
     * is whatever the map component defines.
     */
    @Override
    public void startUpdatingLocation(long interval) throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).requestStartUpdatingLocation(interval);
    }

    @Override
    public void stopUpdatingLocation() throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).stopUpdatingLocation();
    }
}
