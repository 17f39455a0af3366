/*
 * Checks the teacher's sold-courses screen after a student has bought one of the teacher's courses
 * through the pay screen. The screen is opened from teacher mode. Swiping its course gallery must
 * swap the buyers list below it to the centred course, with the prices and dates shown. The
 * backend's income record and the teacher's remaining income are read under backend.state's lock
 * to confirm the sale was booked. A second test adds copies of a course so that paging past the
 * last one fetches an empty page, which must leave the list and course name in place.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.pay.PayScreens;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The teacher's sold courses and the buyers of each, a purchase just made among them. */
@RunWith(RobolectricTestRunner.class)
public class SoldOutCourseActivityTest {

    /**
     * Replaced before every test by startBackend; its state is read under its own lock.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** 小明 buys 高等数学精讲 (99) from its page with his balance. */
    private void xiaomingBuysTheTeachersCourse() {
        // Signs the student in and opens the buy screen through the shared pay helper; the balance
        // check that follows shows the screen has loaded the account before any tap.
        BuyCourseActivity buy = PayScreens.buy(backend, 2, SignIn.STUDENT, SignIn.STUDENT_PASSWORD).get();
        Wait.until("the balance", () -> "￥ 200.0".equals(text(buy.getWindow().getDecorView(), R.id.tv_remain)));
        Views.tap(buy.findViewById(R.id.rl_select_remain));
        Views.tap(buy.findViewById(R.id.tv_send_checkcode));
        ((EditText) buy.findViewById(R.id.et_check_code)).setText(SignIn.smsCode(backend, SignIn.STUDENT));
        pause();
        Views.tap(buy.findViewById(R.id.btn_buyer_pay));
        // The buy screen finishing is the sign that the payment went through.
        Wait.until("the payment", buy::isFinishing);
    }

    @Test
    public void showsEachSoldCoursesBuyers_withAPurchaseJustMade() {
        // The purchase comes first, so the teacher's list is loaded with it already in place.
        xiaomingBuysTheTeachersCourse();
        Intent opened = TeacherMode.open().tap(R.id.rl_play_history, SoldOutCourseActivity.class);
        SoldOutCourseActivity sold = Robolectric.buildActivity(SoldOutCourseActivity.class, opened).setup().get();
        RecyclerView buyers = sold.findViewById(R.id.rv_user_info);
        // Both the course name and a buyer row with its date are awaited, since the name can show
        // before the buyers list is filled.
        Wait.until("the first course's buyers", () -> "初中数学：一元一次方程".equals(text(sold.getWindow().getDecorView(), R.id.tv_course_name))
                && TeacherMode.shows(buyers, "小红") && TeacherMode.shows(buyers, "2024-03-03"));

        RecyclerView gallery = sold.findViewById(R.id.gallery);
        TeacherMode.swipeToNext(gallery);
        // 小红 must be gone after the swipe, proving the list is replaced for the new course rather
        // than added to.
        Wait.until("the second course's buyer", () -> "高等数学精讲".equals(text(sold.getWindow().getDecorView(), R.id.tv_course_name))
                && TeacherMode.shows(buyers, "小明") && TeacherMode.shows(buyers, "+ ￥ 99.0") && !TeacherMode.shows(buyers, "小红"));
        synchronized (backend.state) {
            // The income row for the buying user must carry the full price of 99.
            JsonObject income = backend.state.where("incomes", "consumer_id", 1).get(0);
            assertEquals(99, income.get("amount").getAsInt());
            assertEquals(619, backend.state.user(2).getAsJsonObject("profile").get("income_remain").getAsInt());
        }

        // Tapping a gallery card must open that course's recorded-course page.
        Views.tap(gallery.getChildAt(0));
        Intent course = shadowOf(sold).getNextStartedActivity();
        assertEquals(RecordCourseActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void aTeacherWithExactlyOnePageOfCourses_swipedToTheLast_stillSeesTheCourses() {
        synchronized (backend.state) {
            for (int i = 1; i <= 7; i++) {
                // deepCopy gives each insert its own object, so renaming the copy leaves course 1
                // and the earlier copies untouched.
                JsonObject course = backend.state.find("courses", 1).deepCopy();
                course.addProperty("name", "加课 " + i);
                backend.state.insert("courses", course);
            }
        }
        Intent opened = TeacherMode.open().tap(R.id.rl_play_history, SoldOutCourseActivity.class);
        SoldOutCourseActivity sold = Robolectric.buildActivity(SoldOutCourseActivity.class, opened).setup().get();
        RecyclerView gallery = sold.findViewById(R.id.gallery);
        Wait.until("the first course", () -> "初中数学：一元一次方程".equals(text(sold.getWindow().getDecorView(), R.id.tv_course_name)));
        // Nine swipes to the last course, one more onto the loading card: the empty page 2 comes
        for (int i = 0; i < 10; i++) TeacherMode.swipeToNext(gallery);
        // Lets the page-2 request finish before the checks, so they see the screen after the empty
        // page has been handled.
        Wait.answered();
        // The empty second page must neither show the no-data tip nor clear the list, so the last
        // course stays in view.
        assertEquals(View.GONE, sold.findViewById(R.id.nodata_tipsview).getVisibility());
        assertEquals("加课 7", text(sold.getWindow().getDecorView(), R.id.tv_course_name));
    }
}
