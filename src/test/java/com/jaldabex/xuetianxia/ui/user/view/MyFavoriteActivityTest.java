package com.jaldabex.xuetianxia.ui.user.view;

import static org.junit.Assert.assertEquals;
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
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** J57 我的收藏 from 我的: the courses and the works the user favoured; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    private MyFavoriteActivity favorites;

    /** 小明 signs in and taps 收藏 on 我的. */
    @Before
    public void openFavorites() throws Exception {
        Backend.start();
        SignIn.student();
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        Wait.until("小明's 我的", () -> "小明".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        tab.findViewById(R.id.rl_my_favorite).performClick();
        favorites = Robolectric.buildActivity(MyFavoriteActivity.class, Wait.started(MyFavoriteActivity.class)).setup().get();
    }

    /** The list of the tab at this place, laid out as on a phone. */
    private ViewGroup list(int page, int id) {
        ViewGroup pager = favorites.findViewById(R.id.view_pager);
        ViewGroup list = pager.getChildAt(page).findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Taps a row of a list at its centre, as a finger does. */
    private static void tap(ViewGroup list, int row) {
        View v = list.getChildAt(row);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFavouriteCoursesShowNewestFirstAndOpenTheirCourse() {
        assertEquals("我的收藏", ((TextView) favorites.findViewById(R.id.include_tv_title)).getText().toString());
        Wait.until("two courses", () -> column(list(0, R.id.rv_list), R.id.tv_course_name).size() == 2);
        ViewGroup courses = list(0, R.id.rv_list);
        assertEquals(Arrays.asList("高考英语直播冲刺班", "初中数学：一元一次方程"), column(courses, R.id.tv_course_name));
        assertEquals(Arrays.asList("共3节", "共3节"), column(courses, R.id.tv_all_section));
        assertEquals(Arrays.asList("1人", "1人"), column(courses, R.id.tv_study_num));

        tap(courses, 0);
        assertEquals(4, Wait.started(LiveNewDetailActivity.class).getIntExtra("id", 0));
        tap(courses, 1);
        Intent course = Wait.started(RecordCourseActivity.class);
        assertEquals(1, course.getIntExtra("id", 0));
    }
}
