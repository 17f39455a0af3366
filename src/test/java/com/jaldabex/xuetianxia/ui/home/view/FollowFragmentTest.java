/*
 * Opens the main screen's home tab, switches to its follow page and checks it in three states:
 * signed out, signed in but following nobody, and signed in as the seeded student who follows
 * others. For the student, the test likes and comments on a video work and reads the backend state
 * for the stored like count and comment. It then opens a video, a picture work and the report
 * screen. The followed helper waits for either the no-data button or a first list row, since both
 * load after the tab switch.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Views.tab;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shown;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.view.customview.InputTextMsgDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** The home tab's feed of the authors one follows (关注, FollowFragment). */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    /**
     * Read under its lock to check the likes and comments the app sent.
     */
    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /** The home tab's 关注 page, as a user opens it, once it shows the button or the works. */
    private static View followed(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout_home);
        tab(tabs, "关注");
        // The home fragment is taken as the first fragment of the main activity's manager; its
        // child manager holds the pager pages, among which the follow fragment is searched for.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        View page = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FollowFragment).findFirst().get().getView();
        // Until the no-data layout becomes visible or the list gets a child, the page is still
        // loading.
        Wait.until("the followed page", () -> shown(page, R.id.ll_nodata) != null
                || ((ViewGroup) page.findViewById(R.id.rv_list)).getChildCount() > 0);
        return page;
    }

    @Test
    public void signedOut_itOffersTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = shown(followed(main), R.id.tv_button);
        assertEquals("去登录", button.getText().toString());
        Views.tap(button);
        // The login screen is started with check_login set to true.
        assertTrue(started(main, LoginActivity.class).getBooleanExtra("check_login", false));
    }

    @Test
    public void aUserWhoFollowsNobodyIsAskedToFollow() {
        // This account follows nobody, so the same button asks the user to follow; its text is
        // polled because it is set after the answer arrives.
        SignIn.as("13800000003", "xh123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = shown(followed(main), R.id.tv_button);
        Wait.until("the follow prompt", () -> "去关注".contentEquals(button.getText()));
    }

    @Test
    public void itShowsTheFollowedAuthorsWorks_whoseLikesAndCommentsTheStandInKeeps() {
        SignIn.student();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shown(followed(main), R.id.rv_list);
        // 王老师's, 小红's and 李老师's works, newest first; not 小明's own
        row(list, "我的英语手抄报");
        row(list, "函数图像怎么画");
        // Three works appear, those of the three followed authors, and not the student's own.
        assertEquals(3, list.getAdapter().getItemCount());
        View english = row(list, "每天一句英语");
        // The time column shows month-day and hour:minute.
        assertEquals("03-05 07:30", ((TextView) english.findViewById(R.id.tv_time)).getText().toString());

        // Like it: the count and the stand-in
        Views.tap(english.findViewById(R.id.ll_heart));
        TextView hearts = english.findViewById(R.id.tv_heart_num);
        // One tap must make both the shown count and the stored hearts of video 5 read 3.
        Wait.until("the like", () -> "3".contentEquals(hearts.getText()));
        synchronized (backend.state) {
            assertEquals(3, backend.state.find("videos", 5).get("hearts").getAsInt());
        }

        // No comments yet: 评论 opens the input box; what is sent is kept and counted
        Views.tap(english.findViewById(R.id.ll_comment));
        // With no comments yet, the tap opens the input dialog directly, so it is the latest
        // dialog.
        InputTextMsgDialog input = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("Practice every day!");
        Views.tap(input.findViewById(R.id.tv_send));
        TextView comments = english.findViewById(R.id.tv_comment_num);
        Wait.until("the comment", () -> "1".contentEquals(comments.getText()));
        synchronized (backend.state) {
            // The stored comment belongs to video 5 and carries the sender's uid 1 and the work
            // author's uid 4 as to_uid.
            List<JsonObject> kept = backend.state.where("viewpoints", "vid", 5);
            assertEquals(1, kept.size());
            assertEquals("Practice every day!", kept.get(0).get("content").getAsString());
            assertEquals(1, kept.get(0).get("uid").getAsInt());
            assertEquals(4, kept.get(0).get("to_uid").getAsInt());
        }

        // A video opens full screen; a picture opens its page
        Views.tap(english.findViewById(R.id.if_fullscreen));
        // The fullscreen icon starts the video detail page with the work's id.
        assertEquals(5, started(main, VideoDetailActivity.class).getIntExtra("id", 0));
        // Picture works show their images in a pager; tapping its first page opens the picture
        // detail for work 4.
        ViewPager pictures = row(list, "我的英语手抄报").findViewById(R.id.vp_image);
        Views.tap(pictures.getChildAt(0));
        assertEquals(4, started(main, PickerDetailActivity.class).getIntExtra("id", 0));

        // The 更多 sheet reports the work
        english = row(list, "每天一句英语");
        // The row was looked up again just before, because scrolling to the picture work may have
        // recycled the earlier view.
        Views.tap(english.findViewById(R.id.ll_point));
        // The more sheet is a dialog; its report item starts the report screen with the work id
        // and the flag video.
        choose("举报");
        Intent report = started(main, ReportActivity.class);
        assertEquals(5, report.getIntExtra("id", 0));
        assertEquals("video", report.getStringExtra("flag"));
    }

    @Test
    public void theVolumeIconOfAVideoNotYetPlayed_mutesIt() {
        SignIn.student();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View english = row(shown(followed(main), R.id.rv_list), "每天一句英语");
        TextView volume = english.findViewById(R.id.if_volume);
        assertEquals("有声", volume.getText().toString());
        Views.tap(volume);
        // Before the video plays, the volume icon reads sound on, and one tap switches its text to
        // mute.
        assertEquals("静音", volume.getText().toString());
    }
}
