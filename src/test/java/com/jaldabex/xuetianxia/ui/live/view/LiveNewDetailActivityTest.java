package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.widget.player.LiveController;
import com.jaldabex.xuetianxia.widget.player.MediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.LiveApi;

/** A live course: the course, enrolment, the stream as it starts and ends, favourite, follow, share. */
@RunWith(RobolectricTestRunner.class)
public class LiveNewDetailActivityTest {

    /** 小红, who has bought the paid live course 4 (李老师; its next live section is 19, chat room 2). */
    static final String XIAOHONG = "13800000003", XIAOHONG_PASSWORD = "xh123456";

    /** The live screens a test opened, closed after it so that they hear no later test's room. */
    private static final List<ActivityController<LiveNewDetailActivity>> OPENED = new ArrayList<>();

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @After
    public void close() {
        closeAll();
    }

    /** Closes the app's chat socket and the live screens. */
    static void closeAll() {
        WebSocket.mSocket.disconnect();
        for (ActivityController<LiveNewDetailActivity> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    /** The phone's network, as the device reports it. */
    static void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Opens a live course with the Intent that the app's course taps build (EnterLiveOrVideoUtils). */
    static ActivityController<LiveNewDetailActivity> open(Backend backend, int courseId) {
        CourseBean course = new CourseBean();
        course.setId(courseId);
        course.set_live(1);
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveNewDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveNewDetailActivity> controller = Robolectric.buildActivity(LiveNewDetailActivity.class, intent);
        OPENED.add(controller);
        // A phone lays the screen out before the network answers: the stand-in holds its answers till then.
        synchronized (backend.state) {
            return controller.setup();
        }
    }

    /** The screen once the course, the enrolment and the section's play answer have arrived and the room is joined. */
    static LiveNewDetailActivity ready(Backend backend, int courseId) {
        // The phone's chat socket has connected by the time its user opens a course. (Over polling,
        // netty-socketio may take an event that comes right after its connect packet before it has
        // registered the socket.)
        Wait.until("the chat socket", WebSocket.mSocket::connected);
        WebSocket.isJoinRoomSuccess = false;
        LiveNewDetailActivity activity = open(backend, courseId).get();
        Wait.until("the course's player", () -> controller(activity) != null);
        Wait.until("the course's room", () -> WebSocket.isJoinRoomSuccess);
        return activity;
    }

    /**
     * The player's controls on top, once the section's play answer has arrived (the screen lays a
     * new one over the video for each play answer; a finger reaches the last).
     */
    static View controller(LiveNewDetailActivity activity) {
        ViewGroup video = activity.findViewById(R.id.video_layout);
        for (int i = video.getChildCount() - 1; i >= 0; i--) {
            if (video.getChildAt(i) instanceof LiveController || video.getChildAt(i) instanceof MediaController) return video.getChildAt(i);
        }
        return null;
    }

    /** The teacher's stream of a section changes, as the streaming service reports it to the stand-in. */
    static void stream(Backend backend, int sectionId, String status) {
        synchronized (backend.state) {
            LiveApi.stream(backend.state, sectionId, status);
        }
    }

    /** A view of the screen itself, not of the player's controls (which reuse some ids). */
    static View own(Activity activity, int id) {
        return own(activity.findViewById(android.R.id.content), id);
    }

    private static View own(View view, int id) {
        if (view.getId() == id) return view;
        if (view.getId() == R.id.video_layout || !(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = own(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) own(activity, id)).getText().toString();
    }

    /** The latest dialog, once it shows this text. */
    static Dialog dialog(String text) {
        Wait.until("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private List<JsonObject> rows(String table, String field, Object value) {
        synchronized (backend.state) {
            return backend.state.where(table, field, value);
        }
    }

    private static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void aBuyerWaitsForTheLiveThenWatchesItsStreamUntilItEnds() {
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        assertEquals("高考英语直播冲刺班", text(activity, R.id.tv_course_name));
        assertEquals("1人已报名", text(activity, R.id.tv_join));
        assertEquals("李老师", text(activity, R.id.tv_name));
        Wait.until("the classmates", () -> count(activity, R.id.rv_followed) == 1);

        // Before the live: the cover says so
        Views.tap(activity.findViewById(R.id.if_live));
        toast("直播正在准备中！");

        // The teacher starts streaming: the player plays the section's stream
        String rtmp = System.getProperty("xtx.red").replace("http", "rtmp") + "/live/2";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rtmp), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        stream(backend, 19, "started");
        PLVideoTextureView player = activity.findViewById(R.id.videoView);
        Wait.until("the stream playing", () -> player.isPlaying() && player.getDuration() == 3_600_000);
        assertEquals("直播中", text(activity, R.id.tv_live_time));
        assertEquals(View.GONE, activity.findViewById(R.id.if_live).getVisibility());

        // It ends: the screen says so, and 离开 leaves it
        stream(backend, 19, "finished");
        Views.tap(find(dialog("直播已经结束啦").getWindow().getDecorView(), "离开"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joiningAFreeLiveAndCancellingIt() {
        SignIn.student();
        LiveNewDetailActivity activity = ready(backend, 5);
        assertEquals("免 费", text(activity, R.id.tv_rel_Price));

        Views.tap(activity.findViewById(R.id.tv_join));
        toast("已报名");
        assertEquals("1人已报名", text(activity, R.id.tv_join));
        JsonObject trade = rows("trades", "course_id", 5).get(0);
        assertEquals(1, trade.get("user_id").getAsInt());
        assertEquals(2, trade.get("trade_status").getAsInt());
        assertEquals(1, rows("trades", "course_id", 5).size());

        Views.tap(activity.findViewById(R.id.tv_join));
        toast("取消报名成功");
        assertEquals("立即报名", text(activity, R.id.tv_join));
        assertTrue(rows("trades", "course_id", 5).isEmpty());
    }

    @Test
    public void favouriteTheCourseFollowItsTeacherAndShareIt() {
        SignIn.student();
        LiveNewDetailActivity activity = ready(backend, 4);

        Views.tap(activity.findViewById(R.id.ll_follow_course));
        toast("收藏课程成功");
        assertEquals("1人", text(activity, R.id.tv_follow_course));
        assertEquals(4, rows("favorites", "type", "course").stream().filter(f -> f.get("user_id").getAsInt() == 1)
                .findFirst().get().get("target_id").getAsInt());
        Views.tap(activity.findViewById(R.id.ll_follow_course));
        toast("取消收藏成功");
        assertEquals("收 藏", text(activity, R.id.tv_follow_course));

        // Once the app knows that 小明 doesn't follow 李老师, it schedules its prompt to follow him
        Wait.until("the teacher's follow status", () -> activity.mHandler.hasMessages(3));
        Views.tap(own(activity, R.id.tv_follow_teacher));
        toast("关注成功");
        assertEquals("1粉丝", text(activity, R.id.tv_num));
        assertEquals(View.GONE, own(activity, R.id.tv_follow_teacher).getVisibility());
        JsonObject follow = rows("favorites", "user_id", 1).stream().filter(f -> "user".equals(f.get("type").getAsString())).findFirst().get();
        assertEquals(4, follow.get("target_id").getAsInt());

        // Share from the 互动 tab: WeChat is on the phone, Umeng's stand-in has no platform to share to
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Views.tab(activity.findViewById(R.id.tabs), "互动");
        View chat = ((ViewGroup) activity.findViewById(R.id.viewPager)).getChildAt(1);
        Views.tap(chat.findViewById(R.id.btn_share));
        Views.tap(chat.findViewById(R.id.iv_wechat));
        toast("WEIXIN分享失败啦");
    }

    @Test
    public void signedOut_joiningAsksToSignIn() {
        LiveNewDetailActivity activity = open(backend, 4).get();
        Wait.until("the course", () -> "高考英语直播冲刺班".equals(text(activity, R.id.tv_course_name)));
        Wait.until("the join button", () -> shadowOf((View) activity.findViewById(R.id.tv_join)).getOnClickListener() != null);
        Views.tap(activity.findViewById(R.id.tv_join));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("check_login", false));
        assertTrue(rows("trades", "user_id", 1).stream().noneMatch(t -> t.get("course_id").getAsInt() == 4));
    }

    @Test
    public void notEnrolled_aPaidLiveAsksForPaymentAndTheStreamIsRefused() {
        SignIn.student();
        LiveNewDetailActivity activity = ready(backend, 4);
        Views.tap(activity.findViewById(R.id.tv_join));
        Views.tap(find(dialog("报名课程《高考英语直播冲刺班》需要支付￥149.0").getWindow().getDecorView(), "立即支付"));
        Wait.until("the buy screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && BuyCourseActivity.class.getName().equals(next.getComponent().getClassName());
        });
        JsonObject trade = rows("trades", "user_id", 1).stream().filter(t -> t.get("course_id").getAsInt() == 4).findFirst().get();
        assertEquals(1, trade.get("trade_status").getAsInt());

        // 小红's enrolment is refunded on the server while her screen is open: when the live starts, it refuses her
        activity.finish();
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        ready(backend, 4);
        synchronized (backend.state) {
            backend.state.table("trades").remove(backend.state.find("trades", 4));
        }
        stream(backend, 19, "started");
        toast("请报名后观看直播！");
    }

    @Test
    public void onAMobileNetworkThePlayerWaitsForTheUser() {
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        ready(backend, 4);
        toast("当前为移动网络,建议您切换到wifi环境,点击开始按钮继续播放");
    }

    @Test
    public void anUnknownCourseOpensThe404Page() {
        LiveNewDetailActivity activity = open(backend, 99).get();
        Wait.until("the 404 page", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Response404Activity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Leaving the page and coming back before the live info has arrived keeps it open; it then shows the course. */
    @Test
    public void leavingAndComingBackBeforeTheCourseArrives_thePageStaysAndShowsIt() {
        SignIn.student();
        ActivityController<LiveNewDetailActivity> controller;
        synchronized (backend.state) {
            controller = open(backend, 4);
            controller.pause().stop().restart().start().resume();
        }
        LiveNewDetailActivity activity = controller.get();
        Wait.until("the course", () -> "高考英语直播冲刺班".equals(text(activity, R.id.tv_course_name)));
        assertEquals("李老师", text(activity, R.id.tv_name));
    }
}
