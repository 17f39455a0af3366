/*
 * Robolectric test that opens user 3's profile (StudentHomeActivity with user_id 3) and switches
 * to its 课程 tab. From there, rl_all_course and rl_all_collection each start HeFavoriteActivity.
 * The started Intent decides which list the screen shows: flag 1, from rl_all_course, gives the
 * studied courses titled TA学过的课程, and the collection tap gives the favourites. A row's tap opens
 * the course screen that fits its kind: RecordCourseActivity for course 3 and
 * LiveNewDetailActivity for course 5.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import static com.jaldabex.xuetianxia.Screens.shown;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.touch;
import static com.jaldabex.xuetianxia.Views.tab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Another user's study history and favourite courses, from their profile's 课程 tab. */
@RunWith(RobolectricTestRunner.class)
public class HeFavoriteActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Started for its data only. This test keeps no reference to it.
        Backend.start();
    }

    @Test
    public void herStudiedAndFavouriteCourses_eachOpensItsCourse() {
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("user_id", 3)).setup().get();
        tab(home.findViewById(R.id.tab_layout_student_home), "课程");
        shown(home, "英语口语 30 天");

        Views.tap(home.findViewById(R.id.rl_all_course));
        // Wait.started returns the Intent the tap started. Its flag 1 selects the studied list.
        Intent studied = Wait.started(HeFavoriteActivity.class);
        assertEquals(1, studied.getIntExtra("flag", 0));
        HeFavoriteActivity history = Robolectric.buildActivity(HeFavoriteActivity.class, studied).setup().get();
        assertEquals("TA学过的课程", text(history, R.id.include_tv_title));
        shown(history, "初中数学：一元一次方程");
        touch(history, "英语口语 30 天");
        // 英语口语 30 天 is course 3 and opens as a recorded course.
        assertEquals(3, Wait.started(RecordCourseActivity.class).getIntExtra("id", 0));

        Views.tap(home.findViewById(R.id.rl_all_collection));
        // The Intent from the collection tap is built directly into a second HeFavoriteActivity.
        HeFavoriteActivity favourites = Robolectric.buildActivity(HeFavoriteActivity.class, Wait.started(HeFavoriteActivity.class)).setup().get();
        assertEquals("TA收藏的课程", text(favourites, R.id.include_tv_title));
        shown(favourites, "高等数学精讲");
        touch(favourites, "周末数学答疑直播");
        assertEquals(5, Wait.started(LiveNewDetailActivity.class).getIntExtra("id", 0));
    }
}
