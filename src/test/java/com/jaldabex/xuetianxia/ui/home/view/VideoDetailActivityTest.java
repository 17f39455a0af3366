/*
 * Covers the video post screens under Robolectric: opening a post from a WeChat mini-program
 * message, acting on it signed in and signed out, and the swiping list of videos that starts from
 * one post. Signed-in actions are checked twice: on the screen once Wait.until sees it change, and
 * in the backend's tables read under a lock on its state. The helpers fromWeChat and swipingList
 * build the starting screens, and send finishes an input box the test has already opened.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/** A video post, opened alone (VideoDetailActivity) or in the swiping list, and what one does there. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /**
     * WeChat hands the app the mini-program message of a post (its id and type) as WeChat sends
     * it, through its SDK's channel, to the app's WXEntryActivity, which then runs.
     */
    private static WXEntryActivity fromWeChat(int id, int type) throws Exception {
        SignIn.installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        WXAppExtendObject post = new WXAppExtendObject();
        // extInfo carries the post as JSON text; for fromWeChat(3, 2) it reads {"id":3,"type":2}.
        post.extInfo = "{\"id\":" + id + ",\"type\":" + type + "}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(post);
        Bundle bundle = new Bundle();
        // The request is written into a Bundle the way the SDK's channel carries it, alongside the
        // token under wx_token_key.
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The args address the app's own package with a sendreq content naming the app id from
        // Config; send then starts the app's entry activity from a context of the WeChat package.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendreq?appid=" + Config.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app.createPackageContext("com.tencent.mm", 0), args);
        // Wait.started yields the Intent once the entry activity has been started, and setup runs
        // that activity so it reads the message.
        return Robolectric.buildActivity(WXEntryActivity.class, Wait.started(WXEntryActivity.class)).setup().get();
    }

    @Test
    public void aWeChatMessageOpensThePost_whereOneFollowsLikesCommentsRepliesSharesAndOpensTheCourse() throws Exception {
        // Signs in as the account whose id in the backend is 3, as the reply's uid below shows.
        SignIn.as("13800000003", "xh123456");
        WXEntryActivity wx = fromWeChat(3, 2);
        // The entry activity starts the video detail screen with id 3 taken from the message and
        // finishes itself.
        Intent opened = started(wx, VideoDetailActivity.class);
        assertEquals(3, opened.getIntExtra("id", 0));
        assertTrue(wx.isFinishing());

        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup().get();
        Wait.until("the post", () -> "函数图像怎么画".equals(text(video, R.id.tv_title)));
        assertEquals("描点、连线，看懂一次函数。", text(video, R.id.tv_content));
        assertEquals("初中数学：一元一次方程", text(video, R.id.tv_course_name));
        assertEquals("关注", text(video, R.id.tv_follow));

        // Like
        tap(video.findViewById(R.id.rl_heart));
        // The like raises post 3's count from 12 to 13 on screen and in the videos table; the
        // signed-out test below finds it still at 12.
        Wait.until("the like", () -> "13".equals(text(video, R.id.tv_heart_num)));
        synchronized (backend.state) {
            assertEquals(13, backend.state.find("videos", 3).get("hearts").getAsInt());
        }

        // The comments: a new one, and a reply to 小明's
        tap(video.findViewById(R.id.rl_comment));
        // Comments open in a dialog with its own list, and the existing comment must already be a
        // row there.
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        row(list, "终于看懂斜率了");
        // The dialog's comment field opens the input box that send fills; tapping an existing row
        // instead replies to that comment.
        tap(comments.findViewById(R.id.tv_comment));
        send("原来如此");
        row(list, "原来如此");
        tap(row(list, "终于看懂斜率了"));
        send("斜率就是倾斜程度");
        row(list, "斜率就是倾斜程度");
        assertEquals("共3条评论", ((TextView) comments.findViewById(R.id.tv_comment_num)).getText().toString());
        synchronized (backend.state) {
            // Taking the last row assumes where keeps rows in the order they were added, so the
            // reply, sent after the new comment, comes last.
            List<JsonObject> kept = backend.state.where("viewpoints", "vid", 3);
            JsonObject reply = kept.get(kept.size() - 1);
            assertEquals(6, reply.get("point_id").getAsInt());
            assertEquals(6, reply.get("reply_id").getAsInt());
            assertEquals(1, reply.get("to_uid").getAsInt());
            assertEquals(3, reply.get("uid").getAsInt());
        }
        // Closing the dialog must bring the screen's own counter to 3.
        comments.dismiss();
        Wait.until("the count", () -> "3".equals(text(video, R.id.tv_comment_num)));

        // Follow the author, then take it back through the confirmation (each reloads the post,
        // which sets its player up afresh: the next taps wait for that)
        Jzvd player = video.findViewById(R.id.jz_video);
        // The comparison uses != on the object, so any new data source counts as the reload, even
        // one holding the same address.
        JZDataSource loaded = player.jzDataSource;
        tap(video.findViewById(R.id.tv_follow));
        Wait.until("following", () -> "已关注".equals(text(video, R.id.tv_follow)));
        Wait.until("the post reloaded", () -> player.jzDataSource != loaded);
        JZDataSource followed = player.jzDataSource;
        synchronized (backend.state) {
            // The follow is stored as a vfollows row from user 3 to user 2.
            assertEquals(2, backend.state.where("vfollows", "user_id", 3).get(0).get("to_uid").getAsInt());
        }
        pause();
        // Unfollowing asks for confirmation first; 确定 confirms, and the vfollows row is removed.
        tap(video.findViewById(R.id.tv_follow));
        choose("确定");
        Wait.until("not following", () -> "关注".equals(text(video, R.id.tv_follow)));
        Wait.until("the post reloaded", () -> player.jzDataSource != followed);
        synchronized (backend.state) {
            assertTrue(backend.state.where("vfollows", "user_id", 3).isEmpty());
        }

        // Sharing to WeChat: Umeng's stand-in reports a failure
        tap(video.findViewById(R.id.rl_share));
        choose("微信");
        Wait.until("the share's answer", () -> "WEIXIN分享失败啦".equals(ShadowToast.getTextOfLatestToast()));

        tap(video.findViewById(R.id.rl_course));
        // The course row starts the recorded course screen for course 1.
        assertEquals(1, started(video, RecordCourseActivity.class).getIntExtra("id", 0));
    }

    /** Types into the comment box that is open, and sends it. */
    private static void send(String text) {
        // Uses the latest dialog, so it must follow the tap that opened the input box.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        tap(input.findViewById(R.id.tv_send));
    }

    @Test
    public void signedOut_likingFollowingAndCommentingOpenTheLogin_andSharingAsksForWeChat() {
        // No sign-in: like, follow and comment each start LoginActivity, and sharing only asks for
        // the WeChat client, since installWeChat is not called here.
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        Wait.until("the post", () -> "函数图像怎么画".equals(text(video, R.id.tv_title)));
        tap(video.findViewById(R.id.rl_heart));
        started(video, com.jaldabex.xuetianxia.ui.login.control.LoginActivity.class);
        tap(video.findViewById(R.id.tv_follow));
        started(video, com.jaldabex.xuetianxia.ui.login.control.LoginActivity.class);
        tap(video.findViewById(R.id.rl_comment));
        // The comment dialog itself opens when signed out; only its comment field asks for login.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment));
        started(video, com.jaldabex.xuetianxia.ui.login.control.LoginActivity.class);
        synchronized (backend.state) {
            // Post 3 still holds 12 hearts, so no signed-out tap reached the backend.
            assertEquals(12, backend.state.find("videos", 3).get("hearts").getAsInt());
        }
        tap(video.findViewById(R.id.rl_share));
        choose("微信");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The swiping list opened from 小明's video 2 by a signed-in student, once its four videos have come. */
    private static RecyclerView swipingList() {
        SignIn.student();
        VideoListDetailActivity videos = Robolectric.buildActivity(VideoListDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_video);
        // Waiting for all four videos makes sure positions 0 and 1 exist before the tests look at
        // them.
        Wait.until("the videos", () -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void theSwipingListStartsWithThePostTappedThenTheOtherVideos_whoseAuthorOneFollowsThere() {
        RecyclerView list = swipingList();
        // 小明's own video first, then every video, newest first
        assertTrue(shows(list.getChildAt(0), "三分钟学会解方程"));
        list.scrollToPosition(1);
        // scrollToPosition only requests a layout, so the test polls until position 1 has a view
        // holder showing the next video.
        Wait.until("the next video", () -> list.findViewHolderForAdapterPosition(1) != null
                && shows(list.findViewHolderForAdapterPosition(1).itemView, "每天一句英语"));
        TextView follow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_follow);
        // The student follows that video's author; after unfollowing through the confirmation,
        // user 1 is left with two vfollows rows.
        assertEquals("已关注", follow.getText().toString());
        tap(follow);
        choose("确定");
        Wait.until("not following", () -> "关注".contentEquals(follow.getText()));
        synchronized (backend.state) {
            assertEquals(2, backend.state.where("vfollows", "user_id", 1).size());
        }
    }

    @Test
    public void inTheSwipingList_theNextVideoComingInDoesNotStopTheOneWatched() {
        RecyclerView list = swipingList();
        Jzvd watched = list.getChildAt(0).findViewById(R.id.jz_video);
        // After setup, the first item's player must be the one Jzvd.CURRENT_JZVD holds.
        assertSame(watched, Jzvd.CURRENT_JZVD);
        // A drag begins: the next video is bound at the edge while the first is still watched
        list.scrollBy(0, 1);
        Wait.until("the next video bound", () -> list.findViewHolderForAdapterPosition(1) != null);
        assertSame(watched, Jzvd.CURRENT_JZVD);
    }
}
