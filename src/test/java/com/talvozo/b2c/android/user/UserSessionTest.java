/*
 * Drives a login through the local shop server. A session id on its own must not count as logged
 * in. After a session restart, the login and the user's id, nickname and birthday must come back.
 * After the user info is cleared and the session restarts again, both the login and the session id
 * must be gone.
 */
package com.talvozo.b2c.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvozo.b2c.android.LocalShopServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The logged-in user (a session alone is not one) kept across a restart, until the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void loggedInUserIsKeptAcrossRestartsUntilLogout() throws Exception {
        UserSession.getInstance().setSessionId("started");
        assertFalse(UserSession.getInstance().isLoggedIn());
        LocalShopServer.logIn("talvozo01", "abc123456");

        LocalShopServer.restartSession();
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("10001", session.getUserInfo().getUserId());
        assertEquals("小淘", session.getUserInfo().getNickName());
        assertEquals(631152000000L, session.getUserInfo().getBirthday());

        // Passing null to saveUserInfo is the logout path this test depends on.
        session.saveUserInfo(null);
        LocalShopServer.restartSession();
        session = UserSession.getInstance();
        assertFalse(session.isLoggedIn());
        assertNull(session.getSessionId());
    }
}
