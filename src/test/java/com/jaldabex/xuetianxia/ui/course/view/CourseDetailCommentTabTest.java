/*
 * Drives the review tab of live course 4 inside a bare FragmentActivity under Robolectric, against
 * a Backend started before each test. Each test builds the tab with tabOfCourse4 and commits it
 * synchronously. Row 0 of its rv_comment list is a header holding the rating bar, the review count
 * and a status text, and the assertions read it there. Setting the header's rating opens a dialog,
 * and tapping submit runs the form checks and then the post. The tests confirm the result through
 * toasts, the backend's tables and the header, for a normal review, a review after a failed first
 * load, and an update() given before the tab has a view.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** The reviews of a live course: the 评价 tab of a finished live course, with the arguments LiveNewDetailActivity gives it. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailCommentTabTest {

    /**
     * Reassigned in the second test after Backend.stop(), so later reads must go through this
     * field and not through an earlier copy.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A running server for every test; the second test stops it on purpose so that the tab's
        // first load fails.
        backend = Backend.start();
    }

    @Test
    public void aBuyerOfALiveCourseReviewsIt() {
        // 小红 bought the live course 4
        SignIn.as("13800000003", "xh123456");
        CourseDetailCommentTab tab = tabOfCourse4();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so tab.getView() on the next line is non-null;
        // a plain commit would leave it null until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView reviews = tab.getView().findViewById(R.id.rv_comment);
        // The header's fl_empty placeholder becomes visible only once the review list has loaded
        // empty, matching the zero course_comment_num the tab was given.
        Wait.until("no review yet", () -> {
            View head = Views.rowAt(reviews, 0);
            return head != null && head.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE;
        });

        // Advances the main looper's clock two seconds, so main-thread work posted with a delay of
        // up to that long runs before the rating is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((RatingBar) Views.rowAt(reviews, 0).findViewById(R.id.ratingBar_comment)).setRating(5);
        // Setting the header's rating is what opened this dialog, so it is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The three submits test one rule each, in order: no text gives "不能没有回复哦!", text with a
        // zero score gives "请给课程打分!", and only text with a score of 5 is posted.
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("不能没有回复哦!");
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("回放也很清楚");
        ((RatingBar) dialog.findViewById(R.id.ratingbar_comment)).setRating(0);
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("请给课程打分!");
        ((RatingBar) dialog.findViewById(R.id.ratingbar_comment)).setRating(5);
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("评价成功");
        // The dialog closes only after the post succeeds; the two refused submits left it open.
        assertFalse(dialog.isShowing());

        JsonObject trade;
        // Both reads happen under one lock on backend.state, so the comment and the trade come
        // from the same state.
        synchronized (backend.state) {
            assertEquals("回放也很清楚", backend.state.where("course_comments", "course_id", 4).get(0).get("content").getAsString());
            trade = backend.state.find("trades", 4);
        }
        // The tab was built with trade_status 2; after a review the backend records 3 for trade 4.
        assertEquals(3, trade.get("trade_status").getAsInt());
        assertEquals("回放也很清楚", ((TextView) Views.row(reviews, "回放也很清楚").findViewById(R.id.contentTextView)).getText().toString());
        View head = Views.rowAt(reviews, 0);
        // The count now reads one review where the tab was given course_comment_num 0.
        assertEquals("(1条评价)", ((TextView) head.findViewById(R.id.tv_comment_num)).getText().toString());
        assertEquals("已评价该课程", ((TextView) head.findViewById(R.id.tv_text_change)).getText().toString());
    }

    @Test
    public void aReviewPostedAfterTheReviewsFailedToLoadIsShown() throws Exception {
        // The reviews can't be had while the server is down; it is back when the buyer reviews the course
        Backend.stop();
        CourseDetailCommentTab tab = tabOfCourse4();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The failed load is allowed to finish while the server is still down, so the tab is left
        // in its failed state before the server returns.
        Wait.answered();
        // The new instance replaces the stopped one in the field.
        backend = Backend.start();
        SignIn.as("13800000003", "xh123456");
        RecyclerView reviews = tab.getView().findViewById(R.id.rv_comment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((RatingBar) Views.rowAt(reviews, 0).findViewById(R.id.ratingBar_comment)).setRating(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("回放也很清楚");
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("评价成功");
        // Even though the first load failed, a successful post still switches the header to the
        // reviewed text.
        assertEquals("已评价该课程", ((TextView) Views.rowAt(reviews, 0).findViewById(R.id.tv_text_change)).getText().toString());
    }

    /** The 评价 tab of the live course 4 as LiveNewDetailActivity builds it, for a buyer who has not reviewed it. */
    private static CourseDetailCommentTab tabOfCourse4() {
        // These arguments describe a buyer who has not reviewed: trade_status 2, my_score 0 and no
        // reviews yet.
        Bundle args = new Bundle();
        args.putInt("course_id", 4);
        args.putFloat("avg_score", 0);
        args.putInt("trade_status", 2);
        args.putFloat("my_score", 0);
        args.putBoolean("is_author", false);
        args.putString("course_name", "高考英语直播冲刺班");
        args.putFloat("course_relprice", 149);
        args.putInt("course_comment_num", 0);
        // setArguments on the next line replaces whatever bundle newInstance gave the fragment, so
        // the keys above are the ones the tab reads.
        CourseDetailCommentTab tab = CourseDetailCommentTab.newInstance(2, false);
        tab.setArguments(args);
        return tab;
    }

    @Test
    public void aReviewToldBeforeTheTabIsBuiltShowsOnceItIs() {
        // LiveNewDetailActivity tells the tab of the user's review as soon as it learns it, which may be before the pager builds the tab
        CourseDetailCommentTab tab = tabOfCourse4();
        // update is called before the fragment is attached and has no view; 3 matches the
        // trade_status the first test finds after a review.
        tab.update(3, 5);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Wait.answered();
        View head = Views.rowAt(tab.getView().findViewById(R.id.rv_comment), 0);
        assertEquals("已评价该课程", ((TextView) head.findViewById(R.id.tv_text_change)).getText().toString());
        // An indicator RatingBar cannot be changed by the user, so the header no longer opens a
        // review dialog.
        assertTrue(((RatingBar) head.findViewById(R.id.ratingBar_comment)).isIndicator());
    }
}
