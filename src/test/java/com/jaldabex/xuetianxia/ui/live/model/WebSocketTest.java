/*
 * Drives the chat through the app's own WebSocket and a second socket.io client connected as user
 * 3, with both talking to the backend's chat server. Before each test, the test registers on the
 * default EventBus to collect the MessageEvents the app posts. After each test, it unregisters and
 * disconnects the second client. One test sends a private message from the signed-in student and
 * checks the ack, the delivery to the second client, the answer stored in the app's local table,
 * and the server's message count. The other joins a live room as a visitor and checks the join,
 * the room message, the stream status, the refused send and both chat histories.
 */
package com.jaldabex.xuetianxia.ui.live.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alrirel.xuetianxia_1v1.bean.LiveChatMsgListBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgReceiveBackBean;
import com.alrirel.xuetianxia_1v1.bean.SocketTxtMsgSendBackBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.HistoryChatBean;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.util.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import backend.ChatServer;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The chat through the app's socket (MainApplication's WebSocket and its routing) and a second
 * device: a plain socket.io client with another user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketTest {

    /**
     * Parses the ack and message JSON into the app's beans.
     */
    private static final Gson GSON = new Gson();
    private Backend backend;
    /**
     * The second device. It stays null until connectOther runs, which is why close checks it
     * before disconnecting.
     */
    private Socket other;
    /**
     * Socket and EventBus callbacks append to these lists while the test thread polls them. A
     * CopyOnWriteArrayList allows that without extra locking.
     */
    private final List<String> otherReceived = new CopyOnWriteArrayList<>();
    private final List<MessageEvent> appReceived = new CopyOnWriteArrayList<>();

    /** Before the app starts, so that Config reads the server's address. */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void seed() throws Exception {
        // Started again for each test. The returned instance's state is the one the tests lock.
        backend = Backend.start();
        // Registering lets on receive the app's MessageEvents. close unregisters, so a later test
        // does not leave this instance subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        if (other != null) other.disconnect();
    }

    @Subscribe
    public void on(MessageEvent event) {
        // EventBus calls this for each MessageEvent posted while the test is registered.
        appReceived.add(event);
    }

    /** Connects 小红's second device. */
    private void connectOther() throws Exception {
        IO.Options opts = new IO.Options();
        // The client uses the /websocket path, and its token query is a sign-in made for user 3
        // directly on the backend's state.
        opts.path = "/websocket";
        synchronized (backend.state) {
            opts.query = "token=" + backend.state.signIn(backend.state.user(3));
        }
        other = IO.socket(Config.URL_CHAT, opts);
        // Records the first argument of each message event as a string.
        other.on("message", args -> otherReceived.add(args[0].toString()));
        other.connect();
        Wait.until("the second device's connection", () -> other.connected());
    }

    private MessageEvent appEvent(String name) {
        // Waits until an event with this name has arrived, then returns the first one. Later
        // events with the same name are ignored.
        Wait.until("a " + name + " message in the app", () -> appReceived.stream().anyMatch(e -> name.equals(e.name)));
        return appReceived.stream().filter(e -> name.equals(e.name)).findFirst().get();
    }

    @Test
    public void aPrivateMessageIsAcknowledgedAndReachesTheTargetUsersSocket_andTheAnswerReachesTheApp() throws Exception {
        SignIn.student();
        connectOther();
        String[] ack = new String[1];
        // Sends as the signed-in student, with name, avatar and id read from Session, to user 3 as
        // a chat text message. The listener stores the ack.
        MainApplication.getInstance().getSocket().sendMessageToPerson(Session.getString("name"), Session.getString("gravatar"),
                Session.getInt("id"), "小红", "img/avatar/1.png", "3", "你好，小红", "chat", "txt", new Listener() {
                    @Override
                    public void sendTxtMsgCallBack(String callback) {
                        ack[0] = callback;
                    }
                });
        // Both the ack and the delivery must be in before either is parsed.
        Wait.until("the ack and the delivery", () -> ack[0] != null && !otherReceived.isEmpty());

        SocketTxtMsgSendBackBean sent = GSON.fromJson(ack[0], SocketTxtMsgSendBackBean.class);
        assertEquals("success", sent.getStatus());
        assertEquals("你好，小红", sent.getData().getPayload().getMsg());
        // The ack echoes the sender, user id 1, with that user's name.
        assertEquals(1, (int) sent.getData().getPayload().getExt().getWeichat().getUser_id());
        assertEquals("小明", sent.getData().getPayload().getExt().getWeichat().getUser().getName());
        assertEquals("3", sent.getData().getPayload().getExt().getTarget_id());
        SocketTxtMsgReceiveBackBean got = GSON.fromJson(otherReceived.get(0), SocketTxtMsgReceiveBackBean.class);
        assertEquals("1", got.getFrom());
        assertEquals("chat", got.getChat_type());
        assertEquals("你好，小红", got.getPayload().getMsg());
        // The sent copy and the delivered copy carry the same send_at.
        assertEquals(sent.getData().getSend_at(), got.getSend_at());

        // User 3 answers user 1 with target_id 1. The app stores the answer in its local
        // SingleChatHistory table, with sender 3 and that sender's name.
        JSONObject answer = new JSONObject().put("to", "1").put("msg", "收到").put("chat_type", "chat").put("msg_type", "txt")
                .put("ext", new JSONObject().put("target_id", "1"));
        other.emit("message", answer);
        appEvent("chat");
        List<SingleChatHistory> rows = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("收到", rows.get(0).getMessage());
        assertEquals(3, rows.get(0).getSendId());
        assertEquals("小红", rows.get(0).getSendName());
        synchronized (backend.state) {
            // The server holds two chat-type messages: the student's and the answer.
            assertEquals(2, backend.state.where("chat_messages", "chat_type", "chat").size());
        }
    }

    @Test
    public void aVisitorJoinsALiveRoomAndReceivesButCannotSend_andTheRoomsChatIsKeptForTheHistories() throws Exception {
        int room;
        JsonObject chatRoom = new JsonObject();
        chatRoom.addProperty("section_id", 7);
        synchronized (backend.state) {
            // The room is tied to section 7, the id later passed to getHistoryData.
            room = backend.state.insert("chat_rooms", chatRoom).get("id").getAsInt();
        }
        WebSocket app = MainApplication.getInstance().getSocket();
        // isJoinRoomSuccess is static, so it is reset first. Otherwise a true left over from an
        // earlier join would end the wait at once.
        WebSocket.isJoinRoomSuccess = false;
        app.joinChatRoom("" + room, "livechat");
        Wait.until("the join", () -> WebSocket.isJoinRoomSuccess);

        connectOther();
        other.emit("join_room", new JSONObject().put("room_id", "" + room).put("chat_type", "livechat"));
        // The app is told of the second client's join as a join_room event that names the room and
        // the joining user.
        JSONObject join = new JSONObject(appEvent("join_room").message);
        assertEquals("" + room, join.getString("to"));
        assertEquals("小红", join.getJSONObject("payload").getJSONObject("ext").getString("name"));

        other.emit("message", new JSONObject().put("to", "" + room).put("msg", "大家好").put("chat_type", "livechat")
                .put("msg_type", "txt").put("ext", new JSONObject().put("target_id", "" + room)));
        SocketTxtMsgReceiveBackBean got = GSON.fromJson(appEvent("livechat").message, SocketTxtMsgReceiveBackBean.class);
        assertEquals("3", got.getFrom());
        assertEquals("大家好", got.getPayload().getMsg());

        // Pushes a live_stream_status to the room. Its to field is the room id as a number.
        ChatServer.streamStatus(room, "started");
        JSONObject status = new JSONObject(appEvent("live_stream_status").message);
        assertEquals(room, status.getInt("to"));
        assertEquals("started", status.getJSONObject("payload").getJSONObject("ext").getString("status"));

        String[] ack = new String[1];
        // Sending with an empty name and avatar and id 0 acts as a visitor, and the ack's status
        // must not be success.
        app.sendMessageToGroup("", "", 0, "" + room, "我是游客", "livechat", "txt", new Listener() {
            @Override
            public void sendTxtMsgCallBack(String callback) {
                ack[0] = callback;
            }
        });
        Wait.until("the visitor's ack", () -> ack[0] != null);
        assertNotEquals("success", GSON.fromJson(ack[0], SocketTxtMsgSendBackBean.class).getStatus());

        // FetchLiveHistoryChat fills mHistoryChatBean asynchronously, so the field is polled. Only
        // the second client's message was kept, not the refused visitor's.
        FetchLiveHistoryChat record = new FetchLiveHistoryChat();
        record.getHistoryData(7);
        Wait.until("the saved chat", () -> record.mHistoryChatBean != null);
        assertEquals(1, record.mHistoryChatBean.getResult().size());
        HistoryChatBean.ResultBean saved = record.mHistoryChatBean.getResult().get(0);
        assertEquals("3", saved.getFrom());
        assertEquals("大家好", saved.getMsg());
        assertEquals("小红", saved.getExt().getWeichat().getUser().getName());
        assertEquals(got.getSend_at(), saved.getExt().getWeichat().getDate());
        // The live history is also read straight from the backend's endpoint for the room, with a
        // blocking OkHttp call.
        String live = new OkHttpClient().newCall(new Request.Builder().url(Config.LIVE_CHAT_HISTORY + "?room_id=" + room).build())
                .execute().body().string();
        LiveChatMsgListBean history = GSON.fromJson(live, LiveChatMsgListBean.class);
        assertEquals(1, history.getData().size());
        assertEquals("大家好", history.getData().get(0).getPayload().getMsg());
    }

    /** The app's send listener, for text. */
    private abstract static class Listener implements WebSocketSendListener {
        /**
         * The image, emoji and red-packet callbacks do nothing, so each test only supplies
         * sendTxtMsgCallBack.
         */
        @Override
        public void sendImgMsgCallBack(String callback) {
        }

        @Override
        public void sendEmojiMsgCallBack(String callback) {
        }

        @Override
        public void sendRedPacketMsgCallBack(String callback) {
        }
    }
}
