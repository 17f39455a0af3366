/*
 * Checks whether a sign-in survives, depending on whether the backend knows the session's token.
 * Each test first registers an EventBus subscriber and marks the session as logged in. It then
 * stores a token and asks for the account through OtherLoginInfo, and waits until the subscriber
 * has at least one TTEvent message. The backend is started once for the whole class, and the
 * subscriber is unregistered after each test.
 */
package com.jaldabex.xuetianxia.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.ui.login.model.OtherLoginInfo;
import com.jaldabex.xuetianxia.util.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** A refused token logs the user out: the session is emptied and the app is told "offline". */
@RunWith(RobolectricTestRunner.class)
public class CustomCallbackTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    public static class Events {
        /**
         * Holds the message of each TTEvent posted while registered, in arrival order;
         * fetchAccount waits for it to become non-empty.
         */
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(TTEvent event) {
            messages.add(event.getMessage());
        }
    }

    private final Events events = new Events();

    @Before
    public void logIn() {
        // Registration has to come before the fetch, or events posted by the answer would not be
        // collected and the wait in fetchAccount could not end.
        EventBus.getDefault().register(events);
        Session.setBoolean("islogin", true);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** Asks for the account with the session's token, as the social sign-in does. */
    private void fetchAccount() {
        new OtherLoginInfo(RuntimeEnvironment.getApplication()).getUserInfo(Session.getString("token"), 1, null, null);
        // The answer arrives asynchronously, so the test blocks until the first event before it
        // reads the session.
        Wait.until("the answer", () -> !events.messages.isEmpty());
    }

    @Test
    public void aTokenTheServerDoesNotKnowEmptiesTheSessionAndPostsOffline() {
        Session.setString("token", "expired-token");

        fetchAccount();

        assertTrue(Session.getSeesionALlMap().isEmpty());
        assertEquals("", Session.getString("token"));
        assertTrue(events.messages.contains("offline"));
    }

    @Test
    public void aKnownTokenKeepsTheSession() {
        // The backend's state is changed only while its lock is held.
        synchronized (backend.state) {
            backend.state.tokens.put("good-token", 1);
        }
        Session.setString("token", "good-token");

        fetchAccount();

        assertEquals("good-token", Session.getString("token"));
        assertTrue(Session.getBoolean("islogin", false));
        // Exactly one event, the request path, and no "offline".
        assertEquals(Collections.singletonList("/bind/get/userInfo"), events.messages);
    }
}
