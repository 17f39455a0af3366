package com.jaldabex.xuetianxia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.main.control.MeTab;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the splash opens it, its 我的 tab, and the main screen's stop and start
 * again while another screen covers it.
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static ActivityController<MainActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentItem", 0);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Taps 我的 and returns its tab, once it shows (its content comes when it is first shown). */
    public static MeTab meTab(MainActivity main) {
        Views.tap(main.findViewById(R.id.meRadioButton));
        MeTab[] tab = new MeTab[1];
        Wait.until("the 我的 tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeTab && f.getView() != null && f.getView().findViewById(R.id.tv_name) != null) tab[0] = (MeTab) f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** Another screen covers the main screen. */
    public static void covered(ActivityController<MainActivity> main) {
        main.pause().stop();
    }

    /** The screen above has closed: the main screen starts again. */
    public static void uncovered(ActivityController<MainActivity> main) {
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
