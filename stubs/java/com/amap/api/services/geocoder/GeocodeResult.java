// Stand-in for the AMap search SDK's geocode result (com.amap.api:search).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
