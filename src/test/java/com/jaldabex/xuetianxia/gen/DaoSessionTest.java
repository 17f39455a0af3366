/*
 * Tests the greenDAO session that MainApplication holds. Private messages inserted through
 * PriMsgBeanDao are read back through MyPriMsgModel for the user whose id is in Session, and the
 * model's unread count and mark-all-read are checked. A SingleChatHistory row is also written and
 * read back. The second test feeds two JSON frames to the socket's received-message listener: both
 * must reach EventBus as MessageEvents, but only the private chat becomes a history row. Calls to
 * session.clear() empty the session's entity cache, so later reads come from the tables.
 */
package com.jaldabex.xuetianxia.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.PriMsgBean;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.ui.account.model.MyPriMsgModel;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.util.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The private-chat database the app opens at start: what is stored comes back from the tables. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void storesAndReadsBackPrivateMessagesAndChatRows() {
        // The signed-in id is 42; only the two rows owned by "xtx42" come back below, and the
        // "xtx7" row does not.
        Session.setInt("id", 42);
        DaoSession session = MainApplication.getInstance().getDaoSession();
        PriMsgBeanDao priDao = session.getPriMsgBeanDao();
        priDao.insert(new PriMsgBean("g43.png", "小红", "老师好", 1, 1000, "xtx42", "43", true));
        priDao.insert(new PriMsgBean("g44.png", "小明", "在吗", 2, 2000, "xtx42", "44", false));
        // Belongs to another owner, yet is the newest (3000) and unread, so it would lead the list
        // and raise the unread count if the owner were not matched.
        priDao.insert(new PriMsgBean("g42.png", "小刚", "别人的私信", 3, 3000, "xtx7", "42", true));
        session.clear(); // read from the tables, not from the session's cache

        // the private-message list: the signed-in user's, newest first
        MyPriMsgModel model = new MyPriMsgModel();
        List<PriMsgBean> mine = model.getPriMsgList();
        List<String> contents = new ArrayList<>();
        for (PriMsgBean m : mine) contents.add(m.getContent());
        // Newest first: msgTime 2000 (在吗) comes before 1000 (老师好).
        assertEquals(Arrays.asList("在吗", "老师好"), contents);
        // Index 1 is the older row, the first one inserted.
        PriMsgBean first = mine.get(1);
        assertEquals("小红", first.getUserName());
        assertEquals("g43.png", first.getGravater());
        assertEquals("43", first.getOtherId());
        assertEquals(1000, first.getMsgTime());
        assertTrue(first.getUnRead());

        // the unread count of the badge, before and after the list is read
        assertEquals(1, model.listUnReadSize());
        // The count was 1 because only 老师好 is unread among xtx42's rows; the xtx7 row is not
        // counted.
        model.updateAllRead();
        session.clear();
        assertEquals(0, model.listUnReadSize());
        // Key 3 is the third insert, the other owner's message; marking all read leaves it unread.
        assertTrue(priDao.load(3L).getUnRead());

        SingleChatHistory row = new SingleChatHistory();
        row.setMsgPosition(0);
        row.setSendType(1);
        row.setMsgType(0);
        row.setSendTime("2018-08-03 18:08:23");
        row.setSendName("小红");
        row.setSendId(43);
        row.setTargetId("42");
        row.setSendGravatar("g43.png");
        row.setMessage("老师好");
        row.setExtraInfo("");
        // The session picks the DAO from the entity's class, here the SingleChatHistory table.
        session.insert(row);
        session.clear();

        List<SingleChatHistory> rows = session.getSingleChatHistoryDao().queryBuilder().list();
        assertEquals(1, rows.size());
        SingleChatHistory back = rows.get(0);
        // The id is assigned on insert.
        assertNotNull(back.getId());
        assertEquals(1, back.getSendType());
        assertEquals("2018-08-03 18:08:23", back.getSendTime());
        assertEquals("小红", back.getSendName());
        assertEquals(43, back.getSendId());
        assertEquals("42", back.getTargetId());
        assertEquals("g43.png", back.getSendGravatar());
        assertEquals("老师好", back.getMessage());
    }

    @Test
    public void aPrivateMessageFromTheSocketIsStoredAndHandedToTheScreens() {
        Session.setInt("id", 42);
        Events subscriber = new Events();
        List<MessageEvent> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            WebSocket socket = MainApplication.getInstance().getSocket();
            // A private "chat" frame from 43 to 42; the sender's name and gravatar sit under
            // payload.ext.weichat.
            socket.onMessgaeReceivedListener.call("{\"chat_type\":\"chat\",\"from\":\"43\",\"to\":\"42\","
                    + "\"send_at\":\"2018-08-03 18:08:23\",\"payload\":{\"msg\":\"老师好\",\"msg_type\":\"txt\","
                    + "\"ext\":{\"target_id\":\"42\",\"weichat\":{\"user_id\":43,\"user\":{\"name\":\"小红\",\"gravatar\":\"g43.png\"}}}}}");
            // A livechat system join frame; it must become an event without being stored.
            socket.onMessgaeReceivedListener.call("{\"chat_type\":\"livechat\",\"from\":43,\"to\":\"9\","
                    + "\"payload\":{\"msg_type\":\"l.sys.join\",\"ext\":{\"id\":43,\"name\":\"小红\"}}}");
        } finally {
            // Unregistering in finally keeps a failing listener call from leaving the subscriber
            // on the default bus.
            EventBus.getDefault().unregister(subscriber);
        }

        // Events arrive in frame order: "chat", then "join_room".
        assertEquals(2, events.size());
        assertEquals("chat", events.get(0).name);
        assertEquals("join_room", events.get(1).name);
        List<SingleChatHistory> rows = MainApplication.getInstance().getDaoSession()
                .getSingleChatHistoryDao().queryBuilder().list();
        // Only the chat frame was stored.
        assertEquals(1, rows.size());
        assertEquals(43, rows.get(0).getSendId());
        assertEquals("42", rows.get(0).getTargetId());
        assertEquals("老师好", rows.get(0).getMessage());
        assertEquals("小红", rows.get(0).getSendName());
    }

    public static class Events {
        /**
         * Holds each MessageEvent posted while registered, in order.
         */
        final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            events.add(e);
        }
    }
}
