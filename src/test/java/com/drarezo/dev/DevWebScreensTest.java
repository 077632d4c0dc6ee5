package com.drarezo.dev;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.dev.uikit.activity.weex.WeexDemoActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.AboutActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.web.SystemWebViewActivity;
import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me → Settings → About, five taps on its title by a developer: the developer screens' Weex demo
 * and plain WebView open.
 */
@RunWith(RobolectricTestRunner.class)
public class DevWebScreensTest {

    @Test
    public void theWeexDemoAndThePlainWebViewOpen() {
        DevActivity dev = DevScreensFromMeTest.openDevScreens();

        cell(dev, "weexDemo").performClick();
        Activity weex = AppEnv.next(WeexDemoActivity.class);
        assertEquals(WeexDemoActivity.class, weex.getClass());

        cell(dev, "原生WebView").performClick();
        AppEnv.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity web = AppEnv.next(SystemWebViewActivity.class);
        assertEquals(SystemWebViewActivity.class, web.getClass());
    }

    static View cell(DevActivity dev, String name) {
        RecyclerView grid = dev.findViewById(R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 8000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.textview);
            if (name.contentEquals(cell.getText())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + name);
    }
}
