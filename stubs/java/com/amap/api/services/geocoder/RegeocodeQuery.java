// Stand-in for the AMap search SDK's reverse-geocode query (com.amap.api:search).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;
    private String type;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() { return point; }
    /**
     * Unlike the SDK's, nothing here reads the type set.
     */
    public void setLatLonType(String type) { this.type = type; }
}
