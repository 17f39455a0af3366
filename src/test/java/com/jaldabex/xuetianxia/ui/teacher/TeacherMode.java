package com.jaldabex.xuetianxia.ui.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** 王老师 signs in and turns 我的 to 教务中心; the teacher's tiles then open the teacher side. */
public final class TeacherMode {

    public final ActivityController<MainActivity> main;
    public final View tab;

    private TeacherMode(ActivityController<MainActivity> main, View tab) {
        this.main = main;
        this.tab = tab;
    }

    public static TeacherMode open() {
        SignIn.teacher();
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        Wait.until("王老师's 我的", () -> "王老师".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        tab.findViewById(R.id.ll_change_role).performClick();
        Wait.until("the teacher's tiles", () -> "我的教学".equals(((TextView) tab.findViewById(R.id.tv_part1)).getText().toString()));
        return new TeacherMode(main, tab);
    }

    /** Taps a tile of 我的 and returns the screen it starts; 我的 is covered by it. */
    public Intent tap(int tile, Class<?> screen) {
        tab.findViewById(tile).performClick();
        Intent started = Wait.started(screen);
        MainScreen.covered(main);
        return started;
    }

    /** Lays a page out as a phone would and tells whether it shows this text. */
    public static boolean shows(View page, String text) {
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 1600);
        return find(page, text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A finger's slow drag of a gallery by more than half a card, to the next card. */
    public static void swipeToNext(View gallery) {
        shows(gallery, "");
        float y = gallery.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int step = 1; step <= 10; step++) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, 400 - step * 30, y, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
