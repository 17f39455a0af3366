package com.jaldabex.xuetianxia;

import com.jaldabex.xuetianxia.ui.live.model.WebSocket;

import java.io.IOException;

import backend.Backend;

/**
 * The app's own application for the tests (robolectric.properties): the backend stand-in is up,
 * with a freshly seeded state, before MainApplication reads its server settings, in every test.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            Backend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Robolectric ends each test's application here: its chat socket closes, as the app's process
     * would. Left open, the sockets of earlier tests would hold every connection that the socket
     * client's shared HTTP client allows.
     */
    @Override
    public void onTerminate() {
        if (getSocket() != null) WebSocket.disConnect();
        super.onTerminate();
    }
}
