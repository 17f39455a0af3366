package com.jaldabex.xuetianxia;

import com.jaldabex.xuetianxia.ui.live.model.WebSocket;

import java.io.IOException;

import backend.Backend;
import okhttp3.OkHttpClient;

/**
 * The app's own application for the tests (robolectric.properties): the backend stand-in is up,
 * with a freshly seeded state, before MainApplication reads its server settings, in every test.
 */
public class TestMainApplication extends MainApplication {

    /**
     * A phone runs one app, the tests many in one JVM: the last test's chat socket is closed, and
     * the sockets' shared HTTP client (whose open websockets each hold one of its five calls to a
     * host) may hold as many as the tests' apps open.
     */
    private static OkHttpClient chatClient;

    @Override
    public void onCreate() {
        try {
            Backend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (chatClient == null) {
            chatClient = new OkHttpClient();
            chatClient.dispatcher().setMaxRequests(Integer.MAX_VALUE);
            chatClient.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
            io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(chatClient);
            io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(chatClient);
        }
        if (WebSocket.mSocket != null) WebSocket.mSocket.disconnect();
        super.onCreate();
    }
}
