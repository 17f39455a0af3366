package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** The reviews of a recorded course, and a review with a score from its buyer. */
@RunWith(RobolectricTestRunner.class)
public class CommentTabTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Opens a recorded course as a course tap does, on its 评价 tab; returns the tab's list. */
    private RecyclerView comments(RecordCourseActivity[] opened, int courseId) {
        CourseBean course = new CourseBean();
        course.setId(courseId);
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A phone lays the screen out before the network answers: the stand-in holds its answers till then.
        RecordCourseActivity activity;
        synchronized (backend.state) {
            activity = Robolectric.buildActivity(RecordCourseActivity.class, intent).setup().get();
        }
        opened[0] = activity;
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Views.tab(activity.findViewById(R.id.tabs), pager, "评论", 2);
        RecyclerView reviews = ((ViewGroup) pager).getChildAt(2).findViewById(R.id.rv_comment);
        Wait.until("the reviews", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() > 1);
        return reviews;
    }

    /** The head of the reviews (their first row), scrolled onto the screen. */
    private static View head(RecyclerView reviews) {
        return Views.rowAt(reviews, 0);
    }

    @Test
    public void aBuyerReviewsTheCourseWithAScore() {
        SignIn.student();
        RecordCourseActivity[] opened = new RecordCourseActivity[1];
        RecyclerView reviews = comments(opened, 3);
        Views.row(reviews, "老师讲得很清楚，发音纠正很有用");
        assertEquals("(1份评价)", text(head(reviews), R.id.tv_comment_num));
        Wait.until("the rating of a buyer", () -> {
            View head = head(reviews);
            return "评价该课程".equals(text(head, R.id.tv_text_change)) && head.findViewById(R.id.ratingBar_comment).isShown();
        });

        // Rating the course opens the review; it needs words and a score
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((RatingBar) head(reviews).findViewById(R.id.ratingBar_comment)).setRating(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("推荐", text(dialog.getWindow().getDecorView(), R.id.tv_recommend));
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("不能没有回复哦!");
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("例句很实用");
        ((RatingBar) dialog.findViewById(R.id.ratingbar_comment)).setRating(0);
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("请给课程打分!");
        JsonObject trade;
        synchronized (backend.state) {
            assertEquals(2, backend.state.where("course_comments", "course_id", 3).size());
        }

        // The review is kept with its scores, the course's average changes, the list shows it first;
        // the review does not open again
        ((RatingBar) dialog.findViewById(R.id.ratingbar_comment)).setRating(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int shown = ShadowDialog.getShownDialogs().size();
        Views.tap(dialog.findViewById(R.id.tv_submit));
        toast("评价成功");
        assertFalse(dialog.isShowing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        synchronized (backend.state) {
            JsonObject review = backend.state.find("course_comments", 4);
            assertEquals("例句很实用", review.get("content").getAsString());
            assertEquals(4, review.get("quality_score").getAsInt());
            assertEquals(4.0, review.get("avg_score").getAsDouble(), 0);
            trade = backend.state.find("trades", 1);
        }
        assertEquals(3, trade.get("trade_status").getAsInt());
        assertEquals("例句很实用", text(Views.rowAt(reviews, 1), R.id.contentTextView));
        assertEquals("(2条评价)", text(head(reviews), R.id.tv_comment_num));
        assertEquals("已评价该课程", text(head(reviews), R.id.tv_text_change));

        // Opened again: both reviews, and the course's new average
        RecyclerView again = comments(opened, 3);
        Views.row(again, "例句很实用");
        Views.row(again, "老师讲得很清楚，发音纠正很有用");
        assertEquals("(2份评价)", text(head(again), R.id.tv_comment_num));
        // The buyer's relation to the course comes after its chapters
        Wait.until("the buyer's own review", () -> "已评价该课程".equals(text(head(again), R.id.tv_text_change)));
    }
}
