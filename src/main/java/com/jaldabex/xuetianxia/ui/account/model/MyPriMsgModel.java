/*
 * Reads and updates private messages stored in the local greenDAO database for the signed-in user.
 * That user's rows are matched by an EaseId of xtx followed by the session's id. The code lists
 * those messages newest first, counts the unread ones, and marks them read one row at a time.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.PriMsgBean;
import com.jaldabex.xuetianxia.gen.PriMsgBeanDao;
import com.jaldabex.xuetianxia.util.Session;

import java.util.List;

public class MyPriMsgModel extends BaseModel {
    private PriMsgBeanDao mPriMsgBeanDao;

    /**
     * Selects each distinct UserName column value from the PRI_MSG_BEAN table.
     */
    private static final String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + PriMsgBeanDao.Properties.UserName.columnName
            + " FROM " + "PRI_MSG_BEAN";

    public MyPriMsgModel() {
        // The DAO is taken once per instance from the application's DaoSession.
        mPriMsgBeanDao = MainApplication.getInstance().getDaoSession().getPriMsgBeanDao();
    }

    public List<PriMsgBean> getPriMsgList() {
        return findDate();
    }

    private List<PriMsgBean> findDate() {
        return mPriMsgBeanDao.queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .orderDesc(PriMsgBeanDao.Properties.MsgTime)
                .build()
                .list();
    }

    public void updateUnRead(PriMsgBean mMsg) { //根据单个对象来更新
        mPriMsgBeanDao.update(mMsg);
    }

    public void updateAllRead() { // 查出所有未读消息置为已读
        // The two where calls combine with AND, so only this user's unread rows are loaded and
        // then written back individually.
        List<PriMsgBean> list = mPriMsgBeanDao.queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .where(PriMsgBeanDao.Properties.UnRead.eq(true))
                .build()
                .list();
        for (PriMsgBean msg : list) {
            msg.setUnRead(false);
            updateUnRead(msg);
        }
    }

    public int listUnReadSize(){
        // Loads every matching row only to count them; the result is 0 when the user has no unread
        // messages.
        List<PriMsgBean> list = mPriMsgBeanDao.queryBuilder()
                .where(PriMsgBeanDao.Properties.EaseId.eq("xtx" + Session.getInt("id")))
                .where(PriMsgBeanDao.Properties.UnRead.eq(true))
                .build()
                .list();
        return list.size();
    }


}
