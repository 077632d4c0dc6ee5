// Stand-in for the AMap 3D map SDK's map (com.amap.api:3dmap): keeps the camera, the markers and
// the settings, and reports "my location" from AMapLocationClient while that is enabled. It draws
// nothing.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final String CHINESE = "zh_cn";
    public static final String ENGLISH = "en";
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private AMapLocationClient locationClient;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean active;
    private Location myLocation;
    private LatLng cameraTarget;
    private float zoom = 10f;
    private String mapLanguage = CHINESE;
    private int mapType = MAP_TYPE_NORMAL;

    AMap(Context context) {
        this.context = context;
    }

    void setActive(boolean active) {
        this.active = active;
        updateLocating();
    }

    private void updateLocating() {
        if (myLocationEnabled && active) {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationListener(location -> {
                    myLocation = location;
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                });
            }
            locationClient.startLocation();
        } else if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /**
     * The listener is stored, but this stub never reports a click.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public UiSettings getUiSettings() { return uiSettings; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public Location getMyLocation() { return myLocation; }
    public String getMapLanguage() { return mapLanguage; }
    public void setMapLanguage(String language) { mapLanguage = language; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /**
     * Unlike the SDK, nothing is animated: the camera jumps at once, as with moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * The SDK returns the markers that are on screen; this stub returns every added marker,
     * whatever the camera shows.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * The flag is ignored: only the markers are dropped, and the my-location state is left as it
     * was in both cases.
     */
    public void clear(boolean isKeepMyLocationOverlay) {
        markers.clear();
    }

    public static class UiSettings {
        private boolean zoomControlsEnabled = true;
        private boolean myLocationButtonEnabled;

        public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
        public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
        public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
        public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    }
}
