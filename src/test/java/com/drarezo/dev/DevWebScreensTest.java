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
        // The developer screens open for the app's developer accounts.
        if (AppEnv.servers().accounts.user("devuser2") == null) {
            AppEnv.servers().accounts.addUser("devuser2", "2002", "Dev", "dev-pw");
        }
        MainActivity main = AppEnv.login("devuser2", "dev-pw");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.tab_me);
        AppEnv.idle();
        AppEnv.tap(main, R.id.option_setting);
        AppEnv.tap(AppEnv.next(SettingActivity.class), R.id.about);
        AboutActivity about = AppEnv.next(AboutActivity.class);
        TextView title = about.getToolbar().findViewById(android.R.id.text1);
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppEnv.idle();
        DevActivity dev = AppEnv.next(DevActivity.class);

        cell(dev, "weexDemo").performClick();
        Activity weex = AppEnv.next(WeexDemoActivity.class);
        assertEquals(WeexDemoActivity.class, weex.getClass());

        cell(dev, "原生WebView").performClick();
        AppEnv.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity web = AppEnv.next(SystemWebViewActivity.class);
        assertEquals(SystemWebViewActivity.class, web.getClass());
    }

    private static View cell(DevActivity dev, String name) {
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
