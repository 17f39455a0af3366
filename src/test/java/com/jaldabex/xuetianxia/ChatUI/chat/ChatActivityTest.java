/*
 * These Robolectric tests drive the app's screens against a Backend that is started fresh before
 * each test. They sign in as a student and follow private chats from end to end: what the chat
 * shows, what the server stores, what another socket receives and what the phone's database keeps.
 * A second user's phone is a socket.io client that connects with her own sign-in token. Messages
 * it receives collect in a CopyOnWriteArrayList, because its callbacks add to the list while the
 * test thread reads it.
 */
package com.jaldabex.xuetianxia.ChatUI.chat;

import static com.jaldabex.xuetianxia.Screens.row;
import static com.jaldabex.xuetianxia.Screens.shown;
import static com.jaldabex.xuetianxia.Screens.tap;
import static com.jaldabex.xuetianxia.Screens.text;
import static com.jaldabex.xuetianxia.Views.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.MainScreen;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Screens;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.ui.account.view.MyMessageActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Private messages: 发私信 on a profile, the chat, and 我的 → 消息 → 私聊. 小红 answers from a device of her own. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Backend backend;
    /**
     * Null unless herPhone ran, so close disconnects only in tests that connected her.
     */
    private Socket hers;
    private final List<String> herMessages = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void close() {
        if (hers != null) hers.disconnect();
    }

    /** 小红's phone, signed in, on the chat server. */
    private void herPhone() throws Exception {
        IO.Options opts = new IO.Options();
        opts.path = "/websocket";
        // Sign-in and the reads of backend.state run while holding its lock, the same lock the
        // assertions below take.
        synchronized (backend.state) {
            // User 3 is 小红: later checks find her as the message's "to", the profile's user_id and
            // the conversation target.
            opts.query = "token=" + backend.state.signIn(backend.state.user(3));
        }
        hers = IO.socket(com.jaldabex.xuetianxia.api.Config.URL_CHAT, opts);
        hers.on("message", args -> herMessages.add(args[0].toString()));
        hers.connect();
        // Waits for the connection so that the messages sent afterwards reach her socket.
        Wait.until("her phone's connection", () -> hers.connected());
    }

    /**
     * Sets the words and taps send; the callers treat the input box becoming empty as the sign
     * that the message was acknowledged.
     */
    private static void send(ChatActivity chat, String words) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(words);
        Views.tap(chat.findViewById(R.id.tv_send));
    }

    /** A teacher's page, as a work's avatar opens it, and the chat that its 发消息 opens (with the history kept on the phone). */
    private ChatActivity teacherChat(int teacherId, String name) {
        // The teacher page opens the chat as a started activity, so the chat is then built from
        // the intent that Wait.started returns.
        TeacherHomeActivity home = Screens.open(backend, TeacherHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherHomeActivity.class).putExtra("teacher_id", teacherId));
        Wait.until(name + "'s page", () -> name.equals(text(home, R.id.tv_teacher_name)));
        Views.tap(home.findViewById(R.id.tv_send_message));
        return Robolectric.buildActivity(ChatActivity.class, Wait.started(ChatActivity.class)).setup().get();
    }

    /** Two conversations the user started one after the other: the earlier one still shows in its chat, and 私聊 lists both. */
    @Test
    public void twoConversationsTheUserStarted_theEarlierStillShowsInItsChat_andThePrivateListHoldsBoth() {
        SignIn.student();
        // Teacher ids 2 and 4 are two separate conversations; each one waits for its
        // acknowledgement before the next starts.
        ChatActivity toWang = teacherChat(2, "王老师");
        send(toWang, "你好");
        Wait.until("the acknowledged message", () -> text(toWang, R.id.et_message).isEmpty());
        ChatActivity toLi = teacherChat(4, "李老师");
        send(toLi, "嗨");
        Wait.until("the acknowledged message", () -> text(toLi, R.id.et_message).isEmpty());

        // Reopening 王老师's chat must load only that conversation's history: 你好 shows there and 嗨
        // from the other chat does not.
        ChatActivity again = teacherChat(2, "王老师");
        shown(again, "你好");
        assertNull(Screens.find(again.getWindow().getDecorView(), "嗨"));

        // From the 我的 tab, the 消息 row opens the message list, which the test builds from the
        // started intent.
        Views.tap(MainScreen.meTab(MainScreen.start().get()).getView().findViewById(R.id.rl_msg));
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, Wait.started(MyMessageActivity.class)).setup().get();
        tab(messages.findViewById(R.id.tl_tab), "私聊");
        row(messages, "你好");
        row(messages, "嗨");
    }

    @Test
    public void aMessageToAStudentIsAcknowledgedShownKeptAndDelivered_herAnswerShowsInTheChatAndTheList() throws Exception {
        SignIn.student();
        herPhone();
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("user_id", 3)).setup().get();
        Wait.until("小红's profile", () -> "小红".equals(text(home, R.id.tv_user_name)));
        Views.tap(home.findViewById(R.id.tv_send_message));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Wait.started(ChatActivity.class)).setup().get();
        assertEquals("小红", text(chat, R.id.include_tv_title));

        // A message of spaces alone is refused with a toast and is not sent.
        send(chat, "  ");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        send(chat, "你好，小红");
        Wait.until("the acknowledged message", () -> text(chat, R.id.et_message).isEmpty());
        shown(chat, "你好，小红");
        Wait.until("the delivery to her phone", () -> !herMessages.isEmpty());
        JSONObject got = new JSONObject(herMessages.get(0));
        // The sender is "1", the signed-in student, and the words arrive in payload.msg.
        assertEquals("1", got.getString("from"));
        assertEquals("你好，小红", got.getJSONObject("payload").getString("msg"));
        synchronized (backend.state) {
            // The server keeps the message in chat_messages, addressed to "3".
            JsonObject kept = backend.state.where("chat_messages", "chat_type", "chat").get(0);
            assertEquals("3", kept.get("to").getAsString());
            assertEquals("你好，小红", kept.getAsJsonObject("payload").get("msg").getAsString());
        }

        // Her answer goes to user 1, with ext.target_id set to the student as well.
        hers.emit("message", new JSONObject().put("to", "1").put("msg", "收到，谢谢").put("chat_type", "chat").put("msg_type", "txt")
                .put("ext", new JSONObject().put("target_id", "1")));
        shown(chat, "收到，谢谢");
        // The phone's history holds two rows in order: the message sent to target "3", then her
        // answer with send id 3.
        List<SingleChatHistory> kept = MainApplication.getInstance().getDaoSession().getSingleChatHistoryDao().loadAll();
        assertEquals(2, kept.size());
        assertEquals("3", kept.get(0).getTargetId());
        assertEquals(3, kept.get(1).getSendId());

        Views.tap(MainScreen.meTab(MainScreen.start().get()).getView().findViewById(R.id.rl_msg));
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, Wait.started(MyMessageActivity.class)).setup().get();
        tab(messages.findViewById(R.id.tl_tab), "私聊");
        // 私聊 lists one row per conversation, showing the latest message and the sender's name; the
        // earlier 你好，小红 is not listed separately.
        assertEquals("小红", text(row(messages, "收到，谢谢"), R.id.tv_msg_from));
        assertNull("one conversation", Screens.find(messages.getWindow().getDecorView(), "你好，小红"));
        // Tapping the row opens the chat with target "3", and that chat loads both messages from
        // the kept history.
        tap(messages, "收到，谢谢", R.id.rl_msg);
        Intent conversation = Wait.started(ChatActivity.class);
        assertEquals("3", conversation.getStringExtra("target"));
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, conversation).setup().get();
        shown(again, "你好，小红");
        shown(again, "收到，谢谢");
    }
}
