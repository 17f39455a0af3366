/*
 * Opens the teacher's review manager from teacher mode, answers one student review through the
 * reply dialog, and checks the reply on screen and in the backend's course_comments records. The
 * same intent then builds a second screen, which must load the kept reply from the backend and
 * hide the reply button on the answered review. The list is looked up afresh each time through the
 * reviews helper, because it has no adapter until the reviews arrive.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The reviews of the teacher's courses and a reply to one of them. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCommentManagerActivityTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * May return a list with no adapter yet, so callers wait for both the view and its adapter
     * before reading rows.
     */
    private static RecyclerView reviews(TeacherCommentManagerActivity manager) {
        return manager.findViewById(R.id.rv_user_info);
    }

    @Test
    public void aReplyToAReviewIsKeptAndShowsUnderIt() {
        Intent opened = TeacherMode.open().tap(R.id.rl_my_favorite, TeacherCommentManagerActivity.class);
        TeacherCommentManagerActivity manager = Robolectric.buildActivity(TeacherCommentManagerActivity.class, opened).setup().get();
        Wait.until("the first course's reviews", () -> reviews(manager) != null && reviews(manager).getAdapter() != null);
        View review = Screens.row(reviews(manager), "免费又实用，例题很典型");
        assertEquals("小红", text(review, R.id.nameTextView));
        Views.tap(review.findViewById(R.id.if_comment));
        Dialog reply = ShadowDialog.getLatestDialog();
        // An empty reply is refused first with a toast; only the second submit carries text.
        Views.tap(reply.findViewById(R.id.tv_submit));
        toast("不能没有回复哦~");
        ((EditText) reply.findViewById(R.id.et_comment)).setText("谢谢小红，继续加油！");
        Views.tap(reply.findViewById(R.id.tv_submit));
        // The dialog closes as soon as a non-empty reply is sent, before the list shows the reply.
        assertFalse(reply.isShowing());
        Wait.until("the reply under the review", () -> TeacherMode.shows(reviews(manager), "我的回复: 谢谢小红，继续加油！"));
        synchronized (backend.state) {
            JsonObject kept = backend.state.where("course_comments", "pid", 3).get(0);
            assertEquals("谢谢小红，继续加油！", kept.get("content").getAsString());
            assertEquals(2, kept.get("user_id").getAsInt());
            assertEquals(1, backend.state.find("course_comments", 3).get("is_replied").getAsInt());
        }

        // A second screen from the same intent holds none of the first one's state, so the reply
        // it shows must come from the backend.
        TeacherCommentManagerActivity again = Robolectric.buildActivity(TeacherCommentManagerActivity.class, opened).setup().get();
        Wait.until("the kept reply", () -> reviews(again) != null && reviews(again).getAdapter() != null
                && TeacherMode.shows(reviews(again), "我的回复: 谢谢小红，继续加油！"));
        // The reply button stays in the layout but is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, Screens.row(reviews(again), "免费又实用，例题很典型").findViewById(R.id.if_comment).getVisibility());
    }
}
