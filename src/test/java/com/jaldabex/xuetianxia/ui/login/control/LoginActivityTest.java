package com.jaldabex.xuetianxia.ui.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** J03: signing in with a phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void aSeededUsersPhoneAndPasswordSignIn_andTheAppKeepsTheTokenAndAccount() {
        SignIn.student();

        assertTrue(Session.getBoolean("islogin", false));
        assertEquals("小明", Session.getString("name"));
        assertEquals(200f, Session.getFloat("account_remain"), 0.001f);
        synchronized (backend.state) {
            assertEquals(1, backend.state.userByToken(Session.getString("token")).get("id").getAsInt());
        }
    }
}
