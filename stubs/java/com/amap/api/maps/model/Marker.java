// Stand-in for the AMap 3D map SDK's marker (com.amap.api:3dmap).
package com.amap.api.maps.model;

/**
 * Builds from its options directly and keeps no map.
 */
public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /**
     * Only records a flag; nothing is drawn on a map.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public LatLng getPosition() { return options.position; }
    public String getSnippet() { return options.snippet; }
    public String getTitle() { return options.title; }
}
