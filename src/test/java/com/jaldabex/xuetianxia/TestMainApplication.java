package com.jaldabex.xuetianxia;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;
import backend.ChatServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The app's own application for the tests (robolectric.properties): the backend stand-in is up,
 * with a freshly seeded state, before MainApplication reads its server settings, in every test;
 * the chat sockets of the tests before are hung up before this test's app opens its own.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            Backend.start();
            ChatServer.hangUp();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Each test's app gets an EventBus of its own, as each start of the app does: Robolectric
        // drops the main looper's messages at a test's end, and where one of them was the old bus's
        // delivery of an event posted off the main thread (a chat socket's), that bus took it for
        // still on its way and delivered no such event to the later tests' screens.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each test's chat sockets on a client of their own: the sockets that earlier tests' apps
        // left open keep their client's connections to the chat server (five a host) for good.
        OkHttpClient chat = new OkHttpClient();
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(chat);
        io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(chat);
        super.onCreate();
    }

    /**
     * Robolectric ends each test's application here: the app's requests still on their way finish
     * first, so that their answers reach this test's main looper, which is reset with them, and not
     * the next test's, on screens whose test is over.
     */
    @Override
    public void onTerminate() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        long deadline = System.currentTimeMillis() + 20_000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            LockSupport.parkNanos(1_000_000);
        }
        super.onTerminate();
    }
}
