package com.branoro.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import stubs.StandIns;

/**
 * Reading a colleague through the organisation module against the organisation server: the
 * user's headers go with the request, a token the user centre no longer takes (the user logged in
 * elsewhere) makes the app log in again by itself and repeat the request, also for two requests
 * refused at once, and a user who has left comes back marked as left.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationRestTest {

    @Test
    public void aColleagueIsReadAfterLoggingInAgainAndOneWhoLeftIsMarked() {
        StandIns servers = AppEnv.servers();
        servers.org.addDept("D1", "Engineering", null);
        servers.org.addPerson("bob", "Bob", "D1");
        servers.org.addPerson("fay", "Fay", "D1");
        servers.org.userLeft("fay");
        AppEnv.login("alice", "alice-pw");
        String first = MucSdk.accessToken();
        servers.accounts.expireToken(servers.accounts.user("alice"));
        Organization organization = Organization.getInstance(RuntimeEnvironment.getApplication());

        OrganizationUser bob = organization.getUser(OrgRequestHeaderBuilder.min(), "bob", MucSdk.appKey(), null).blockingFirst();
        assertEquals("Bob", bob.getCn());
        assertNotEquals(first, MucSdk.accessToken());
        assertEquals("alice", servers.org.lastHeaders().getFirst("uid"));
        assertEquals(MucSdk.accessToken(), servers.org.lastHeaders().getFirst("accessToken"));

        OrganizationUser fay = organization.getUser(OrgRequestHeaderBuilder.min(), "fay", MucSdk.appKey(), null).blockingFirst();
        assertEquals("3", fay.getEmpstatus());
    }

    @Test
    public void twoColleaguesReadAtOnceAfterTheTokenExpiredBothArriveAndTheUserStaysLoggedIn() {
        StandIns servers = AppEnv.servers();
        servers.org.addDept("D1", "Engineering", null);
        servers.org.addPerson("bob", "Bob", "D1");
        servers.org.addPerson("carol", "Carol", "D1");
        MainActivity main = AppEnv.login("alice", "alice-pw");
        servers.accounts.expireToken(servers.accounts.user("alice"));
        servers.muc.logins.clear();
        Organization organization = Organization.getInstance(RuntimeEnvironment.getApplication());

        // Both requests are refused together, and each logs in again with the stored token password.
        List<String> names = Observable.zip(
                organization.getUser(OrgRequestHeaderBuilder.min(), "bob", MucSdk.appKey(), null).subscribeOn(Schedulers.io()),
                organization.getUser(OrgRequestHeaderBuilder.min(), "carol", MucSdk.appKey(), null).subscribeOn(Schedulers.io()),
                (bob, carol) -> List.of(bob.getCn(), carol.getCn())).blockingFirst();
        assertEquals(List.of("Bob", "Carol"), names);
        assertTrue(servers.muc.logins.contains("alice:1"));
        AppEnv.idle();
        assertTrue(MucSdk.canLogin());
        assertFalse(main.isFinishing());
    }
}
