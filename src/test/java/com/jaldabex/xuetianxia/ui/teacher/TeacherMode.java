/*
 * Helper for teacher-side tests. open signs in the teacher, starts the main screen, waits for the
 * profile on 我的, switches the role and waits until the teacher's tiles show. It returns the
 * controller and the tab's view, which tap uses to start a screen and mark 我的 as covered. shows
 * searches a view tree for text, including rows a list has yet to lay out. swipeToNext drives a
 * gallery with real touch events.
 */
package com.jaldabex.xuetianxia.ui.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** 王老师 signs in and turns 我的 to 教务中心; the teacher's tiles then open the teacher side. */
public final class TeacherMode {

    /**
     * Kept so that tap can mark 我的 as covered once a tile's screen starts.
     */
    public final ActivityController<MainActivity> main;
    /**
     * Root view of the 我的 tab, in which the tiles are looked up.
     */
    public final View tab;

    private TeacherMode(ActivityController<MainActivity> main, View tab) {
        this.main = main;
        this.tab = tab;
    }

    public static TeacherMode open() {
        SignIn.teacher();
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        // Waiting for the name means the profile has loaded before the role switch is tapped.
        Wait.until("王老师's 我的", () -> "王老师".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        Views.tap(tab.findViewById(R.id.ll_change_role));
        // tv_part1 reading 我的教学 confirms that the tiles have turned to the teacher's.
        Wait.until("the teacher's tiles", () -> "我的教学".equals(((TextView) tab.findViewById(R.id.tv_part1)).getText().toString()));
        return new TeacherMode(main, tab);
    }

    /** Taps a tile of 我的 and returns the screen it starts; 我的 is covered by it. */
    public Intent tap(int tile, Class<?> screen) {
        Views.tap(tab.findViewById(tile));
        Intent started = Wait.started(screen);
        MainScreen.covered(main);
        return started;
    }

    /** Whether a page shows this text (its lists scrolled through). */
    public static boolean shows(View page, String text) {
        // Matches with contains, so the text can be any part of a label.
        if (page instanceof TextView && ((TextView) page).getText().toString().contains(text)) return true;
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                if (shows(((ViewGroup) page).getChildAt(i), text)) return true;
            }
        }
        // Children already in the tree are searched first; a RecyclerView or AbsListView is then
        // searched row by row through Views.first, which also reaches rows further down the list.
        return (page instanceof RecyclerView || page instanceof AbsListView)
                && Views.first((ViewGroup) page, row -> shows(row, text) ? row : null) != null;
    }

    /** A finger's slow drag of a gallery by more than half a card, to the next card. */
    public static void swipeToNext(View gallery) {
        int[] at = new int[2];
        gallery.getLocationInWindow(at);
        View window = gallery.getRootView();
        // The drag starts at 90% of the width and moves 8% per step. After 10 steps it has moved
        // 80%: on a 1000-pixel gallery, from x 900 to 100.
        float x = at[0] + gallery.getWidth() * 0.9f, y = at[1] + gallery.getHeight() / 2f, step = gallery.getWidth() * 0.08f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves come 100 ms apart, making the drag slow rather than a fling.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        // Two seconds of main-looper time let the gallery settle on the next card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
