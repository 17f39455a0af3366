package com.jaldabex.xuetianxia.ui.course.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;

import java.time.Duration;

/** What the note and Q&A tests share: the texts of a list's rows, a row by a text it holds, and the frames a slide needs. */
public final class NoteScreens {

    private NoteScreens() {
    }

    /** The texts of a list's rows, in order (the list scrolled through), each row's texts joined by "|". */
    public static String rows(RecyclerView list) {
        return String.join("", Views.rows(list, row -> "[" + texts(row) + "]"));
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * A second passes and the phone draws the window, as it does frame by frame: what slides with
     * a Scroller (a pager's page after its tab is tapped, a row opening its delete button) moves
     * only as frames are drawn, and comes to its end here.
     */
    public static void frame(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tab of this title in a tab strip, and lets its page slide in. */
    public static void tab(View tabStrip, String title) {
        Views.click(tabStrip, title);
        frame(tabStrip);
    }

    /** Waits until the list's rows hold this text. */
    public static void listShows(RecyclerView list, String text) {
        Wait.until("a row showing " + text + " in " + rows(list), () -> rows(list).contains(text));
    }

    /** The row of a list that shows this text, scrolled onto the screen. */
    public static View row(RecyclerView list, String text) {
        listShows(list, text);
        View row = Views.first(list, r -> texts(r).contains(text) ? r : null);
        if (row == null) throw new AssertionError(text);
        return row;
    }
}
