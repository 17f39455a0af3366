package com.jaldabex.xuetianxia;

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
}
