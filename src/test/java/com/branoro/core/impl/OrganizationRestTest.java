package com.branoro.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.drarezo.AppEnv;
import com.drarezo.muc.api.MucSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;

/**
 * Reading a colleague through the organisation module against the organisation server: the
 * user's headers go with the request, a token the user centre no longer takes (the user logged in
 * elsewhere) makes the app log in again by itself and repeat the request, and a user who has left
 * comes back marked as left.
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
}
