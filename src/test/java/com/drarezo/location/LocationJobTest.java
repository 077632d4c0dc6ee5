/*
 * The test configures a shadow Geocoder whose name search filters a shared, static list of places,
 * and whose reverse lookup finds nothing. Before each test, the location permissions are granted,
 * the GPS and network providers are enabled and the app is launched. One test simulates two
 * platform fixes and checks that a single-update request hears only the first. The other fills the
 * place list and checks that a POI search for "coffee" returns the asked page in list order.
 */
package com.drarezo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.drarezo.AppEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The current location and the places nearby, through LocationManager, its service and the
 * processor that LocationFactory loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationJobTest.PlacesGeocoder.class)
public class LocationJobTest {
    /** The places the device's geocoder knows, found by name. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so it outlives each test; the POI test clears it before filling it.
         */
        static final List<Address> PLACES = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present lets code that checks isPresent go on to call it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES) {
                // Matching is case-insensitive under Locale.ROOT, and adding stops once maxResults
                // places are found, so later matches are dropped.
                if (place.getFeatureName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < maxResults) {
                    found.add(place);
                }
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Reverse lookups always yield an empty list.
            return new ArrayList<>();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() {
        // Without both permissions and both enabled providers, the platform manager would have no
        // enabled source to report simulated fixes from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager platform = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // The app's start binds the location service.
        AppEnv.launch();
    }

    /**
     * The fix carries both wall-clock time and elapsed-realtime time, each taken at creation.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void singleUpdateDeliversTheCurrentLocationOnce() {
        List<ILocation<?>> received = new ArrayList<>();
        LocationRequest request = new LocationRequest(0, false, 1000);
        LocationManager.getInstance().requestSingleUpdate(request, received::add);

        android.location.LocationManager platform = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The second fix has different coordinates, so a second delivery would show up in both the
        // count and the values below.
        shadowOf(platform).simulateLocation(fix(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(platform).simulateLocation(fix(31.30, 121.50));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(31.23, received.get(0).getLatitude(), 1e-9);
        assertEquals(121.47, received.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void poiSearchReturnsTheAskedPageOfPlaces() throws Exception {
        PlacesGeocoder.PLACES.clear();
        // Three of the four feature names contain "coffee", and "Library" matches no query used
        // here.
        for (String name : new String[]{"Coffee One", "Coffee Two", "Coffee Three", "Library"}) {
            Address place = new Address(Locale.ENGLISH);
            place.setFeatureName(name);
            place.setAddressLine(0, name + " Street");
            place.setLatitude(31.2);
            place.setLongitude(121.4);
            PlacesGeocoder.PLACES.add(place);
        }
        AtomicReference<List<? extends IPoiItem>> result = new AtomicReference<>();
        // Page 1 with size 2 of the three matches gives "Coffee One" and "Coffee Two", so pages
        // count from 1 in the list's order.
        LocationManager.getInstance().poiSearch(app, "coffee", 1, 2, 31.2, 121.4, null,
                (items, code) -> result.set(items), null);

        // The callback may run off the main thread; the loop polls the AtomicReference and idles
        // the main looper for up to five seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, result.get().size());
        assertEquals("Coffee One", result.get().get(0).getTitle());
        // The snippet starts with the address line set above, "Coffee Two Street".
        assertTrue(result.get().get(1).getSnippet().startsWith("Coffee Two"));
    }
}
