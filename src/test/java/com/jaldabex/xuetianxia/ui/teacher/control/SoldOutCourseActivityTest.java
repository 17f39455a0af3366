package com.jaldabex.xuetianxia.ui.teacher.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** J68 the teacher's sold courses and the buyers of each. */
@RunWith(RobolectricTestRunner.class)
public class SoldOutCourseActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void j68_showsEachSoldCoursesBuyers() {
        Intent opened = TeacherMode.open().tap(R.id.rl_play_history, SoldOutCourseActivity.class);
        SoldOutCourseActivity sold = Robolectric.buildActivity(SoldOutCourseActivity.class, opened).setup().get();
        RecyclerView buyers = sold.findViewById(R.id.rv_user_info);
        Wait.until("the first course's buyers", () -> "初中数学：一元一次方程".equals(TeacherMode.text(sold.getWindow().getDecorView(), R.id.tv_course_name))
                && TeacherMode.shows(buyers, "小红") && TeacherMode.shows(buyers, "2024-03-03"));

        RecyclerView gallery = sold.findViewById(R.id.gallery);
        TeacherMode.swipeToNext(gallery);
        Wait.until("the second course", () -> "高等数学精讲".equals(TeacherMode.text(sold.getWindow().getDecorView(), R.id.tv_course_name)));

        Screens.tap(gallery.getChildAt(0));
        Intent course = shadowOf(sold).getNextStartedActivity();
        assertEquals(RecordCourseActivity.class.getName(), course.getComponent().getClassName());
    }
}
