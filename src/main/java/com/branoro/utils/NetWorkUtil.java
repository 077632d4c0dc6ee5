/*
 * Reads the active network from ConnectivityManager: isNetworkAvailable says whether it is
 * connected, and getNetWorkType sorts it into a NETWORK_ constant, Wi-Fi by its type and other
 * networks by their subtype.
 */
package com.branoro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network: whether there is one, and of which kind.
 */
public class NetWorkUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI, or the generation of the mobile network.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none, and so does a missing
        // ConnectivityManager.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            // 5G (NR) is reported as NETWORK_4G, as there is no constant for it.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            // Any other subtype, unknown ones included, counts as 3G; any type other than Wi-Fi,
            // Ethernet for example, also lands here, because only TYPE_WIFI is checked before the
            // subtype.
            default:
                return NETWORK_3G;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
