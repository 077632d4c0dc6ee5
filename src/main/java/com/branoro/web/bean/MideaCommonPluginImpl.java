/*
 * Gathers device, app, network and location facts into one JSON object for a web page, behind a
 * runtime permission request. getDeviceInfo asks for the phone-state and Wi-Fi-state permissions
 * through RxPermissions. When both are granted, it maps the grant to getDeviceInfoJson; otherwise
 * the stream fails with an IllegalAccessException. getDeviceInfoJson takes app identity from the
 * IApplication interface obtained via WebAidlManger, then reads system services and getCpuName for
 * the rest.
 */
package com.branoro.web.bean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.DeviceUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IApplication;
import com.branoro.web.WebAidlManger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MideaCommonPluginImpl {

    /**
     * Reads the first line of /proc/cpuinfo and returns the text after its first colon and the
     * whitespace that follows, so a line "key : value" gives "value"; a read error is logged and
     * gives null.
     */
    private static String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String text = br.readLine();
            return text.split(":\\s+", 2)[1];
        } catch (IOException e) {
            MLog.e(e);
        }
        return null;
    }


    public static Observable<JSONObject> getDeviceInfo(Context mContext) {
        // The context must be a FragmentActivity because RxPermissions is built from it; the
        // request emits one boolean that is true only when both permissions are granted.
        return new RxPermissions(((FragmentActivity) mContext)).request(Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE)
                .map(aBoolean -> {
                    if (aBoolean) return getDeviceInfoJson(mContext);
                    // On denial each permission is checked again so the thrown error names the one
                    // that is missing; phone state is checked first, so with both denied the
                    // message is about device info.
                    int permit1 = ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_PHONE_STATE);
                    boolean deviceInfoPermit = permit1 == PackageManager.PERMISSION_GRANTED;// true:已授权
                    int permit2 = ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.ACCESS_WIFI_STATE);
                    boolean wifiInfoPermit = permit2 == PackageManager.PERMISSION_GRANTED;// true:已授权
                    if (!deviceInfoPermit) {
                        throw new IllegalAccessException("can not read device info");
                    }
                    if (!wifiInfoPermit) {
                        throw new IllegalAccessException("can not read wifi info");
                    }
                    return null;
                });
    }

    /**
     * Can throw RemoteException from the cross-process IApplication calls and JSONException from
     * put; either one reaches the Rx stream as an error. With org.json, put with a null value
     * removes the key, so sessionKey, and imei or cpuName when they are null, do not appear in the
     * result.
     */
    @SuppressLint("MissingPermission")
    private static JSONObject getDeviceInfoJson(Context mContext) throws RemoteException, JSONException {
        IApplication application = WebAidlManger.getInterface().getIApplication();
        JSONObject json = new JSONObject();
        json.put("appKey", application.getAppkey());
        json.put("appVersion", application.getAppVersion());
        json.put("appName",application.getAppName());
        json.put("deviceName", Build.MANUFACTURER);
        String deviceId = DeviceUtils.getDeviceId(mContext);
        // A blank or "unknown" id means the phone-state read gave nothing useful, so the user is
        // shown a hint, but the value is still stored.
        if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, "unknown")) {
            ToastUtils.showShort(mContext, R.string.p_hybird_no_read_phone_state_tip);
        }
        json.put("deviceId", deviceId);
        json.put("deviceIp", NetworkUtils.getIPAddress(true));
        // session key
        json.put("sessionKey", null);
        json.put("platform", "android");
        // mac address
        WifiManager  wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager!=null) {
            int wifiState = wifiManager.getWifiState();
            // True only for WIFI_STATE_ENABLING or WIFI_STATE_ENABLED; the three inequality checks
            // exclude nothing beyond that.
            json.put("WifiState", (wifiState != WifiManager.WIFI_STATE_DISABLING &&
                    wifiState != WifiManager.WIFI_STATE_DISABLED &&
                    wifiState != WifiManager.WIFI_STATE_UNKNOWN &&
                    (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED))
            );
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                json.put("mac", info.getMacAddress());
                int ipAddress = info.getIpAddress();
                // getIpAddress packs the address with its first octet in the lowest byte, so the
                // octets are read from low to high: 0x0101A8C0 becomes 192.168.1.1.
                String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
                json.put("ip", ip);
            }
        }
        //imei（手机）
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Without the permission getDeviceId throws SecurityException; it is logged and imei stays
        // null.
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            MLog.e(e);
        }
        json.put("imei", imei);
        // mobile model
        json.put("mobileType", Build.MODEL);
        // cpu
        json.put("cpuName", getCpuName());
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as on when either the GPS provider or the network provider is enabled.
        json.put("GpsState",gps||network);
        // Below API 18 the ALLOW_MOCK_LOCATION secure setting is read, with non-zero meaning
        // allowed; from API 18 on the value is always false.
        if (Build.VERSION.SDK_INT < 18) {
            json.put("mockLocation", Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0);
        }else {
            json.put("mockLocation", false);
        }
        json.put("appServiceHost",BuildConfigHelper.api());
        json.put("appLanguage",LocaleHelper.getLanguage(mContext));
        return json;
    }
}
