// Stand-in for the AMap search SDK's geocoder (com.amap.api:search), whose server can't be had
// here: it hands reverse geocoding on to the platform Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        try {
            // Unlike the SDK, this ignores the query's radius and coordinate type and asks the
            // platform Geocoder for one address in the default locale; any failure becomes error
            // code 1902.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return new RegeocodeAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
        } catch (Exception e) {
            throw new AMapException(e.getMessage(), AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        }
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                RegeocodeAddress address = getFromLocation(query);
                // No address found gives a null result with the success code.
                result = address == null ? null : new RegeocodeResult(query, address);
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            RegeocodeResult delivered = result;
            int rCode = code;
            main.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(delivered, rCode);
                }
            });
        }, "GeocodeSearch").start();
    }
}
