package com.jaldabex.xuetianxia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * What a screen shows and a user's taps on it: a text by its view id, the view or list row that
 * shows a text (lists scrolled through), a tap in a row, a finger's touch on a row, a toast;
 * a screen opened as the stand-in answers after its first layout.
 */
public final class Screens {

    private Screens() {
    }

    /** A screen opened with an Intent the app built, after its first layout (the stand-in holds its answers till then, as on a phone). */
    public static <T extends Activity> T open(Backend backend, Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        synchronized (backend.state) {
            return controller.setup().get();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the screen shows this text, and returns its view. */
    public static View shown(Activity screen, String text) {
        View[] found = new View[1];
        Wait.until("「" + text + "」 on " + screen.getClass().getSimpleName(),
                () -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The list row that shows this text. */
    public static View row(Activity screen, String text) {
        View row = shown(screen, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the view of this id in the list row that shows this text. */
    public static void tap(Activity screen, String text, int id) {
        Views.tap(row(screen, text).findViewById(id));
    }

    /** Touches the list row that shows this text, as a finger does. */
    public static void touch(Activity screen, String text) {
        Views.tap(row(screen, text));
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String text) {
        Wait.until("the toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view that shows this text; a list whose rows on the screen don't show it is scrolled through its rows. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if ((view instanceof RecyclerView || view instanceof AbsListView) && view.isShown()) {
            return Views.first((ViewGroup) view, row -> find(row, text));
        }
        return null;
    }
}
