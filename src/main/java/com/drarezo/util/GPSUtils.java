/*
 * Checks whether the GPS or network location provider is on, and converts GCJ-02 points to BD-09
 * or WGS-84, each as {lat, lon}. gcj02_To_Gps84 undoes the WGS-84 to GCJ-02 offset approximately:
 * shift evaluates transformLat and transformLon at the point's distance from lat 35, lon 105, then
 * turns them into degree offsets with A and EE. gcj02_To_Bd09 needs no helpers. The class holds
 * only constants.
 */
package com.drarezo.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether location is on, and conversions from the GCJ-02 coordinates that Chinese maps use to
 * WGS-84 (GPS) and BD-09 (Baidu). Each result is {latitude, longitude}.
 */
public final class GPSUtils {

    private static final double PI = Math.PI;
    /**
     * PI × 3000 / 180, an angle factor used only by gcj02_To_Bd09.
     */
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private GPSUtils() {
    }

    public static boolean isGpsAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static double[] gcj02_To_Bd09(double lat, double lon) {
        // Works in polar form with lon as x: the radius and angle each get a small sine or cosine
        // nudge, then are turned back, with latitude from the sine and longitude from the cosine,
        // before the fixed offsets are added.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** Outside China the coordinates are the same in both. */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) return new double[]{lat, lon};
        double[] shift = shift(lat, lon);
        // shift gives p + d(p), so 2p − (p + d(p)) = p − d(p), using the offset at the GCJ-02
        // point in place of the one at the unknown WGS-84 point.
        return new double[]{lat * 2 - shift[0], lon * 2 - shift[1]};
    }

    private static boolean outOfChina(double lat, double lon) {
        // A rectangle of lat and lon bounds; for example, lat 48.85, lon 2.35 falls below lon
        // 72.004 and is returned unchanged.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** WGS-84 to GCJ-02, applied to the GCJ-02 point as an approximation of its inverse. */
    private static double[] shift(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
