/*
 * Reports connection state from the ConnectivityManager's active network and finds local addresses
 * from the network interfaces. The state checks share activeInfo, which gives null for a null
 * context or missing service, so each then reads as not connected or NETWORK_NO. getNetworkType
 * maps the active network's transport, and for mobile networks its telephony subtype, onto a
 * coarse generation.
 */
package com.drarezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's connection state and addresses.
 */
public final class NetworkUtils {

    /**
     * NETWORK_NO means there is no usable active network; NETWORK_UNKNOWN means one exists but its
     * transport or mobile subtype is not recognised.
     */
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_ETHERNET, NETWORK_UNKNOWN, NETWORK_NO
    }

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not available counts the same as no network.
        if (info == null || !info.isAvailable()) return NetworkType.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return NetworkType.NETWORK_ETHERNET;
        // Only mobile networks go on to the subtype switch; every other transport ends here as
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            // Each mobile subtype not listed above, UMTS or HSPA for example, is reported as 3G.
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    /** The first non-loopback address of an interface that is up, IPv4 or IPv6; "" when none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, so
            // "first" depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    boolean v4 = address instanceof Inet4Address;
                    if (useIPv4 == v4) {
                        String host = address.getHostAddress();
                        // An IPv6 host string can carry a scope suffix after '%'; for example,
                        // fe80::1%wlan0 is cut to fe80::1.
                        if (!v4 && host != null && host.indexOf('%') != -1) host = host.substring(0, host.indexOf('%'));
                        return host == null ? "" : host;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address of the wanted family exists, or when listing the interfaces
        // throws.
        return "";
    }

    public static String getLocalIpAddress() {
        return getIPAddress(true);
    }
}
