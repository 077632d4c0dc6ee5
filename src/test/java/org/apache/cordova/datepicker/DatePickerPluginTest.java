/*
 * Builds a Cordova stack under Robolectric and calls the DatePickerPlugin's "date" action with a
 * JSON options object. The stack is an AppCompatActivity, the preferences and plugin entries that
 * ConfigXmlParser reads from the app's config, a system web view engine and a PluginManager. A
 * CallbackContext collects each result in a list instead of sending it to a page. After a call and
 * after a tap, the main looper is idled so that posted work runs; the dialog is then found through
 * ShadowAlertDialog. The first test builds this inline, and the others share the call helper.
 */
package org.apache.cordova.datepicker;

import com.drarezo.AppEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A page calls the date picker plugin that the app's Cordova config registers for a date: the
 * dialog opens on it, and the day in the dialog comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPluginTest {

    @Test
    public void thePickedDayComesBackToThePage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity, config.getPreferences()));
        PluginManager plugins = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
        // getPlugin gives null when the parsed config has no entry under this name, so the
        // assertion checks that the app's config registers the plugin.
        CordovaPlugin plugin = plugins.getPlugin("DatePickerPlugin");
        assertNotNull(plugin);

        List<PluginResult> results = new ArrayList<>();
        // Overriding sendPluginResult keeps every result in the list rather than handing it to the
        // web view.
        CallbackContext callback = new CallbackContext("DatePickerPlugin1", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
        // The date string reads as month/day/year/hour/minute, which the assertions below bear
        // out. minDate and maxDate are 0 here and absent in
        // dateWithoutBoundsOpensOnTheDayAskedFor, and either way the dialog opens on the day asked
        // for.
        JSONObject options = new JSONObject().put("mode", "date").put("type", "date")
                .put("date", "03/15/2027/10/30").put("minDate", 0).put("maxDate", 0);
        plugin.execute("date", new JSONArray().put(options), callback);
        // Idling runs any work the plugin posted to the main thread, so the dialog has been shown
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog opens on the day the page asked for, and OK gives that day back.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        assertEquals(2027, picker.getYear());
        // DatePicker months are zero-based, so March is 2.
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        AppEnv.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The OK handler may post the result, so the looper is idled again before the results are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        // The message is a JSON string, so it starts with a quote, followed by the date in
        // year-month-day order and a space before the time.
        assertTrue(results.get(0).getMessage(), results.get(0).getMessage().startsWith("\"2027-03-15 "));
    }

    @Test
    public void timeModeOpensOnTheHourAskedFor() throws Exception {
        List<PluginResult> results = new ArrayList<>();
        // The last two fields of the date string, 04 and 07, are the hour and minute that the time
        // picker should show.
        call(new JSONObject().put("mode", "time").put("date", "03/15/2027/04/07"), results);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        // getCurrentHour returns an Integer, and casting it to int selects the numeric
        // assertEquals.
        assertEquals(4, (int) picker.getCurrentHour());
        assertEquals(7, (int) picker.getCurrentMinute());
        AppEnv.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked time comes back zero-padded, as hour:minute followed by a further colon
        // field.
        assertTrue(results.get(0).getMessage(), results.get(0).getMessage().contains(" 04:07:"));
    }

    @Test
    public void dateWithoutBoundsOpensOnTheDayAskedFor() throws Exception {
        call(new JSONObject().put("mode", "date").put("date", "03/15/2027/10/30"), new ArrayList<>());

        DatePicker picker = (DatePicker) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        assertEquals(2027, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
    }

    @Test
    public void unknownModeAnswersThePage() throws Exception {
        List<PluginResult> results = new ArrayList<>();
        // With no mode key, the plugin answers with exactly one ERROR result.
        call(new JSONObject().put("date", "03/15/2027/10/30"), results);

        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
    }

    /**
     * Builds a fresh stack the same way as the first test, runs the "date" action and idles the
     * looper. It returns nothing, so callers read the dialog from
     * ShadowAlertDialog.getLatestDialog and the results from their own list.
     */
    private static void call(JSONObject options, List<PluginResult> results) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity, config.getPreferences()));
        PluginManager plugins = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
        CallbackContext callback = new CallbackContext("DatePickerPlugin1", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                results.add(pluginResult);
            }
        };
        plugins.getPlugin("DatePickerPlugin").execute("date", new JSONArray().put(options), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
