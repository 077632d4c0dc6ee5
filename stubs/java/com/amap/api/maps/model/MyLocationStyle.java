// Stand-in for the AMap 3D map SDK's "my location" style (com.amap.api:3dmap).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;
    private long interval;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public MyLocationStyle strokeColor(int color) { return this; }
    public MyLocationStyle radiusFillColor(int color) { return this; }
    public MyLocationStyle strokeWidth(float width) { return this; }
}
