package com.drarezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.drarezo.AppEnv;
import com.drarezo.contacts.fragment.ContactsFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.fragment.V5MeFragment;
import com.drarezo.widget.badge.Badge;
import com.goertek.im.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's tab bar, once the user has logged in: each tab of the app's menu has one
 * badge, a tab's fragment finds its own through its menu id, and a tab can be switched to by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabHelperTest {

    @Test
    public void tabsGetOneBadgeEachThatTheirFragmentsFind() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_view);
        // The company's cloud disk gives the app its disk tab.
        assertEquals(5, navigation.getMenu().size());
        V5MeFragment me = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5MeFragment.class);
        ContactsFragment contacts = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), ContactsFragment.class);

        Badge badge = MainTabHelper.getBadge(me);
        assertNotNull(badge);
        assertNotSame(badge, MainTabHelper.getBadge(contacts));
        badge.setBadgeNumber(3);
        // A second call for the same tab keeps its badge.
        MainTabHelper.createBadge(navigation, R.id.tab_me);
        assertSame(badge, MainTabHelper.getBadge(me));
        assertEquals(3, MainTabHelper.getBadge(me).getBadgeNumber());
        assertSame(navigation.findViewById(R.id.tab_me), MainTabHelper.getMenuItem(me));

        MainTabHelper.setCurrentTabByMenuId(main, R.id.tab_me);
        AppEnv.idle();
        assertEquals(R.id.tab_me, navigation.getSelectedItemId());
    }
}
