// Stand-in for the AMap search SDK's reverse-geocoded address (com.amap.api:search).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() { return formatAddress; }
}
