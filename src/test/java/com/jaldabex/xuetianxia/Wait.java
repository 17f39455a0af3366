package com.jaldabex.xuetianxia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/** Runs the main looper until a condition holds: network answers arrive on other threads. */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            // A short pause leaves the processor to the threads the answer comes on (the server's, the sockets')
            LockSupport.parkNanos(1_000_000);
        }
    }

    /** Until the answers to the app's requests on their way have come and been handled. */
    public static void answered() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        until("the answers to the app's requests", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The next screen of this class that the app starts; screens of other classes started before it are passed over. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        until("the start of " + screen.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
