// Stand-in for the AMap search SDK's place search (com.amap.api:search), whose server can't be
// had here: it hands the keyword on to the platform Geocoder, pages the places it finds and, with
// a bound, keeps those within its radius. Results come back on the main thread with AMap's codes.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int MAX_RESULTS = 200;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }
    public SearchBound getBound() { return bound; }
    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = new PoiResult(search());
            } catch (Exception e) {
                code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
            }
            PoiResult delivered = result;
            int rCode = code;
            main.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(delivered, rCode);
                }
            });
        }, "PoiSearch").start();
    }

    private ArrayList<PoiItem> search() throws Exception {
        // The category is ignored, and the city is appended to the keyword unless the keyword
        // already holds it, so "cafe" with city "Lyon" asks for "cafe Lyon".
        String keyword = query.keyword == null ? "" : query.keyword;
        if (query.city != null && !query.city.isEmpty() && !keyword.contains(query.city)) {
            keyword = keyword + " " + query.city;
        }
        String language = ServiceSettings.getInstance().getLanguage();
        Locale locale = "en".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        List<Address> addresses = new Geocoder(context, locale).getFromLocationName(keyword.trim(), MAX_RESULTS);
        ArrayList<PoiItem> found = new ArrayList<>();
        if (addresses == null) {
            return found;
        }
        for (Address address : addresses) {
            LatLonPoint point = new LatLonPoint(address.getLatitude(), address.getLongitude());
            String snippet = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            // The id is the place's coordinates joined as "lat,lng", not an AMap id.
            PoiItem item = new PoiItem(point.getLatitude() + "," + point.getLongitude(), point,
                    address.getFeatureName(), snippet, address);
            // The radius filters only the at most 200 geocoder hits, which are not centred on the
            // bound.
            if (bound != null) {
                float[] distance = new float[1];
                Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                        point.getLatitude(), point.getLongitude(), distance);
                if (distance[0] > bound.radius) {
                    continue;
                }
                item.setDistance(Math.round(distance[0]));
            }
            found.add(item);
        }
        // Pages count from 1, and 0 or less acts as 1: size 20, page 3 gives items 40 to 59; a
        // page past the end is empty but still reports success.
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        int to = Math.min(from + query.pageSize, found.size());
        return from >= to ? new ArrayList<>() : new ArrayList<>(found.subList(from, to));
    }
}
