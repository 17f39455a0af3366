/*
 * Robolectric test of a teacher's course screen and its three tabs: all, on sale and off sale.
 * Before each test a fresh Backend is started and course 2 is set to x_status 0. The screen is
 * reached by tapping rl_my_course in teacher mode, and each tab is picked through tab(). Row
 * counts are awaited because each page loads from the server. Tapping an on-sale course starts
 * TeacherReadyCourseSecondActivity with x_status "1", and a row there opens LiveNewDetailActivity
 * for course 5.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The teacher's courses: all, on sale and off sale, as the stand-in filters them; a course opens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherReadyCourseActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        synchronized (backend.state) {
            // Course 2, 高等数学精讲, is set to x_status 0 before any screen loads. It is then the one
            // course found only under 已下架.
            backend.state.find("courses", 2).addProperty("x_status", 0);
        }
    }

    /** The list of the tab at this index (全部, 上架中, 已下架), its tab tapped. */
    private static RecyclerView tab(TeacherReadyCourseActivity courses, int index) {
        ViewPager pager = courses.findViewById(R.id.view_pager);
        // The tab is chosen by its title and index together. The pager's child at that same index
        // is taken as that page, so index 0 to 2 must follow the order of the pages.
        Views.tab(courses.findViewById(R.id.tab_layout), pager, new String[]{"全部", "上架中", "已下架"}[index], index);
        return (RecyclerView) pager.getChildAt(index).findViewById(R.id.rv_list);
    }

    @Test
    public void listsTheCoursesByState_andACourseOpensItsPage() {
        Intent opened = TeacherMode.open().tap(R.id.rl_my_course, TeacherReadyCourseActivity.class);
        TeacherReadyCourseActivity courses = Robolectric.buildActivity(TeacherReadyCourseActivity.class, opened).setup().get();
        RecyclerView all = tab(courses, 0);
        // Each expected row is looked up by its text before the count is awaited. 已下架 and 审核成功 are
        // texts shown on rows.
        Screens.row(all, "初中数学：一元一次方程");
        Screens.row(all, "周末数学答疑直播");
        Screens.row(all, "已下架");
        Wait.until("the three courses", () -> all.getAdapter().getItemCount() == 3);
        RecyclerView onSale = tab(courses, 1);
        Screens.row(onSale, "审核成功");
        Wait.until("the two on sale", () -> onSale.getAdapter().getItemCount() == 2);
        // 高等数学精讲 is missing from 上架中 and is the single row under 已下架.
        assertFalse(TeacherMode.shows(onSale, "高等数学精讲"));
        RecyclerView offSale = tab(courses, 2);
        Screens.row(offSale, "高等数学精讲");
        Wait.until("the one off sale", () -> offSale.getAdapter().getItemCount() == 1);

        // Tab 1 is picked again and 周末数学答疑直播 is opened. The next screen receives x_status as the
        // string "1", which matches the on-sale tab.
        Views.tap(Screens.row(tab(courses, 1), "周末数学答疑直播"));
        Intent second = shadowOf(courses).getNextStartedActivity();
        assertEquals(TeacherReadyCourseSecondActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("1", second.getStringExtra("x_status"));
        TeacherReadyCourseSecondActivity detail = Robolectric.buildActivity(TeacherReadyCourseSecondActivity.class, second).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_list);
        Views.tap(Screens.row(list, "周末数学答疑直播").findViewById(R.id.tv_course_name));
        Intent course = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveNewDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course name on the second screen opens the live course page with id 5.
        assertEquals(5, course.getIntExtra("id", 0));
    }
}
