package com.jaldabex.xuetianxia.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.beans.PriMsgBean;
import com.jaldabex.xuetianxia.beans.SingleChatHistory;
import com.jaldabex.xuetianxia.util.Session;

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
        Session.setInt("id", 42);
        DaoSession session = MainApplication.getInstance().getDaoSession();
        PriMsgBeanDao priDao = session.getPriMsgBeanDao();
        priDao.insert(new PriMsgBean("g43.png", "小红", "老师好", 1, 1000, "xtx42", "43", true));
        priDao.insert(new PriMsgBean("g44.png", "小明", "在吗", 2, 2000, "xtx42", "44", false));
        priDao.insert(new PriMsgBean("g42.png", "小刚", "别人的私信", 3, 3000, "xtx7", "42", true));
        session.clear(); // read from the tables, not from the session's cache

        // as MyPriMsgModel lists them: the signed-in user's, newest first
        List<PriMsgBean> mine = priDao.queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .orderDesc(PriMsgBeanDao.Properties.MsgTime)
                .build().list();
        List<String> contents = new ArrayList<>();
        for (PriMsgBean m : mine) contents.add(m.getContent());
        assertEquals(Arrays.asList("在吗", "老师好"), contents);
        PriMsgBean first = mine.get(1);
        assertEquals("小红", first.getUserName());
        assertEquals("g43.png", first.getGravater());
        assertEquals("43", first.getOtherId());
        assertEquals(1000, first.getMsgTime());
        assertTrue(first.getUnRead());

        // as MeTab counts the unread ones, before and after one is read
        assertEquals(1, unread(priDao));
        first.setUnRead(false);
        priDao.update(first);
        session.clear();
        assertEquals(0, unread(priDao));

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
        session.insert(row);
        session.clear();

        List<SingleChatHistory> rows = session.getSingleChatHistoryDao().queryBuilder().list();
        assertEquals(1, rows.size());
        SingleChatHistory back = rows.get(0);
        assertNotNull(back.getId());
        assertEquals(1, back.getSendType());
        assertEquals("2018-08-03 18:08:23", back.getSendTime());
        assertEquals("小红", back.getSendName());
        assertEquals(43, back.getSendId());
        assertEquals("42", back.getTargetId());
        assertEquals("g43.png", back.getSendGravatar());
        assertEquals("老师好", back.getMessage());
    }

    private static int unread(PriMsgBeanDao dao) {
        return dao.queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .where(PriMsgBeanDao.Properties.UnRead.eq(true))
                .build().list().size();
    }
}
