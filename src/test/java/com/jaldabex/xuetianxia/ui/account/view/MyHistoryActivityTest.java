/*
 * Tests the study history (学习轨迹) that 我的 opens for 小红. The test first posts a fresh section record
 * through the course screen's own model and waits until the backend holds it. It then opens the
 * history and reads the rows' dates, course names and progress texts in screen order. Two
 * recursive helpers collect texts or views by id, and tapping a row checks which course and
 * section it opens.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.m.RecordCourseModleImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseListener;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.Backend;

/** 学习轨迹: the courses studied, by day, from 我的. */
@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** The texts of the views with this id, top to bottom. */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Collected depth first, parents before children, so the list follows layout order; any
        // view with this id must be a TextView or the cast fails.
        if (root.getId() == id) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /**
     * The same walk as texts, returning the views themselves so a row can be tapped.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    @Test
    public void theDaysStudiedShowTheirCoursesWithProgress_includingWhatACourseRecordedJustNow_andARowOpensItsCourse() {
        // Signs in as 小红 by phone and password rather than as the default student.
        SignIn.as("13800000003", "xh123456");
        // 小红 watches the first 300 seconds of 等式的性质 (course 1): the course screen's own record of it.
        new RecordCourseModleImp().postCurrrentSectionRecord(Session.getString("token"), 3, 300L, new RecordCourseListener.PostSectionRecordInterface() {
            @Override
            public void postRecordSuccess() {
            }

            @Override
            public void postRecordFailed(String msg) {
            }
        });
        Wait.until("the record kept", () -> {
            synchronized (backend.state) {
                return backend.state.where("study_records", "section_id", 3).size() == 1;
            }
        });
        ActivityController<MainActivity> main = MainScreen.start();
        View tab = MainScreen.meTab(main.get()).getView();
        Wait.until("小红's 我的", () -> "小红".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        Views.tap(tab.findViewById(R.id.rl_play_history));
        Intent open = Wait.started(MyHistoryActivity.class);
        assertEquals("学习轨迹", open.getStringExtra("title"));

        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, open).setup().get();
        View list = history.findViewById(R.id.rv_list);
        // Formatted with the pattern the date headers show, since the new record lands on the day
        // the test runs.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        // Today's record plus three seeded days make four date headers.
        Wait.until("four days studied", () -> texts(list, R.id.tv_date).size() == 4);
        assertEquals(Arrays.asList(today, "2024年03月06日", "2024年03月04日", "2024年03月03日"), texts(list, R.id.tv_date));
        assertEquals(Arrays.asList("初中数学：一元一次方程", "初中数学：一元一次方程", "英语口语 30 天", "英语口语 30 天"), texts(list, R.id.tv_course_name));
        // The course's progress on each day: 300 + 301 of 1200 seconds; 240 + 95 of 1020.
        assertEquals(Arrays.asList("已学50% 等式的性质", "已学50% 什么是方程", "已学32% 连读与弱读", "已学32% 元音与辅音"), texts(list, R.id.tv_name));

        // The third row, 英语口语 30 天 on 2024年03月04日, opens course 3 with section 14 preselected.
        Views.tap(views(list, R.id.rl_item).get(2));
        Intent course = Wait.started(RecordCourseActivity.class);
        assertEquals(3, course.getIntExtra("id", 0));
        assertEquals(14, course.getIntExtra("select_section_id", 0));
    }
}
