package com.branoro.utils;

/**
 * Converts a position from the Chinese national map system (GCJ-02, the one the app's maps use)
 * to Baidu's (BD-09), for opening Baidu's web map.
 */
public final class ChinaMapShift {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static final class Location {
        public final double lat;
        public final double lng;

        public Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    private ChinaMapShift() {
    }

    public static Location bd_encrypt(Location gcj) {
        double x = gcj.lng;
        double y = gcj.lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new Location(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
