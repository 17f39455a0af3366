package com.jaldabex.xuetianxia;

import java.io.IOException;

import backend.Backend;
import okhttp3.OkHttpClient;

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
        // Each test's chat sockets on a client of their own: the sockets that earlier tests' apps
        // left open keep their client's connections to the chat server (five a host) for good.
        OkHttpClient chat = new OkHttpClient();
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(chat);
        io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(chat);
        super.onCreate();
    }
}
