// Stand-in for the AMap search SDK's place (com.amap.api:search), filled from a platform Address.
package com.amap.api.services.core;

import android.location.Address;

public class PoiItem {
    private final String poiId;
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final Address address;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, Address address) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.address = address;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    /**
     * These codes reuse the Address postal code and the names come from Address fields, not from
     * AMap's district data.
     */
    public String getAdCode() { return address.getPostalCode(); }
    public String getAdName() { return address.getSubLocality(); }
    public String getBusinessArea() { return address.getSubLocality(); }
    public String getCityCode() { return address.getPostalCode(); }
    public String getCityName() { return address.getLocality(); }
    /**
     * Direction, email and type code are always null here.
     */
    public String getDirection() { return null; }
    public String getEmail() { return null; }
    public String getPostcode() { return address.getPostalCode(); }
    public String getProvinceCode() { return address.getCountryCode(); }
    public String getProvinceName() { return address.getAdminArea(); }
    public String getTel() { return address.getPhone(); }
    public String getTypeCode() { return null; }
    public String getTypeDes() { return address.getFeatureName(); }
}
