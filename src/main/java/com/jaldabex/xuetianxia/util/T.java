/*
 * Static toasts on the application context: s short, l long, black short and centred. Each new
 * toast first cancels the one before, so one shows at a time and quick calls replace rather than
 * queue.
 */
package com.jaldabex.xuetianxia.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.jaldabex.xuetianxia.MainApplication;

/**
 * Toasts: s short, l long, black centred; one toast shows at a time.
 */
public class T {

    private static Toast toast;

    public static void s(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void l(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void black(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    public static void cancle() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(String msg, int duration, boolean center) {
        // A null or empty message shows nothing and leaves any current toast up.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Cancels any toast still showing before making the new one.
        cancle();
        toast = Toast.makeText(MainApplication.getmContext(), msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
