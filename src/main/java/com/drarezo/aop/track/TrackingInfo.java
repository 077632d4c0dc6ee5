/*
 * Bean for one tracking record (device, driver, place, coordinates and speed) that toJson()
 * serializes with Gson. All fifteen fields are Strings with plain getters and setters. Nothing is
 * validated or converted here, so values such as latitude or speed hold whatever text callers set.
 */
package com.drarezo.aop.track;

import com.google.gson.Gson;

public class TrackingInfo {
    private String city;
    private String deviceId;
    private String deviceName;
    private String deviceVersion;
    private String driverName;
    /**
     * Latitude and longitude are kept as text, so Gson writes them as JSON strings rather than
     * numbers, for example "31.2" in quotes.
     */
    private String latitude;
    private String locationDevice;
    private String locationName;
    private String longitude;
    private String mobileType;
    private String province;
    /**
     * recordTime is an unparsed String whose format is whatever the caller supplies.
     */
    private String recordTime;
    private String remark;
    /**
     * speed is text as well, so a value like "42.5" is sent quoted.
     */
    private String speed;
    private String userName;

    public String getCity() {
        return this.city;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceVersion() {
        return this.deviceVersion;
    }

    public String getDriverName() {
        return this.driverName;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLocationDevice() {
        return this.locationDevice;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMobileType() {
        return this.mobileType;
    }

    public String getProvince() {
        return this.province;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSpeed() {
        return this.speed;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationDevice(String locationDevice) {
        this.locationDevice = locationDevice;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A new Gson with default settings serializes this object by reflection, using the field names
     * as keys. Fields still null are left out, so a record with only city set to X becomes
     * {"city":"X"}.
     */
    public String toJson(){
        Gson gson=new Gson();
        String impData=gson.toJson(this);
        return impData;
    }
}
