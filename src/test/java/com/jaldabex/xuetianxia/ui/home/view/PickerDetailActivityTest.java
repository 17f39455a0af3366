/*
 * Exercises the picture post detail screen under Robolectric. A signed-in student sees post 4's
 * header, pictures and comments, takes back a like, copies and reports a comment, adds one, and
 * reports the post. A signed-out user is sent to login by each of these actions. Every test opens
 * the screen through open, which waits for the title to arrive before any check, and reads the
 * backend's tables under a lock on its state.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Views.longPress;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A picture post (PickerDetailActivity): its pictures, like, follow, comments, copy and report. */
@RunWith(RobolectricTestRunner.class)
public class PickerDetailActivityTest {

    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /**
     * Builds the screen for a post id and waits until the title is shown; the title it waits for
     * is post 4's, so this helper only serves post 4.
     */
    private static PickerDetailActivity open(int id) {
        PickerDetailActivity picture = Robolectric.buildActivity(PickerDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        Wait.until("the post", () -> "我的英语手抄报".equals(text(picture, R.id.tv_title)));
        return picture;
    }

    @Test
    public void itShowsThePictures_andOneLikesCommentsCopiesAndReports() {
        SignIn.student();
        PickerDetailActivity picture = open(4);
        // The header comes from the backend's post; the follow label reads 已关注 because the
        // signed-in student already follows its author.
        assertEquals("小红", text(picture, R.id.tv_name));
        assertEquals("发布于：03-04 18:00", text(picture, R.id.tv_time));
        assertEquals("已关注", text(picture, R.id.tv_follow));

        // Both pictures, the first one showing
        ViewPager pages = picture.findViewById(R.id.vp_image);
        // The pager holds two pages and its indicator reads 1/2 while the first is current; the
        // first page's image is waited for because it is loaded asynchronously.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(shows(pages, "1/2"));
        ImageView first = pages.getChildAt(0).findViewById(R.id.iv_image);
        Wait.until("the first picture", () -> first.getDrawable() != null);

        // 小明 liked it: taking the like back
        Views.tap(picture.findViewById(R.id.ll_heart));
        // Once the count shows 4 the backend has answered, so the hearts table can be checked
        // without a further wait.
        Wait.until("the like taken back", () -> "4".equals(text(picture, R.id.tv_heart_num)));
        synchronized (backend.state) {
            assertTrue(backend.state.where("hearts", "vid", 4).isEmpty());
        }

        // The comments: copy 小明's own, report 小红's reply, write a new one
        RecyclerView comments = picture.findViewById(R.id.rv_comment);
        // A long press on a comment opens its sheet: 复制 puts its text on the system clipboard, and
        // 举报 starts ReportActivity for that comment with id 5 and the viewpoint flag.
        assertEquals("共2条评论", text(picture, R.id.tv_comment_num));
        longPress(row(comments, "第二张的配色很好看"));
        choose("复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The clipboard check reads the first item of the primary clip, where the copied text must
        // be.
        ClipboardManager clipboard = (ClipboardManager) picture.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第二张的配色很好看", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(row(comments, "是照着课本配的色"));
        choose("举报");
        Intent report = started(picture, ReportActivity.class);
        assertEquals(5, report.getIntExtra("id", 0));
        assertEquals("viewpoint", report.getStringExtra("flag"));

        // The comment field opens an input dialog, found as the latest one shown; sending adds the
        // row, raises the heading from 2 to 3, and stores a third viewpoints row for post 4.
        Views.tap(picture.findViewById(R.id.tv_comment));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("下次画一张数学的");
        Views.tap(input.findViewById(R.id.tv_send));
        row(comments, "下次画一张数学的");
        assertEquals("共3条评论", text(picture, R.id.tv_comment_num));
        synchronized (backend.state) {
            assertEquals(3, backend.state.where("viewpoints", "vid", 4).size());
        }

        // The post's own report icon differs from a comment's report: it carries the post's id 4
        // and the video flag.
        Views.tap(picture.findViewById(R.id.if_report));
        report = started(picture, ReportActivity.class);
        assertEquals(4, report.getIntExtra("id", 0));
        assertEquals("video", report.getStringExtra("flag"));
    }

    @Test
    public void signedOut_followLikeCommentAndReportOpenTheLogin() {
        // No sign-in here: follow, like, comment and report must each start LoginActivity.
        PickerDetailActivity picture = open(4);
        for (int id : new int[]{R.id.tv_follow, R.id.ll_heart, R.id.tv_comment, R.id.if_report}) {
            View view = picture.findViewById(id);
            Views.tap(view);
            started(picture, LoginActivity.class);
        }
        synchronized (backend.state) {
            // Post 4 still holds 5 hearts, so the signed-out like never reached the backend.
            assertEquals(5, backend.state.find("videos", 4).get("hearts").getAsInt());
        }
    }
}
