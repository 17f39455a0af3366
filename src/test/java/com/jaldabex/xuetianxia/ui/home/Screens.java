package com.jaldabex.xuetianxia.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import backend.State;

/**
 * What the community tests share: finding what a screen shows, tapping list rows as a finger does
 * (the lists hear taps through a touch listener, not click listeners), and the screens started.
 */
public final class Screens {

    private Screens() {
    }

    /** The shown TextView under root with this text, or null. */
    public static TextView text(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return text(root, text) != null;
    }

    /** The shown view under root with this id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(View root, int id) {
        if (!root.isShown()) return null;
        if (root.getId() == id) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return (T) found;
            }
        }
        return null;
    }

    /** The row of a list that shows this text, scrolled to once the list holds it. */
    public static View row(RecyclerView list, String text) {
        Wait.until("a row showing " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return true;
            }
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
                if (shows(list, text)) return true;
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** A user's pause between two taps (the app drops a second tap within a second). */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Time going on for this many seconds, the app's timers and delayed posts running. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks what the latest dialog shows under this text (the text, or the item that holds it). */
    public static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = text(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows " + text + ": " + Views.texts(dialog.getWindow().getDecorView()), view);
        Views.tap(view);
    }

    /** A picture in the phone's storage, as the gallery holds it (a copy of one of the stand-in's). */
    public static File photo(String name, String seeded) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = State.class.getResourceAsStream("files/img/video/" + seeded)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * The next screen of this class that the activity started; screens of other classes started
     * meanwhile (the main screen's dialog ads, which start when their answer arrives) are passed over.
     */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        return Wait.started(screen);
    }
}
