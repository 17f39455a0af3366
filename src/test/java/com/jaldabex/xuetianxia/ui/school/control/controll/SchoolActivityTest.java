/*
 * Robolectric test of a school's page, reached as a user reaches it: through a recorded course's
 * introduction. The test checks the page's header, tab titles and teacher list, then the follow
 * button, first signed out and then signed in. openFromACourse builds each screen while holding
 * the monitor of backend.state. followsOf reads the backend's favorites table under that same
 * monitor, to check what a follow or an unfollow stored.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.home.Screens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screen;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** A school's page (its counts, introduction, courses and teachers) and following it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest {

    /**
     * Set by startBackend before every test; followsOf reads its state.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Opens course 1 and taps its school in the course's introduction, as a user reaches a school. */
    private SchoolActivity openFromACourse() {
        // A bean carrying only the id is enough for EnterLiveOrVideoUtils to start the course's
        // screen, which the next block builds as a RecordCourseActivity.
        CourseBean course = new CourseBean();
        course.setId(1);
        // A blank Activity serves only as the starting point from which the started Intent is
        // read.
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        RecordCourseActivity courseScreen;
        // A phone lays each screen out before the network answers.
        synchronized (backend.state) {
            courseScreen = Robolectric.buildActivity(RecordCourseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        }
        Wait.until("the course's school", () -> "北辰大学".equals(Screens.text(courseScreen, R.id.tv_school_name)));
        // rl_school is the school row of the course introduction; tapping it must start
        // SchoolActivity.
        Views.tap(courseScreen.findViewById(R.id.rl_school));
        Intent intent = shadowOf(courseScreen).getNextStartedActivity();
        assertEquals(SchoolActivity.class.getName(), intent.getComponent().getClassName());
        synchronized (backend.state) {
            return Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
        }
    }

    private static void waitForTheSchool(SchoolActivity school) {
        Wait.until("the school", () -> "北辰大学".equals(Screens.text(school, R.id.tv_school_name)));
    }

    /** The list of the school's tab of this title and position, its tab tapped. */
    private static RecyclerView tab(SchoolActivity school, String title, int position) {
        ViewPager pager = school.findViewById(R.id.view_pager_school_main);
        Views.tab(school.findViewById(R.id.tab_layout_school_main), pager, title, position);
        return ((ViewGroup) pager.getChildAt(position)).findViewById(R.id.rv_list);
    }

    private List<JsonObject> followsOf(int userId) {
        synchronized (backend.state) {
            // The monitor is held while the rows are read and filtered, so the backend's table is
            // not read mid-change.
            List<JsonObject> rows = backend.state.where("favorites", "user_id", userId);
            // Keeps only follows of schools, dropping favorites of other types that belong to the
            // same user.
            rows.removeIf(f -> !"organization".equals(f.get("type").getAsString()));
            return rows;
        }
    }

    @Test
    public void aSchoolShowsItsCountsIntroductionAndTeachers_andFollowingAsksToSignInThenFollowsAndUnfollows() {
        SchoolActivity school = openFromACourse();
        waitForTheSchool(school);
        assertEquals("博学笃行", Screens.text(school, R.id.tv_school_theme));
        assertEquals("5.0分", Screens.text(school, R.id.tv_school_score));
        TabLayout tabs = school.findViewById(R.id.tab_layout_school_main);
        assertEquals("主页", tabs.getTabAt(0).getText().toString());
        // The tab titles carry the counts: 3 courses and 2 teachers.
        assertEquals("课程(3)", tabs.getTabAt(1).getText().toString());
        assertEquals("讲师(2)", tabs.getTabAt(2).getText().toString());
        Wait.until("the introduction", () -> "北辰大学在线课堂，数理课程见长。".equals(Screens.text(school, R.id.tv_school_introduction)));
        // The banner loads separately from the text, so it gets a wait of its own.
        Wait.until("the banner behind the header", () -> ((ImageView) school.findViewById(R.id.iv_school_bg)).getDrawable() != null);

        // The teachers: the founder and a teacher who joined; 王老师's pending application to another school is not here
        RecyclerView teachers = tab(school, "讲师(2)", 2);
        Views.row(teachers, "王老师");
        Views.row(teachers, "李老师");
        assertTrue(Screen.find(teachers, "高级数学讲师") != null && Screen.find(teachers, "英语讲师") != null);

        // Signed out, following asks to sign in
        assertEquals("关注", Screens.text(school, R.id.tv_follow));
        Views.tap(school.findViewById(R.id.ll_follow));
        Intent login = shadowOf(school).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The sign-in screen is started with check_login set to true.
        assertTrue(login.getBooleanExtra("check_login", false));
        // The signed-out tap stored no follow for user 1, the student who signs in below.
        assertTrue(followsOf(1).isEmpty());

        // Signed in: follow, then unfollow
        SignIn.student();
        later(2);
        Views.tap(school.findViewById(R.id.ll_follow));
        toast("关注成功");
        assertEquals("已关注", Screens.text(school, R.id.tv_follow));
        // Exactly one row for school 1 after the follow, so the tap stored a single favorite.
        assertEquals(1, followsOf(1).stream().filter(f -> f.get("target_id").getAsInt() == 1).count());
        later(2);
        Views.tap(school.findViewById(R.id.ll_follow));
        toast("取消成功");
        assertEquals("关注", Screens.text(school, R.id.tv_follow));
        // The unfollow deletes the row, so no follow of school 1 is left.
        assertEquals(0, followsOf(1).stream().filter(f -> f.get("target_id").getAsInt() == 1).count());
    }
}
