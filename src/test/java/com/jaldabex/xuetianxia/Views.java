package com.jaldabex.xuetianxia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Finds what a screen shows and taps it as a finger does. */
public final class Views {

    private Views() {
    }

    /** The text view showing this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of a view of this id in each row of a list, in order, the list scrolled through. */
    public static List<String> column(ViewGroup list, int id) {
        return rows(list, row -> {
            View view = row.findViewById(id);
            return view instanceof TextView ? ((TextView) view).getText().toString() : null;
        });
    }

    /** What is read from each row of a list (a RecyclerView or AbsListView) from its top, each row scrolled onto the screen in turn; rows read as null are left out. */
    public static <T> List<T> rows(ViewGroup list, Function<View, T> read) {
        List<T> values = new ArrayList<>();
        for (int p = 0; p < count(list); p++) {
            View row = rowAt(list, p);
            T value = row == null ? null : read.apply(row);
            if (value != null) values.add(value);
        }
        return values;
    }

    /** What is read from the first row of a list, from its top, that reads as other than null, that row scrolled onto the screen; null when none does. */
    public static <T> T first(ViewGroup list, Function<View, T> read) {
        for (int p = 0; p < count(list); p++) {
            View row = rowAt(list, p);
            T value = row == null ? null : read.apply(row);
            if (value != null) return value;
        }
        return null;
    }

    private static int count(ViewGroup list) {
        if (list instanceof AbsListView) return ((AbsListView) list).getCount();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row at this position of a list, scrolled onto the screen; null when the list shows none there. */
    public static View rowAt(ViewGroup list, int position) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }
        AbsListView rows = (AbsListView) list;
        rows.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** Taps the view showing this text once the screen has settled; the touch reaches the view around it that listens. */
    public static void click(View root, String text) {
        Wait.answered();
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in\n" + texts(root));
        tap(view);
    }

    /** The row of a list that shows this text, scrolled onto the screen, once it shows. */
    public static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        Wait.until("the row " + text, () -> (found[0] = first(list, row -> find(row, text) != null ? row : null)) != null);
        return found[0];
    }

    /** Taps the row of a list that shows this text, at the row's centre. */
    public static void tapRow(ViewGroup list, String text) {
        tap(row(list, text));
    }

    /**
     * Taps a view as a finger does: once the screen has settled (the app's requests answered),
     * brings it into view (its scrolling parents), then touches its window, laid out as the window
     * lays it out, at the view's centre. Fails, naming the view, where it isn't shown, has no width
     * or height, or its centre lies outside the window.
     */
    public static void tap(View view) {
        touch(view, false);
    }

    /** Taps the tab of this title in a tab strip, and lets its page slide in. */
    public static void tab(View strip, String title) {
        click(strip, title);
        frames(strip);
    }

    /** Taps the tab of this title, checks that it chose this page of the pager, and lets the page slide in. */
    public static void tab(View strip, ViewPager pager, String title, int page) {
        tab(strip, title);
        assertEquals("the page that " + title + " chose", page, pager.getCurrentItem());
    }

    /**
     * A second of the phone's frames, each drawn as the screen draws it: what slides (a pager moving
     * to the page a tab or a button chose) moves on as it draws, and gets where it goes.
     */
    public static void frames(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            draw(view.getRootView());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void draw(View window) {
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Presses a view as a finger does, held long enough for a long press. */
    public static void longPress(View view) {
        touch(view, true);
    }

    private static void touch(View view, boolean hold) {
        // The finger comes to a screen that has settled: the answers to the app's requests on their way have come
        Wait.answered();
        relayout(view.getRootView());
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        // The screen as drawn up to now: what slid meanwhile (a pager turning by itself) has got where it went
        draw(window);
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError(name(view) + " can't be touched: " + view.getWidth() + "x" + view.getHeight() + " at "
                    + at[0] + "," + at[1] + " in a window of " + window.getWidth() + "x" + window.getHeight());
        }
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The screen goes on while the finger lifts away: a list performs its row's click once the row has shown
        // pressed, and the next tap is not taken for the second of a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    /** Asks for a fresh layout of every view under this one, so the window lays each out at its own size. */
    private static void relayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) relayout(((ViewGroup) view).getChildAt(i));
        }
        if (view.getParent() == null || !(view.getParent() instanceof View)) view.requestLayout();
    }

    /** The view's id name and its words, for a failure's message. */
    private static String name(View view) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        return view instanceof TextView ? name + " 「" + ((TextView) view).getText() + "」" : name;
    }
}
