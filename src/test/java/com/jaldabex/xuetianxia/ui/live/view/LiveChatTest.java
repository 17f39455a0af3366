/*
 * Checks a live room's chat both in the app and on extra socket.io clients that sign in as other
 * users. phone connects one such client over websocket with a token from the backend, joins it to
 * a room and collects every "message" event into the caller's list. say and emit send events and
 * block until the server acks them. In the app, chat opens the 互动 tab, and shows and send read and
 * write its list and input. The network is set to Wi-Fi before each test, and every socket and
 * activity is closed after it.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static com.jaldabex.xuetianxia.Screens.toast;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.XIAOHONG_PASSWORD;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.controller;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.network;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.own;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.ready;
import static com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivityTest.stream;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/** The chat of a live room (ChatFragment, the 互动 tab), with other users' phones as plain socket.io clients. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    private Backend backend;
    /**
     * Holds each socket opened by phone, so hangUp can disconnect it after the test.
     */
    private final List<Socket> phones = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @After
    public void hangUp() {
        for (Socket s : phones) s.disconnect();
        LiveNewDetailActivityTest.closeAll();
    }

    /** A user's phone in a live room: what it receives lands in received. */
    private Socket phone(int userId, String room, List<String> received) throws Exception {
        IO.Options opts = new IO.Options();
        opts.path = "/websocket";
        // Straight to websocket: over polling, netty-socketio may take an event that comes right
        // after its connect packet before it has registered the socket.
        opts.transports = new String[]{"websocket"};
        synchronized (backend.state) {
            // The token comes from signing the user in on the backend, read under its lock.
            opts.query = "token=" + backend.state.signIn(backend.state.user(userId));
        }
        Socket s = IO.socket(Config.URL_CHAT, opts);
        phones.add(s);
        // The listener is registered before connect so no room message is missed; the socket's own
        // thread adds to received, which is why the tests pass thread-safe lists.
        s.on("message", args -> received.add(args[0].toString()));
        s.connect();
        Wait.until("the phone's connection", s::connected);
        // Joining waits for its ack, so anything said right after is delivered in the room.
        emit(s, "join_room", new JSONObject().put("room_id", room).put("chat_type", "livechat"));
        return s;
    }

    private static void say(Socket s, String room, String text) throws Exception {
        emit(s, "message", new JSONObject().put("to", room).put("msg", text).put("chat_type", "livechat").put("msg_type", "txt")
                .put("ext", new JSONObject().put("target_id", room)));
    }

    private static void emit(Socket s, String event, JSONObject data) {
        // The one-slot array lets the ack callback hand its first argument out of the lambda; the
        // wait ends only once that argument is non-null.
        Object[] ack = new Object[1];
        s.emit(event, data, (Ack) args -> ack[0] = args[0]);
        Wait.until("the ack of " + event, () -> ack[0] != null);
    }

    /** The 互动 tab, tapped. */
    private static View chat(LiveNewDetailActivity activity) {
        ViewGroup pages = activity.findViewById(R.id.viewPager);
        // The pager must hold more than one page before the 互动 tab is picked and its second child
        // is returned.
        Wait.until("the chat page", () -> pages.getChildCount() > 1);
        Views.tab(activity.findViewById(R.id.tabs), "互动");
        return pages.getChildAt(1);
    }

    /** Whether a row of the chat list shows this text, the list scrolled through. */
    private static boolean shows(View chat, String text) {
        RecyclerView list = chat.findViewById(R.id.rv_list);
        return Views.first(list, row -> find(row, text)) != null;
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        Views.tap(chat.findViewById(R.id.tv_send));
    }

    @Test
    public void theRoomsChatShowsAndMessagesGoBothWaysThroughTheServer() throws Exception {
        // Section 19 is marked started and the teacher, user 4, speaks in room 2 before 小红 opens
        // the page, so this message can only show up in the app through the room's history.
        stream(backend, 19, "started");
        List<String> teacherGot = new CopyOnWriteArrayList<>(), xiaomingGot = new CopyOnWriteArrayList<>();
        say(phone(4, "2", teacherGot), "2", "同学们好，马上开始");

        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        View chat = chat(activity);
        Wait.until("the room's history", () -> shows(chat, "同学们好，马上开始"));

        // 小明 comes in: he shows among the classmates
        Socket xiaoming = phone(1, "2", xiaomingGot);
        RecyclerView classmates = (RecyclerView) own(activity, R.id.rv_followed);
        // Once 小明 joins, the classmates list counts two.
        Wait.until("小明 among the classmates", () -> classmates.getAdapter().getItemCount() == 2);

        send(chat, "老师好");
        Wait.until("小红's message, acknowledged", () -> shows(chat, "老师好"));
        // A sent message clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());
        Wait.until("小红's message on the others' phones", () -> xiaomingGot.stream().anyMatch(m -> m.contains("老师好"))
                && teacherGot.stream().anyMatch(m -> m.contains("老师好")));
        JSONObject got = new JSONObject(xiaomingGot.stream().filter(m -> m.contains("老师好")).findFirst().get());
        // The copy on 小明's phone carries 小红's user id 3 in from, and her name under
        // payload.ext.weichat.user.
        assertEquals("3", got.getString("from"));
        assertEquals("小红", got.getJSONObject("payload").getJSONObject("ext").getJSONObject("weichat").getJSONObject("user").getString("name"));

        say(xiaoming, "2", "我也来了");
        Wait.until("小明's message in the app", () -> shows(chat, "我也来了"));
        synchronized (backend.state) {
            // Room 2 then holds three stored messages: the teacher's, 小红's and 小明's.
            assertEquals(3, backend.state.where("chat_messages", "to", "2").size());
        }
    }

    /** Turns the player to full screen and sends a bullet comment from its bar; returns the player's controls. */
    private static View bullet(LiveNewDetailActivity activity, String text) {
        // if_scale turns the player to full screen, whose controls have their own message field
        // and send button.
        Views.tap(own(activity, R.id.if_scale));
        View player = controller(activity);
        ((EditText) player.findViewById(R.id.et_message)).setText(text);
        Views.tap(player.findViewById(R.id.tv_send));
        return player;
    }

    @Test
    public void inFullScreen_aBulletCommentGoesToTheRoomAndIntoTheChat() throws Exception {
        stream(backend, 19, "started");
        List<String> teacherGot = new CopyOnWriteArrayList<>();
        phone(4, "2", teacherGot);
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        View player = bullet(activity, "讲得好");
        // A bullet comment reaches the room like a chat message, and it also shows in the 互动 tab
        // after leaving full screen.
        Wait.until("the bullet comment in the room", () -> teacherGot.stream().anyMatch(m -> m.contains("讲得好")));

        // Back from full screen, the 互动 tab shows it
        Views.tap(player.findViewById(R.id.back_btn));
        View chat = chat(activity);
        Wait.until("the bullet comment in the chat", () -> shows(chat, "讲得好"));
    }

    @Test
    public void aStudentWaitingBeforeTheStart_sendsABulletCommentOnceTheStreamStarts() throws Exception {
        List<String> teacherGot = new CopyOnWriteArrayList<>();
        phone(4, "2", teacherGot);
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        LiveNewDetailActivity activity = ready(backend, 4);
        // Before the stream starts the page shows a waiting player; the test keeps it so it can
        // detect its replacement.
        View waiting = controller(activity);

        // The teacher starts streaming while 小红 waits on the page: the section's play answer brings the live's player
        stream(backend, 19, "started");
        // The replacement player appears once section 19 is started while the page is open.
        Wait.until("the live's player", () -> controller(activity) != waiting);
        bullet(activity, "老师开始了");
        Wait.until("the bullet comment in the room", () -> teacherGot.stream().anyMatch(m -> m.contains("老师开始了")));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        stream(backend, 19, "started");
        SignIn.as(XIAOHONG, XIAOHONG_PASSWORD);
        View chat = chat(ready(backend, 4));
        // Whitespace-only text is refused with a toast, and nothing is stored for room 2.
        send(chat, "   ");
        toast("消息不能为空");
        synchronized (backend.state) {
            assertEquals(0, backend.state.where("chat_messages", "to", "2").size());
        }
    }

    @Test
    public void aFinishedLiveTakesNoMessages_andItsReplayShowsTheChatOfTheLive() throws Exception {
        // In section 22, room 4, 小红 (user 3) leaves two messages while it is live; then it is
        // finished, so the app refuses a new message with the ended toast.
        stream(backend, 22, "started");
        Socket xiaohong = phone(3, "4", new CopyOnWriteArrayList<>());
        say(xiaohong, "4", "这道题怎么做？");
        say(xiaohong, "4", "懂了，谢谢老师");
        stream(backend, 22, "finished");

        SignIn.student();
        LiveNewDetailActivity activity = ready(backend, 5);
        send(chat(activity), "还能问吗");
        toast("直播已结束不能发送弹幕了");
        activity.finish();

        // The replay is ready: its 互动 tab pages through the chat of the live
        synchronized (backend.state) {
            // With live_status 5, the reopened page shows the chat of the live in the 互动 tab, and
            // its input row is hidden.
            backend.state.find("sections", 22).addProperty("live_status", 5);
        }
        View replay = chat(ready(backend, 5));
        Wait.until("the chat of the live", () -> shows(replay, "这道题怎么做？") && shows(replay, "懂了，谢谢老师"));
        assertEquals(View.GONE, replay.findViewById(R.id.rl_input).getVisibility());
    }
}
