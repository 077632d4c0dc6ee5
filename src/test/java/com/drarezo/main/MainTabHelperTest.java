package com.drarezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.drarezo.widget.badge.Badge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tab bar: each tab of the app's menu gets one badge, a tab's fragment finds its
 * own through its menu id, and a tab can be switched to by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabHelperTest {

    @Test
    public void tabsGetOneBadgeEachThatTheirFragmentsFind() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomNavigationView navigation = new BottomNavigationView(
                new ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        navigation.setId(R.id.bottom_navigation_view);
        navigation.inflateMenu(R.menu.p_main_home_tabs);
        activity.setContentView(navigation);
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = navigation.getMenu();
        assertEquals(4, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            MainTabHelper.createBadge(navigation, menu.getItem(i).getItemId());
        }

        Fragment me = new Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MainTabHelper.ARG_MENU_ID, R.id.tab_me);
        me.setArguments(arguments);
        assertNull(MainTabHelper.getBadge(me));
        activity.getSupportFragmentManager().beginTransaction().add(me, "me").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Badge badge = MainTabHelper.getBadge(me);
        badge.setBadgeNumber(3);
        // A second call for the same tab keeps its badge.
        MainTabHelper.createBadge(navigation, R.id.tab_me);
        assertSame(badge, MainTabHelper.getBadge(me));
        assertEquals(3, MainTabHelper.getBadge(me).getBadgeNumber());
        assertSame(navigation.findViewById(R.id.tab_me), MainTabHelper.getMenuItem(me));

        MainTabHelper.setCurrentTabByMenuId(activity, R.id.tab_me);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_me, navigation.getSelectedItemId());
    }
}
