/*
 * Opens the developer screens through the shared path and checks two of its cells: the Weex demo
 * cell opens its activity, and the plain WebView cell asks for an address in a dialog, then loads
 * that address with JavaScript on. The cell helper is public and is also used by DevScreensTest.
 */
package com.drarezo.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.AppEnv;
import com.drarezo.dev.uikit.activity.weex.WeexDemoActivity;
import com.drarezo.web.SystemWebViewActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me → Settings → About, five taps on its title by a developer: the developer screens' Weex demo
 * and the plain WebView, which loads the address typed in, open.
 */
@RunWith(RobolectricTestRunner.class)
public class DevWebScreensTest {

    @Test
    public void theWeexDemoAndThePlainWebViewOpen() {
        // The developer screen stays open underneath, so its cells can be tapped again after the
        // Weex demo opens.
        DevActivity dev = DevScreensFromMeTest.openDevScreens();

        AppEnv.tap(cell(dev, "weexDemo"));
        Activity weex = AppEnv.next(WeexDemoActivity.class);
        assertEquals(WeexDemoActivity.class, weex.getClass());

        // The plain WebView loads the address that the developer types, with JavaScript on.
        AppEnv.tap(cell(dev, "原生WebView"));
        // Lets the dialog asking for the address show before it is read as the latest one.
        AppEnv.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String address = AppEnv.servers().dev.baseUrl() + "app/index.html";
        // The dialog's text field is found by searching its window's views, not by an id.
        field(ask.getWindow().getDecorView()).setText(address);
        AppEnv.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        WebView web = AppEnv.next(SystemWebViewActivity.class).findViewById(R.id.web_view);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /**
     * Depth-first search for the first EditText under the view, or null when there is none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the matching row's text view rather than the row, so callers tap the same view that
     * the label was read from.
     */
    public static View cell(DevActivity dev, String name) {
        View cell = AppEnv.scrolledTo(dev.findViewById(R.id.recyclerView),
                row -> name.contentEquals(((TextView) row.findViewById(R.id.textview)).getText()));
        if (cell != null) {
            return cell.findViewById(R.id.textview);
        }
        throw new AssertionError("no cell " + name);
    }
}
