package com.jaldabex.xuetianxia.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import okhttp3.Call;

/** A refused token logs the user out: the session is emptied and the app is told "offline". */
@RunWith(RobolectricTestRunner.class)
public class CustomCallbackTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    public static class Events {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(TTEvent event) {
            messages.add(event.getMessage());
        }
    }

    private final Events events = new Events();
    private String response;
    private Exception failure;

    @Before
    public void logIn() {
        EventBus.getDefault().register(events);
        Session.setBoolean("islogin", true);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** Asks for the account with the session's token, as the app's models do. */
    private void fetchAccount() {
        OkHttpUtils.get().url(Config.PROBE_LOGIN)
                .addHeader("Authorization", "bearer " + Session.getString("token"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onSuccess(String r) {
                        response = r;
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        failure = e;
                    }
                });
        Wait.until("the answer", () -> response != null || failure != null);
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
        synchronized (backend.state) {
            backend.state.tokens.put("good-token", 1);
        }
        Session.setString("token", "good-token");

        fetchAccount();

        assertTrue(response, response.contains("小明"));
        assertEquals("good-token", Session.getString("token"));
        assertTrue(Session.getBoolean("islogin", false));
        assertTrue(events.messages.isEmpty());
    }
}
