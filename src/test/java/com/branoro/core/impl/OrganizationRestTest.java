package com.branoro.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.drarezo.im.ImTestEnv;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.core.OrgServer;

/**
 * Reading a colleague through the organisation module against the organisation server: the
 * user's headers go with the request, a token the user centre no longer takes (the user logged in
 * elsewhere) makes the app log in again and repeat the request, and a user who has left comes back
 * marked as left.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationRestTest {

    @Test
    public void aColleagueIsReadAfterLoggingInAgainAndOneWhoLeftIsMarked() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        ImTestEnv env = ImTestEnv.start();
        try (OrgServer server = new OrgServer(env.accounts)) {
            server.addDept("D1", "Engineering", null);
            server.addPerson("bob", "Bob", "D1");
            server.addPerson("carol", "Carol", "D1");
            server.userLeft("carol");
            System.setProperty("config.contacts_api", server.baseUrl());
            env.login("alice", "alice-pw");
            String first = MucSdk.accessToken();
            env.accounts.issueToken(env.accounts.user("alice"));
            Application app = RuntimeEnvironment.getApplication();
            // The organisation module reads its server's address when it is first made.
            ReflectionHelpers.setStaticField(Organization.class, "instance", null);
            Organization organization = Organization.getInstance(app);

            OrganizationUser bob = organization.getUser(OrgRequestHeaderBuilder.min(), "bob", MucSdk.appKey(), null).blockingFirst();
            assertEquals("Bob", bob.getCn());
            assertNotEquals(first, MucSdk.accessToken());
            assertEquals("alice", server.lastHeaders().getFirst("uid"));
            assertEquals(MucSdk.accessToken(), server.lastHeaders().getFirst("accessToken"));

            OrganizationUser carol = organization.getUser(OrgRequestHeaderBuilder.min(), "carol", MucSdk.appKey(), null).blockingFirst();
            assertEquals("3", carol.getEmpstatus());
        } finally {
            System.clearProperty("config.contacts_api");
        }
    }
}
