package com.branoro.core.impl;

import static org.junit.Assert.assertEquals;

import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.core.OrgServer;

/**
 * Reading a colleague through the organisation module against a stand-in organisation server:
 * the app's headers go with the request, an expired token makes the app log in again once, and a
 * user who has left comes back marked as left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgTestApplication.class)
public class OrganizationRestTest {

    @Test
    public void aColleagueIsReadAfterLoggingInAgainAndOneWhoLeftIsMarked() throws Exception {
        try (OrgServer server = new OrgServer("secret")) {
            server.addUser("bob", "Bob", "D1");
            server.addUser("carol", "Carol", "D1");
            server.userLeft("carol");
            OrgTestApplication.orgServerUrl = server.baseUrl();
            OrgTestApplication.password = "secret";
            OrgTestApplication app = (OrgTestApplication) RuntimeEnvironment.getApplication();
            Organization organization = Organization.getInstance(app);

            OrganizationUser bob = organization.getUser(OrgRequestHeaderBuilder.min(), "bob", "org-app", null).blockingFirst();
            assertEquals("Bob", bob.getCn());
            assertEquals(1, server.logins());
            assertEquals("alice", server.lastHeaders().getFirst("uid"));
            assertEquals(app.getAccessToken(), server.lastHeaders().getFirst("accessToken"));

            OrganizationUser carol = organization.getUser(OrgRequestHeaderBuilder.min(), "carol", "org-app", null).blockingFirst();
            assertEquals("3", carol.getEmpstatus());
            assertEquals(1, server.logins());
        }
    }
}
