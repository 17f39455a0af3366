/*
 * Plays a live class from the teacher's side against a fresh Backend, with 小红 connected as a plain
 * socket.io client in room 4. Before each test the camera, storage and audio permissions are
 * granted and she posts one message, so the push screen has chat to show. myLives opens the
 * teacher's live list, and list switches its pager to a tab and returns that page's list.
 * broadcast goes from the coming row through the push screen to the camera screen. liveStatus
 * reads section 22's live_status, which the tests check after each step.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.jinshan.CameraActivity;
import com.jaldabex.xuetianxia.ui.home.Screens;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherPushFlowActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * A live class from the teacher's side: 我的直播's coming and past lives, the push screen with
 * the room's chat, the camera screen, and its end; the streamer's stand-in fails to publish.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseActivityTest {

    private Backend backend;
    /** 小红's phone in the live room of 周末数学答疑直播 (room 4). */
    private Socket student;
    /**
     * Every message 小红's socket receives; a copy-on-write list, since the socket thread adds to it
     * while the tests read it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        IO.Options opts = new IO.Options();
        opts.path = "/websocket";
        synchronized (backend.state) {
            // Signs in user 3 on the backend to get the socket's token.
            opts.query = "token=" + backend.state.signIn(backend.state.user(3));
        }
        student = IO.socket(Config.URL_CHAT, opts);
        student.on("message", args -> heard.add(args[0].toString()));
        student.connect();
        Wait.until("小红's connection", student::connected);
        // The join is not acked here; say instead waits until its message appears in the server's
        // chat_messages table.
        student.emit("join_room", new JSONObject().put("room_id", "4").put("chat_type", "livechat"));
        say("老师好，等您开播");
    }

    @After
    public void leave() {
        student.disconnect();
    }

    private void say(String words) throws Exception {
        int before = heard.size();
        student.emit("message", new JSONObject().put("to", "4").put("msg", words).put("chat_type", "livechat")
                .put("msg_type", "txt").put("ext", new JSONObject().put("target_id", "4")));
        // Done once any stored chat message contains the words, read under the backend's lock.
        Wait.until("the room's message", () -> {
            synchronized (backend.state) {
                return backend.state.table("chat_messages").stream().anyMatch(m -> m.toString().contains(words));
            }
        });
    }

    private int liveStatus() {
        synchronized (backend.state) {
            return backend.state.find("sections", 22).get("live_status").getAsInt();
        }
    }

    private static RecyclerView list(LiveCourseActivity live, int tab) {
        ViewPager pager = live.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab, false);
        return (RecyclerView) pager.getChildAt(tab).findViewById(R.id.gallery);
    }

    /** 我的 → 我的直播 (teacher) → the coming live's row. */
    private ActivityController<LiveCourseActivity> myLives() {
        // Opens the teacher tab, taps rl_my_note and builds the LiveCourseActivity it starts; the
        // controller is returned so a test can cycle its lifecycle.
        Intent intent = TeacherMode.open().tap(R.id.rl_my_note, LiveCourseActivity.class);
        return Robolectric.buildActivity(LiveCourseActivity.class, intent).setup();
    }

    /** The coming live's row → the push screen with its upstream address → 开播 → the camera screen. */
    private CameraActivity broadcast(LiveCourseActivity live) {
        Views.tap(Screens.row(list(live, 0), "周末数学答疑直播"));
        Intent push = Wait.started(TeacherPushFlowActivity.class);
        assertTrue(push.getStringExtra("pushUrl").startsWith("rtmp://"));
        assertEquals(5, push.getIntExtra("courseId", 0));
        TeacherPushFlowActivity flow = Robolectric.buildActivity(TeacherPushFlowActivity.class, push).setup().get();
        Wait.until("the course's name", () -> "周末数学答疑直播".equals(text(flow.getWindow().getDecorView(), R.id.tv_course_name)));
        View danmaku = flow.findViewById(R.id.fl_danmaku);
        // The message 小红 posted before the test shows as history with a full-width colon, while
        // the one said live below shows as "小红: "; each form is matched exactly.
        Wait.until("the room's chat so far", () -> TeacherMode.shows(danmaku, "小红：老师好，等您开播"));
        // the room tells of the teacher's joining once the server has him in it
        Wait.until("the teacher in the room", () -> heard.stream().anyMatch(m -> m.contains("加入直播间") && m.contains("王老师")));
        // say throws checked exceptions that this method doesn't declare, so they are rethrown as
        // AssertionError and fail the test.
        try {
            say("来了来了");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Wait.until("a student's message", () -> TeacherMode.shows(danmaku, "小红: 来了来了"));
        // iv_play finishes the push screen and starts CameraActivity, which is built and returned.
        Views.tap(flow.findViewById(R.id.iv_play));
        assertTrue(flow.isFinishing());
        return Robolectric.buildActivity(CameraActivity.class, Wait.started(CameraActivity.class)).setup().get();
    }

    @Test
    public void streamsTheComingLive_withItsRoomsChat_andEndsIt() {
        ActivityController<LiveCourseActivity> controller = myLives();
        LiveCourseActivity live = controller.get();
        // Before broadcasting, the tabs count one coming live, shown as 已就绪, and no past ones.
        Wait.until("the coming lives' count", () -> TeacherMode.shows(live.findViewById(R.id.tab_layout), "待直播(1)"));
        Screens.row(list(live, 0), "已就绪");
        list(live, 1);
        Wait.until("the past lives' count", () -> TeacherMode.shows(live.findViewById(R.id.tab_layout), "已直播(0)"));
        CameraActivity camera = broadcast(live);
        // Starting the stream sets live_status to 2 and sends the room a message with status
        // "started".
        assertEquals(2, liveStatus());
        Wait.until("the room hears the stream start", () -> heard.stream().anyMatch(m -> m.contains("\"status\":\"started\"")));
        assertEquals("王老师", text(camera.getWindow().getDecorView(), R.id.tv_name));

        Views.tap(camera.findViewById(R.id.if_close));
        // Closing goes through a confirm dialog and then to TeacherLiveEndActivity; it sets
        // live_status to 3 and sends a "finished" message to the room.
        Dialogs.tap("关闭直播");
        Intent end = Wait.started(TeacherLiveEndActivity.class);
        assertTrue(camera.isFinishing());
        assertEquals(3, liveStatus());
        Wait.until("the room hears the end", () -> heard.stream().anyMatch(m -> m.contains("\"status\":\"finished\"")));
        TeacherLiveEndActivity ended = Robolectric.buildActivity(TeacherLiveEndActivity.class, end).setup().get();
        Views.tap(ended.findViewById(R.id.tv_close));
        assertTrue(ended.isFinishing());

        // Cycling the controller through stop and restart makes the list reload: the live moves to
        // the past tab as 转码中, and the counts become 1 past and 0 coming.
        controller.pause().stop().restart().start().resume();
        Screens.row(list(live, 1), "转码中");
        Wait.until("the live among the past ones", () -> TeacherMode.shows(live.findViewById(R.id.tab_layout), "已直播(1)")
                && TeacherMode.shows(live.findViewById(R.id.tab_layout), "待直播(0)"));
    }

    @Test
    public void thePublishFailureShows_andClosingLeavesTheSectionUnfinished() {
        CameraActivity camera = broadcast(myLives().get());
        // Five idle seconds let the failed publish show up as a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        toast("推流失败,请重新进入直播间");
        int dialogs = ShadowDialog.getShownDialogs().size();
        Views.tap(camera.findViewById(R.id.if_close));
        assertTrue(camera.isFinishing());
        // Closing after the failure shows no new dialog and starts no activity, and live_status
        // stays at 2.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertEquals(2, liveStatus());
    }

    @Test
    public void aLiveUnderReviewCannotStart() {
        synchronized (backend.state) {
            // With live_status 0 the row reads 未就绪 and a tap only toasts, leaving the status
            // unchanged.
            backend.state.find("sections", 22).addProperty("live_status", 0);
        }
        LiveCourseActivity live = myLives().get();
        Views.tap(Screens.row(list(live, 0), "未就绪"));
        toast("审核中,请稍后");
        assertEquals(0, liveStatus());
    }
}
