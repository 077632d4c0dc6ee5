/*
 * Grants location, enables both providers, logs in and waits for the send-location grant, then
 * opens a chat and starts the map screen from the chat's add panel. A GPS fix is simulated, and
 * the main looper is idled so that the map receives the fix before the send menu item is tapped.
 * The map screen must then end with RESULT_OK and an intent whose latitude and longitude extras
 * equal the fix's.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending a location from the chat: the map screen takes the device's fix and hands it back as
 * the location to send when the user taps send.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {

    @Test
    public void sendHandsBackTheCurrentLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager platform = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Both providers are enabled, so whichever one the map asks for is available.
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // The company lets its users send their location, which the app fetches once Alice is logged in.
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasSEND_LOCATION_IN_MAP);
        V5ChatActivity chat = ChatSteps.openChatWithBob(main, "where are you now?");
        ChatSteps.tap(chat, ChatAddFragment.LOCATION);
        MapActivity activity = AppEnv.next(MapActivity.class);

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(platform).simulateLocation(fix);
        // Idling runs the queued location callbacks before the send action reads the position.
        shadowOf(Looper.getMainLooper()).idle();

        AppEnv.tapMenu(activity, R.id.action_delivery);

        // The shadow reports the result code that the map screen set when send was tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The 0 default cannot match 31.23, so a missing extra fails. The 1e-9 tolerance compares
        // the doubles.
        assertEquals(31.23, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.47, result.getDoubleExtra("longitude", 0), 1e-9);
    }
}
