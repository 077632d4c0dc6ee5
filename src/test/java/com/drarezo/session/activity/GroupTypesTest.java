/*
 * Logs in a user whose grants include department groups, then walks the "+" menu to the group-type
 * page and picks a kind by its shown label. The private-group test grants location and enables
 * GPS, types four digits on the page's keypad and feeds in a GPS fix, after which the enter button
 * shows. The department test seeds a department on the REST server and taps create. Both tests
 * read the new chat's sid from the opened chat's intent and check that team on the IM server.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The kinds of group that the Messages tab's "+" offers under "New group chat": a private group,
 * entered by its number from the chooser of a group chat, and the group of the user's department.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTypesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Grace, whom the company lets make groups and department groups, logged in. */
    private static MainActivity loggedIn() {
        MainActivity main = AppEnv.loginAs("grace", "1007", "Grace", "grace-pw");
        // Waits for the grant fetch, so that the type page offers the department kind.
        AppEnv.await(UserAppAccess::hasGroupWithDepartAccess);
        return main;
    }

    /** "+", "New group chat", then the kind of group that the type page names. */
    private void newGroupOfKind(MainActivity main, String kind) {
        AppEnv.tap(main, R.id.btn_add);
        GroupSteps.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.session_shortcut_new_groupchat));
        View kinds = AppEnv.next(GroupTypeActivity.class).getWindow().getDecorView();
        // Waits until the kind's label is laid out, since the type page fills in after it opens.
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(kinds), kind) != null);
        GroupSteps.tap(kinds, kind);
    }

    @Test
    public void aPrivateGroupEnteredByItsNumberOpensItsChat() {
        // Granted and enabled before the page opens, so the page can request positions from GPS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager platform = app.getSystemService(LocationManager.class);
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = loggedIn();
        newGroupOfKind(main, "Group chat");
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
        GroupSteps.tap(chooser.getWindow().getDecorView(), main.getString(R.string.session_shortcut_new_private_group));

        PrivateGroupActivity page = AppEnv.next(PrivateGroupActivity.class);
        // Keys 3, 6, 9 and 1 enter the number that is checked below as the team's name, 3691.
        for (TextView key : new TextView[]{page.num3, page.num6, page.num9, page.num1}) {
            AppEnv.tap(key);
        }
        AppEnv.idle();
        // The phone's position, which the page asks for once the number is in.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // Both time fields are set to now, so the fix carries a current timestamp.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(platform).simulateLocation(fix);
        // The enter button is tapped only after it becomes visible, once the fix has been
        // delivered.
        AppEnv.await(() -> page.enterBtn.getVisibility() == View.VISIBLE);
        AppEnv.tap(page.enterBtn);

        String sid = AppEnv.next(V5ChatActivity.class).getIntent().getStringExtra(V5ChatActivity.EXTRA_SID);
        assertEquals("3691", AppEnv.servers().im.team(sid).get("name").getAsString());
        // The new private group holds only the user who created it.
        assertEquals(Collections.singletonList("grace"), AppEnv.servers().im.memberAccounts(sid));
    }

    @Test
    public void aDepartmentsGroupIsMadeWithItsMembersAndItsChatOpens() {
        // Seeds department d-support, named Support, with the two member accounts that the new
        // team must hold.
        AppEnv.servers().imRest.department("d-support", "Support", "grace", "bob");
        MainActivity main = loggedIn();
        newGroupOfKind(main, "Department group");

        DepartGroupActivity page = AppEnv.next(DepartGroupActivity.class);
        View list = page.binding.mRecyclerView;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "Support") != null);
        // btn_create is searched for within the list, where Support is the only department seeded.
        AppEnv.tap(list.findViewById(R.id.btn_create));

        String sid = AppEnv.next(V5ChatActivity.class).getIntent().getStringExtra(V5ChatActivity.EXTRA_SID);
        // The members are compared in order, the same order as given to the department.
        assertEquals(Arrays.asList("grace", "bob"), AppEnv.servers().im.memberAccounts(sid));
    }
}
