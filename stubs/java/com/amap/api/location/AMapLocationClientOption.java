// Stand-in for the AMap location SDK's options (com.amap.api:location): the settings that
// AMapLocationClient reads.
package com.amap.api.location;

/**
 * The mock and Wi-Fi scan flags are stored, but nothing here reads them, unlike the SDK, where
 * they change how it locates.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean mockEnable;
    private boolean wifiScan = true;

    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }
    public boolean isWifiScan() { return wifiScan; }
    public AMapLocationClientOption setWifiScan(boolean wifiScan) { this.wifiScan = wifiScan; return this; }
}
