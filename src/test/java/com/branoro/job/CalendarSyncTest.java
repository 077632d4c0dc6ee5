package com.branoro.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.calendar.CalendarProvider;

/**
 * The calendar sync: once a web page of the app has turned it on for the user, the next start of
 * the main screen fetches the user's calendar from the mobile gateway and writes its events into
 * the phone's calendar, until the page turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    @Test
    public void theUsersEventsReachThePhonesCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        long start = System.currentTimeMillis() + 86_400_000L;
        AppEnv.servers().calendar.event("alice", "CREATE", "ev-1", "Design review", start, start + 3_600_000L, "Room 4");
        MainActivity main = AppEnv.login("alice", "alice-pw");

        turnSync(main, true);
        AppEnv.launch();
        AppEnv.await(() -> title(app) != null);
        assertEquals(List.of("Design review"), titles(app));
        // The turn-on ran the sync work at once, and the start synced too: both fetches are
        // answered before the page turns the sync off (one still under way would bring a later
        // event, as on a phone).
        AppEnv.await(() -> AppEnv.servers().calendar.syncs("alice") >= 2);

        // Turned off, the next start fetches nothing more: a while after it, the phone's
        // calendar holds the first event alone.
        turnSync(main, false);
        AppEnv.servers().calendar.event("alice", "CREATE", "ev-2", "Budget", start, start + 3_600_000L, "Room 5");
        AppEnv.launch();
        long until = System.currentTimeMillis() + 3_000;
        AppEnv.await(() -> System.currentTimeMillis() > until);
        assertEquals(List.of("Design review"), titles(app));
    }

    @Test
    public void theEventsGoToTheAppsOwnCalendarBesideThePhonesOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The phone already has the user's calendar of another account.
        ContentValues other = new ContentValues();
        other.put(CalendarContract.Calendars.NAME, "alice@mail.example");
        other.put(CalendarContract.Calendars.ACCOUNT_NAME, "alice@mail.example");
        other.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, other);
        long start = System.currentTimeMillis() + 86_400_000L;
        AppEnv.servers().calendar.event("alice", "CREATE", "ev-1", "Design review", start, start + 3_600_000L, "Room 4");
        MainActivity main = AppEnv.login("alice", "alice-pw");

        turnSync(main, true);
        AppEnv.launch();
        AppEnv.await(() -> title(app) != null);
        AppEnv.await(() -> AppEnv.servers().calendar.syncs("alice") >= 2);
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.CALENDAR_ID}, null, null, null);
             Cursor calendars = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                     new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_TYPE}, null, null, null)) {
            events.moveToFirst();
            String type = null;
            while (calendars.moveToNext()) {
                if (calendars.getLong(0) == events.getLong(0)) {
                    type = calendars.getString(1);
                }
            }
            assertEquals(app.getPackageName(), type);
        }
    }

    @Test
    public void aNewUserIsAskedForThePhonesCalendarWhenTheSyncIsTurnedOn() throws Exception {
        MainActivity main = AppEnv.loginAs("cora", "3531", "Cora", "cora-pw");
        PluginResult[] answer = callSync(main, true);
        AppEnv.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), List.of(asked.requestedPermissions));

        // The user allows it: the page hears that the sync is on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppEnv.await(() -> answer[0] != null);
        assertEquals(PluginResult.Status.OK.ordinal(), answer[0].getStatus());
    }

    @Test
    public void aPageDeletingItsEventsByTagLeavesTheOtherAppsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The phone's calendar already holds another app's event.
        ContentValues other = new ContentValues();
        other.put(CalendarContract.Events.TITLE, "Notes stand-up");
        other.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "com.example.notes");
        other.put(CalendarContract.Events.CUSTOM_APP_URI, "notes://standup");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, other);
        MainActivity main = AppEnv.login("alice", "alice-pw");
        long start = System.currentTimeMillis() + 86_400_000L;

        PluginResult[] added = call(main, "addCalendarEvent", new JSONArray().put(new JSONObject().put("title", "Stand-up")
                .put("url", "https://forms.example/standup").put("startDate", start).put("endDate", start + 3_600_000L)
                .put("freq", new JSONObject().put("type", 0))));
        AppEnv.await(() -> added[0] != null);
        assertEquals(List.of("Notes stand-up", "Stand-up"), titles(app));
        PluginResult[] deleted = call(main, "deleteEventWithTag", new JSONArray().put("standup"));
        AppEnv.await(() -> deleted[0] != null);
        assertEquals(List.of("Notes stand-up"), titles(app));
    }

    /** A web page of the app turns the sync on or off through the calendar plugin. */
    private static void turnSync(MainActivity main, boolean on) throws Exception {
        PluginResult[] answer = callSync(main, on);
        AppEnv.await(() -> answer[0] != null);
    }

    /** The page's call to turn the sync on or off; gives where its answer comes. */
    private static PluginResult[] callSync(MainActivity main, boolean on) throws Exception {
        return call(main, "syncCalendar", new JSONArray().put(new JSONObject().put("isSync", on)));
    }

    /** The page's call of the calendar plugin's action; gives where its answer comes. */
    private static PluginResult[] call(MainActivity main, String action, JSONArray args) throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(main);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(main, config.getPreferences()));
        PluginManager plugins = new PluginManager(webView, new CordovaInterfaceImpl(main), config.getPluginEntries());
        PluginResult[] answer = new PluginResult[1];
        plugins.getPlugin("CalendarPlugin").execute(action, args,
                new CallbackContext("CalendarPlugin1", webView) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        answer[0] = pluginResult;
                    }
                });
        return answer;
    }

    /** The titles of the events in the phone's calendar. */
    private static List<String> titles(Application app) {
        List<String> titles = new java.util.ArrayList<>();
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            while (events.moveToNext()) {
                titles.add(events.getString(0));
            }
        }
        return titles;
    }

    private static String title(Application app) {
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            return events != null && events.moveToFirst() ? events.getString(0) : null;
        }
    }
}
